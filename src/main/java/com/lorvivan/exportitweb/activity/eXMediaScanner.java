package com.lorvivan.exportitweb.activity;

import app.config.MediaScanReceiver;
import app.config.EffectUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Started service. It rescans media on the filesystems listed in the start intent and reports
 * completion to the caller's Messenger with message code 9620.
 */
public class eXMediaScanner extends Service implements MediaScannerConnection.MediaScannerConnectionClient
{
	public MediaScannerConnection  mMediaScannerConnection          = null;
	public Context                 context                          = null;
	/**
	 * The messenger is static, so it survives a sticky restart. A restart with a null intent
	 * replies to the last caller.
	 */
	public static Messenger        replyMessenger;
	public Message                 msgStatus;
	public int	                   index                            = 0;
	/**
	 * toArray fills this array in place only when the list has at most two entries. With one
	 * entry, the second slot is set to null. With more, toArray returns a new array that is not
	 * kept here.
	 */
	public final String []         sdCardPaths                      = {  "/mnt/sdcard", "/mnt/extsd"};        // maximum 2 additional filesystems
	public ArrayList <String>      sdCardDirectoryArrayList         = new ArrayList<String>();
	public String                  scannedPath                      = "";
	public int                     folderCount                      = 0;
	public int                     scannedCount                     = 0;
	public IntentFilter            intentFilter;
	public MediaScanReceiver       scanReceiver                     = null;
	public final ArrayList<BroadcastReceiver> scanReceivers         = new ArrayList<BroadcastReceiver>();
    public boolean                 usingScanFileIntent              = false;

    @Override
	public final int onStartCommand(Intent intent,int flags,final int startId)
	{
		// With START_STICKY, a killed service is recreated and onStartCommand may receive a null
		// intent; the else branch below handles that.
		int returnvalue = START_STICKY;          // return an integer to indicate behavior if the service is killed, can be START_STICKY, START_NOT_STICKY or START_REDELIVER_INTENT
		context = getApplicationContext();
		getResources();
		if (intent != null)
		{
			final Bundle bExtras = intent.getExtras();
			if (bExtras != null)
			{
				replyMessenger = (Messenger)bExtras.get("MESSENGER");
				folderCount = bExtras.getInt("FS_NB");
				sdCardDirectoryArrayList = (ArrayList<String>)bExtras.get("FileSystems");
			}
			// Did we perhaps receive an invalid file system list ?
			if (sdCardDirectoryArrayList!=null)
			{
				if (sdCardDirectoryArrayList.size()>0)
				{
					// Iterating from the end keeps indexes of unchecked entries stable while
					// entries are removed.
					for (int z=sdCardDirectoryArrayList.size()-1;z>=0;z--)
					{
						File filesystem = new File(sdCardDirectoryArrayList.get(z));
						if ((!filesystem.isDirectory()) || (!filesystem.exists()))
						{
							// Supprimer le repertoire de la liste
							sdCardDirectoryArrayList.remove(z);
						}
					}
				}
				else
				{
					sdCardDirectoryArrayList = new ArrayList<String>();
				}
				try
				{
					// Mettre la liste de filesystem dans le tableau des chemins d'acces.  
					sdCardDirectoryArrayList.toArray(sdCardPaths);
				}
				catch (Exception ee)
				{
					Log.v("eXport-it-MediaSSrv","MediaScanner FileSystemList exception "+ee.toString());
				}
			}
			else
			{
				sdCardDirectoryArrayList = new ArrayList<String>();
			}
			
			if (sdCardDirectoryArrayList.size()>0)
			{
				// The connection is opened only when at least one existing directory remains.
				// onMediaScannerConnected then scans those directories, and this run counts
				// their scans from zero.
				scannedCount = 0;
				folderCount = sdCardDirectoryArrayList.size();
				mMediaScannerConnection = new MediaScannerConnection(context,this);
				try
				{
					mMediaScannerConnection.connect();
				}
				catch (Exception connecte)
				{
					Log.v("eXport-it-MediaSSrv","MediaScanner connect() exception "+connecte.toString());
				}
			}
		}
		
		else
		{
			// Null intent after a restart: the caller is told immediately that the scan is
			// complete, with the last scannedPath value.
			if (replyMessenger!=null)
			{
				msgStatus=Message.obtain(null,9620,0,0,scannedPath);
				try
				{
					replyMessenger.send(msgStatus);
				}
				catch (RemoteException re)
				{
					// Can't be sure it still exists.
				}
			}
		}
		if (sdCardDirectoryArrayList.size()>0)
		{
			for (index=0;index<sdCardDirectoryArrayList.size();index++)
			{
				scannedPath = sdCardDirectoryArrayList.get(index);
				try
				{
					scanPath(sdCardDirectoryArrayList.get(index));
				}
				catch (Exception ge)
				{
					EffectUtils.logException("rescanSdCard ex:",ge,"eXport-it-MediaSSrv");
				}
				// - create and register the intent filter and receiver - 
				intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
				intentFilter.addDataScheme("file");
				scanReceiver = new MediaScanReceiver(this);
				registerReceiver(scanReceiver,intentFilter);
			}
		}
		// Nothing to scan: report completion (a restart without an intent has reported above)
		else if (intent != null)
		{
			if (replyMessenger!=null)
			{
				msgStatus = Message.obtain(null,9620,0,0,scannedPath);
				try
				{
					replyMessenger.send(msgStatus);
				}
				catch (RemoteException re)
				{
					// Can't be sure it still exists.
				}
			}
		}
		return returnvalue;
	}
	
	// This method calls the intent to scan the path to build file list
	public final void scanPath(String path)
	{
        Intent scanFileIntent;
		// Android KitKat and above: scan the path directly
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		{
            usingScanFileIntent = true;
			scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanFileIntent.setData(Uri.fromFile(new File(path)));
		}
		else
		{
			// Code that is deprecated with KitKat
            usingScanFileIntent = false;
            Intent scanFileIntent1 = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+path));
            IntentFilter intentFilterX = new IntentFilter();
            intentFilterX.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            intentFilterX.addDataScheme("file");
			scanFileIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+path));
		}
		sendBroadcast(scanFileIntent);
	}
	
	@Override
	public final IBinder onBind(Intent intent) 
	{
		// Started-only service: binding is rejected.
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@Override
	public final void onCreate()
	{
		getResources();
	}
	
	@Override
	public final void onDestroy()
	{
		if (scanReceiver!=null)
		{
			unregisterReceiver(scanReceiver);
		}
		// The loop uses the shared index field, which onStartCommand also uses as its loop
		// counter.
		int size = scanReceivers.size();
		if (size> 0)
		{
			for (index=0;index<scanReceivers.size();index++)
			{
				unregisterReceiver(scanReceivers.get(index));
			}
		}
		super.onDestroy();
	}
	
	@Override
	public final void onMediaScannerConnected()
	{
		try
		{
			// The existing directories of the request are scanned. A null MIME-type array lets the
			// scanner infer types. The listener is called once per scanned path.
			MediaScannerConnection.scanFile(context,sdCardDirectoryArrayList.toArray(new String[0]),null,new MediaScannerConnection.OnScanCompletedListener()
				{
					// we need this method here, to make sure that the MediaScannerConnection only disconnects after the scan process has finished
					@Override
					public void onScanCompleted(String path,Uri uri)
					{
                        // Each callback counts one scan. The reply and disconnect happen once
                        // scannedCount reaches folderCount, the count of directories scanned.
                        if (usingScanFileIntent)
                        {
                            scannedCount++;
                            if (scannedCount>=folderCount)
                            {
                                if (replyMessenger==null)
                                {
                                    mMediaScannerConnection.disconnect();
                                }
                                else
                                {
                                    // notify the caller that the scan is complete
                                    msgStatus = Message.obtain(null,9620,0,0,scannedPath);
                                    try
                                    {
                                        replyMessenger.send(msgStatus);
                                    }
                                    catch (RemoteException re)
                                    {
                                        // Can't be sure it still exists.
                                    }
                                    // disconnect
                                    mMediaScannerConnection.disconnect();
                                }
                            }
                        }
						else
                        {
                            // process is done only when all sub counters have been incremented to max
                            if (scannedCount >= folderCount * 2)
                            {
                                if (replyMessenger == null)
                                {
                                    mMediaScannerConnection.disconnect();
                                }
                                else
                                {
                                    // notify the caller that the scan is complete
                                    msgStatus = Message.obtain(null, 9620, 0, 0, scannedPath);
                                    try
                                    {
                                        replyMessenger.send(msgStatus);
                                    }
                                    catch (RemoteException re)
                                    {
                                        // Can't be sure it still exists.
                                    }
                                    // disconnect
                                    mMediaScannerConnection.disconnect();
                                }
                            }
                        }
					}
				}
			);
		}
		catch (IllegalArgumentException iae)
		{
			Log.v("eXport-it-MediaSSrv","MediaScannerConnection IllegalArgumentException "+iae.toString());
		}
		catch (Exception allex1)
		{
			Log.v("eXport-it-MediaSSrv","MediaScannerConnection Exception "+allex1.toString());
		}
	}
	
	/**
	 * Interface callback with the same twice-folderCount threshold. Here the connection is disconnected
	 * before the reply is sent.
	 */
	@Override
	public final void onScanCompleted(String path,Uri uri)
	{
		// process is done only when all sub counters have been incremented to max
		if (scannedCount>=folderCount*2)
		{
			mMediaScannerConnection.disconnect();
			if (replyMessenger!=null)
			{
				// notify the caller that the scan is complete
				msgStatus = Message.obtain(null,9620,0,0,scannedPath);
				try
				{
					replyMessenger.send(msgStatus);
                } catch (RemoteException re)
				{
					// Can't be sure it still exists.
				}
			}
		}
	}
}
