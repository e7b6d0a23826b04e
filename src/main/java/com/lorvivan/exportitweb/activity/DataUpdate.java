/*
 * Reloads five media tables (video, audio, image, ebook, subtitle) from the database into lists,
 * sorts each list with EntryComparator, then rewrites the tables in that order, adding an http URL
 * built from the configured host, port and each entry's path. A caller starts the service with a
 * Messenger under "MESSENGER". onStartCommand acknowledges with code 5572, copies host, port and
 * database handles from AppSettings, and runs MediaLoadTask. The task resets the lists, calls
 * loadMedia, recounts and checks the connection again. Only if every table was read whole does it
 * replace all rows in one transaction, and it then reports the total with code 5569 unless the
 * caller sent 9999 first.
 */
package com.lorvivan.exportitweb.activity;

import app.config.AppSettings;
import app.config.CancellableResultTask;
import app.config.ConfigDatabase;
import app.config.DisplayEntry;
import app.config.EntryComparator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;

/**
 * State lives in public fields that loadMedia and MediaLoadTask share. The current* fields are
 * scratch values reused from row to row and from table to table.
 */
public class DataUpdate extends Service
{	
	public Context context;	
	/**
	 * currentId and currentDuration are not set in the constructor, so they stay null until some
	 * row supplies those columns.
	 */
	public String currentId;
	public String currentPath;
	public String currentUrl;
	public String currentTitle;
	public String currentDuration;
	public int currentCategory;
	public DisplayEntry currentItem;
	/**
	 * Loop counter for the rewrite loops in MediaLoadTask. After a rewrite it is left equal to the
	 * subtitle list size.
	 */
	public int index;
	/**
	 * Sum of the video, audio, image and ebook counts only, so a load of 3 videos, 2 audios and 4
	 * subtitles gives 5.
	 */
	public int totalCount;
    public int videoCount;
    public int audioCount;
    public int imageCount;
    public int ebookCount;
	/**
	 * Replaced by fresh lists at the start of each load, so code holding an older list reference
	 * does not see the new entries.
	 */
	public ArrayList<DisplayEntry> videos;
    public ArrayList<DisplayEntry> audios;
    public ArrayList<DisplayEntry> images;
    public ArrayList<DisplayEntry> ebooks;
    public ArrayList<DisplayEntry> subtitles;
	
  	public String host;
    public int port;
    /**
     * Reset to false at the start of each check. It becomes true only when the database is open,
     * not locked by the current thread and not inside a transaction.
     */
    public boolean connected;
    /** Set when a table could not be read whole; the tables are then not rewritten. */
    public boolean loadFailed;
    /**
     * Static, so every instance shares them with each other and with AppSettings. MediaLoadTask
     * can null database here while AppSettings keeps its own handle.
     */
    public static ConfigDatabase dbHelper;
    public static SQLiteDatabase database;
    
    /**
     * Static; set from the intent on each start and cleared by code 9999. Once cleared, the final
     * count message is skipped.
     */
    public static Messenger replyMessenger;
    /**
     * Wraps ReplyHandler and goes to the caller as replyTo of the start acknowledgement, so the
     * caller can send back code 9999.
     */
    public final Messenger messenger = new Messenger(new ReplyHandler());
    
    public final class ReplyHandler extends Handler 
	{
        public ReplyHandler() 
       	{		
		}
        
		@Override
        public final void handleMessage(Message msg) 
        {
			switch (msg.what) 
			{
                case 9999:
                	// the caller no longer wants replies
                	replyMessenger = null;               	
                	break;
                // Other codes are ignored.
                default:
        }
        }
    }
	
	@Override
    public final IBinder onBind(Intent intent) 
	{
        throw new UnsupportedOperationException("Not supported yet.");
    }
	
	/**
	 * All lists start empty, so anything that reads them before the first load sees no entries.
	 */
	public DataUpdate()
	{
		videos = new ArrayList<DisplayEntry>();
	    audios = new ArrayList<DisplayEntry>();
	    images = new ArrayList<DisplayEntry>();
	    ebooks = new ArrayList<DisplayEntry>();
	    index=0;
	 	currentPath ="";
	 	currentUrl ="";
	 	currentTitle ="";
	 	host ="";
	 	// Default port, replaced by AppSettings.port on every start.
	 	port=8192;
	 	totalCount=0;
	 	currentCategory=0;
	 	connected = false;
	 	subtitles = new ArrayList<DisplayEntry>();
	}
	
	@Override
	public final void onCreate() 
	{ 
		getResources(); 
	}
	
	@Override
	public final void onDestroy() 
	{
	    super.onDestroy();
	}
	
	@Override
    public final int onStartCommand(Intent intent, int flags, int startId) 
	{
		// The intent must carry extras. If the MESSENGER value is absent, no acknowledgement is
		// sent, but loading still runs.
		Bundle extras=intent.getExtras();
		replyMessenger = (Messenger) extras.get("MESSENGER");
		intent.putExtra("LOCALMESSENGER", messenger);
		if (replyMessenger != null) 
		{
	        // Code 5572 with both args 0 and "OK" as payload acknowledges the start.
	        Message message = Message.obtain(null, 5572, 0, 0, "OK" );  
	        // the acknowledgement hands on this service's own messenger for the 9999 code
	        message.replyTo = messenger;
	        try 
	        {
	            replyMessenger.send(message);
	        } 
	        catch (RemoteException e) 
	        {
	        	
	        } catch (RuntimeException e) 
	        {
            }
	    }
		// Copied here because loadMedia and MediaLoadTask read host, port and the database handles
		// from these fields rather than from AppSettings.
		context=getApplicationContext();
		host=AppSettings.host;
		connected = false;
	 	dbHelper = AppSettings.dbHelper;
	 	database = AppSettings.database;
		port = AppSettings.port;
		
        // stopSelf is requested at once without waiting for the task. The task keeps working on
        // this instance's fields.
        new MediaLoadTask().execute();
        stopSelf();
        return Service.START_STICKY;		
	}
	
	/**
	 * Fills the five lists from their tables, one query per table. A failure in one table leaves
	 * that list as far as it got, does not stop the next table, and sets loadFailed.
	 */
	public final void loadMedia() 
    {      
		// A single cursor variable serves all five queries. Each finally block closes it and sets
		// it back to null.
		Cursor sqlCursor = null;
    	
		// A helper is created and stored in AppSettings only when none exists yet. If creation
		// fails, connected stays false and every read is skipped.
		if(dbHelper==null)
		{
			try 
			{	
				dbHelper = new ConfigDatabase(context.getApplicationContext()); 
				AppSettings.setDbHelper(dbHelper);
			}
			catch(SQLiteException sqle)
			{
				connected = false;
			}	
		}
			
		if(dbHelper!=null)
		{
			// The shared AppSettings handle comes first. Only when it is null is a writable one
			// opened, switched to write-ahead logging and stored back.
			database = AppSettings.database;
			if (database == null)			
			{
				try 
				{
					database = dbHelper.getWritableDatabase();
					database.enableWriteAheadLogging();	
					AppSettings.setDatabase(database);	
				}
				catch(SQLiteException sqle)
				{		
					database = null;
					connected = false;	
				}
				
			}					
					
			if (database!=null && database.isOpen() && !database.isDbLockedByCurrentThread () && !database.inTransaction())
	    	{
				connected = true;
	    	}
		}
		
		// When not connected, the lists keep whatever they held (MediaLoadTask passes them in
		// empty), and only totalCount below is recomputed.
		if (connected) 
        {
        	
        	videoCount = 0;
	    	audioCount = 0;
		    imageCount = 0;
		    ebookCount = 0;
		    videos = new ArrayList<DisplayEntry>();
		    audios = new ArrayList<DisplayEntry>();
		    images = new ArrayList<DisplayEntry>();
		    ebooks = new ArrayList<DisplayEntry>();
		    subtitles = new ArrayList<DisplayEntry>();
        	
		    try
		    {
		    	sqlCursor = database.rawQuery("SELECT * FROM video", null);
				if (sqlCursor.moveToFirst()) 
			    {
				    do 
				    {				    	
				        // Columns are looked up by name on every row. A missing column leaves its
				        // current* field at the previous value, which can come from an earlier row
				        // or even an earlier table.
				        int cId = sqlCursor.getColumnIndex("video_id");
				        if (cId >=0) 
			   		    {currentId = sqlCursor.getString(cId);} 					   
			   		   
				        int cTitle = sqlCursor.getColumnIndex("video_title");				   
				        if (cTitle >=0) {currentTitle = sqlCursor.getString(cTitle);} 	
				        
				        int cPath = sqlCursor.getColumnIndex("video_path");				   
				        if (cPath >=0) 
			   		    {currentPath = sqlCursor.getString(cPath);} 				   	
			   	       
				        int cUrl = sqlCursor.getColumnIndex("video_url");				   
				        if (cUrl >=0) 
			   		    {currentUrl = sqlCursor.getString(cUrl);} 					   	
				    	int cDuration = sqlCursor.getColumnIndex("video_duration");				   
				        if (cDuration >=0) 
				        {currentDuration = sqlCursor.getString(cDuration);} 
				        
				        int cCategory = sqlCursor.getColumnIndex("video_category");				   
				        if (cCategory >=0) 
				        {currentCategory = sqlCursor.getInt(cCategory);} 					   	
				        
				        int cSelected = sqlCursor.getColumnIndex("video_selected");
				        // A missing column gives false. A stored value above 0 counts as selected,
				        // so 1 or 2 give true and 0 or -1 give false.
				        boolean selected = cSelected >=0 && sqlCursor.getInt(cSelected) > 0;
				   	    
						// A NULL string column reaches the entry as null, because getString
						// returns null for it.
						currentItem = new DisplayEntry(currentId,currentTitle,currentPath,currentUrl,currentDuration,currentCategory,selected);
			   		    videos.add(currentItem);
			   		
				    } 
				    while (sqlCursor.moveToNext());
				    // Set only after the whole table is read. An empty table, or a failure partway
				    // through, leaves the count at 0 from the reset above.
				    videoCount = videos.size();
			    }	    
			}
			
			catch (Exception e) 
			{
				// The exception is swallowed here. loadFailed then makes MediaLoadTask skip the
				// rewrite, so a partly read list never replaces a table.
				loadFailed = true;
			}
			
		    finally 
		    {
			    try 
			    {
				    // If rawQuery threw, the cursor is null and close throws. The empty catch
				    // absorbs that, and loading goes on with the next table.
				    sqlCursor.close();
				    sqlCursor = null;
			    }
			    catch (Exception e) 
			    {
			    }
		    }
		    
		    try
		    {
		    	// Same row mapping as the video table, using audio_ column names.
		    	sqlCursor = database.rawQuery("SELECT * FROM audio", null);
				if (sqlCursor.moveToFirst()) 
			    {
			    	do 
				    {				    	
				        int cId = sqlCursor.getColumnIndex("audio_id");
				        if (cId >=0) 
			   		    {currentId = sqlCursor.getString(cId);} 					   
			   		   
				        int cTitle = sqlCursor.getColumnIndex("audio_title");				   
				        if (cTitle >=0) {currentTitle = sqlCursor.getString(cTitle);} 	
				        
				        int cPath = sqlCursor.getColumnIndex("audio_path");				   
				        if (cPath >=0) 
			   		    {currentPath = sqlCursor.getString(cPath);} 				   	
			   	       
				        int cUrl = sqlCursor.getColumnIndex("audio_url");				   
				        if (cUrl >=0) 
			   		    {currentUrl = sqlCursor.getString(cUrl);} 
				        
				        int cDuration = sqlCursor.getColumnIndex("audio_duration");				   
				        if (cDuration >=0) 
				        {currentDuration = sqlCursor.getString(cDuration);} 
				        
				        int cCategory = sqlCursor.getColumnIndex("audio_category");				   
				        if (cCategory >=0) 
				        {currentCategory = sqlCursor.getInt(cCategory);} 				   	
				        
				        int cSelected = sqlCursor.getColumnIndex("audio_selected");
				        boolean selected = cSelected >=0 && sqlCursor.getInt(cSelected) > 0;
				   	    
						currentItem = new DisplayEntry(currentId,currentTitle,currentPath,currentUrl,currentDuration,currentCategory,selected);
			   		    audios.add(currentItem);
			   		
			   		
				    } 
				    while (sqlCursor.moveToNext());
				    audioCount = audios.size();
			    }
			}
			
			catch (Exception e) 
			{
				loadFailed = true;
			}
			
		    finally 
		    {
			    try 
			    {
				    sqlCursor.close();
				    sqlCursor = null;
			    }
			    catch (Exception e) 
			    {
			    }
		    }
		    
		    try
		    {
		    	
		    	// Same mapping with image_ column names.
		    	sqlCursor = database.rawQuery("SELECT * FROM image", null);
				if (sqlCursor.moveToFirst()) 
			    {				    
				    do 
				    {				    	
				        int cId = sqlCursor.getColumnIndex("image_id");
				        if (cId >=0) 
			   		    {currentId = sqlCursor.getString(cId);} 					   
			   		   
				        int cTitle = sqlCursor.getColumnIndex("image_title");				   
				        if (cTitle >=0) {currentTitle = sqlCursor.getString(cTitle);} 	
				        
				        int cPath = sqlCursor.getColumnIndex("image_path");				   
				        if (cPath >=0) 
			   		    {currentPath = sqlCursor.getString(cPath);} 				   	
			   	       
				        int cUrl = sqlCursor.getColumnIndex("image_url");				   
				        if (cUrl >=0) 
			   		    {currentUrl = sqlCursor.getString(cUrl);} 
				        
				        int cDuration = sqlCursor.getColumnIndex("image_duration");				   
				        if (cDuration >=0) 
				        {currentDuration = sqlCursor.getString(cDuration);} 
				        
				        int cCategory = sqlCursor.getColumnIndex("image_category");				   
				        if (cCategory >=0) 
				        {currentCategory = sqlCursor.getInt(cCategory);}						    	
				        
				        int cSelected = sqlCursor.getColumnIndex("image_selected");
				        boolean selected = cSelected >=0 && sqlCursor.getInt(cSelected) > 0;
				   	    
						currentItem = new DisplayEntry(currentId,currentTitle,currentPath,currentUrl,currentDuration,currentCategory,selected);
			   		    images.add(currentItem);				   		
				    } 
				    while (sqlCursor.moveToNext());
				    imageCount = images.size();
			    }	    
		    }
			
			catch (Exception e) 
			{
				loadFailed = true;
			}
			
		    finally 
		    {
			    try 
			    {
				    sqlCursor.close();
				    sqlCursor = null;
			    }
			    catch (Exception e) 
			    {
			    }
		    }
			
		    try
		    {
		    	// Same mapping with ebook_ column names.
		    	sqlCursor = database.rawQuery("SELECT * FROM ebook", null);
			    if (sqlCursor.moveToFirst()) 
			    {				    	
				    do 
				    {				    	
				        int cId = sqlCursor.getColumnIndex("ebook_id");
				        if (cId >=0) 
			   		    {currentId = sqlCursor.getString(cId);} 					   
			   		   
				        int cTitle = sqlCursor.getColumnIndex("ebook_title");				   
				        if (cTitle >=0) {currentTitle = sqlCursor.getString(cTitle);} 	

				        int cPath = sqlCursor.getColumnIndex("ebook_path");				   
				        if (cPath >=0) 
			   		    {currentPath = sqlCursor.getString(cPath);} 
				        
				        int cUrl = sqlCursor.getColumnIndex("ebook_url");				   
				        if (cUrl >=0) 
			   		    {currentUrl = sqlCursor.getString(cUrl);} 
				        
				        int cDuration = sqlCursor.getColumnIndex("ebook_duration");				   
				        if (cDuration >=0) 
				        {currentDuration = sqlCursor.getString(cDuration);} 
				        
				        int cCategory = sqlCursor.getColumnIndex("ebook_category");				   
				        if (cCategory >=0) 
				        {currentCategory = sqlCursor.getInt(cCategory);} 
				        
				        int cSelected = sqlCursor.getColumnIndex("ebook_selected");
				        boolean selected = cSelected >=0 && sqlCursor.getInt(cSelected) > 0;
				   	  
						currentItem = new DisplayEntry(currentId,currentTitle,currentPath,currentUrl,currentDuration,currentCategory,selected);
			   		    ebooks.add(currentItem);				   		
				    } 
				    while (sqlCursor.moveToNext());
				    ebookCount= ebooks.size();
			    }	    
		    }
			
			catch (Exception e) 
			{
				loadFailed = true;
			}
			
		    finally 
		    {
			    try 
			    {
				    sqlCursor.close();
				    sqlCursor = null;
			    }
			    catch (Exception e) 
			    {
			    }
		    }
			
		    try
		    {
		    	// Subtitle rows are read the same way, but no subtitle count is kept.
		    	sqlCursor = database.rawQuery("SELECT * FROM subtitle", null);
			    if (sqlCursor.moveToFirst()) 
			    {				    	
				    do 
				    {				    	
				        int cId = sqlCursor.getColumnIndex("subtitle_id");
				        if (cId >=0) 
			   		    {currentId = sqlCursor.getString(cId);} 					   
			   		   
				        int cTitle = sqlCursor.getColumnIndex("subtitle_title");				   
				        if (cTitle >=0) {currentTitle = sqlCursor.getString(cTitle);} 	

				        int cPath = sqlCursor.getColumnIndex("subtitle_path");				   
				        if (cPath >=0) 
			   		    {currentPath = sqlCursor.getString(cPath);} 
				        
				        int cUrl = sqlCursor.getColumnIndex("subtitle_url");				   
				        if (cUrl >=0) 
			   		    {currentUrl = sqlCursor.getString(cUrl);} 
				        
				        int cDuration = sqlCursor.getColumnIndex("subtitle_duration");				   
				        if (cDuration >=0) 
				        {currentDuration = sqlCursor.getString(cDuration);} 
				        
				        int cCategory = sqlCursor.getColumnIndex("subtitle_category");				   
				        if (cCategory >=0) 
				        {currentCategory = sqlCursor.getInt(cCategory);} 
				        
				        int cSelected = sqlCursor.getColumnIndex("subtitle_selected");
				        boolean selected = cSelected >=0 && sqlCursor.getInt(cSelected) > 0;
				   	  
						currentItem = new DisplayEntry(currentId,currentTitle,currentPath,currentUrl,currentDuration,currentCategory,selected);
			   		    subtitles.add(currentItem);				   		
				    } 
				    while (sqlCursor.moveToNext());					    
			    }	    
		    }
			
			catch (Exception e) 
			{
				loadFailed = true;
			}
			
		    finally 
		    {
			    try 
			    {
				    sqlCursor.close();
				    sqlCursor = null;
			    }
			    catch (Exception e) 
			    {
			    }
		    }
        }						
		// Computed even when not connected; the counts then keep their values from before this
		// call.
		totalCount = videoCount + audioCount + imageCount + ebookCount;
	}
	
    /**
     * Runs the whole cycle: reset, load, sort, reconnect, rewrite, report. It reads and writes the
     * outer service's fields directly.
     */
    public final class MediaLoadTask extends CancellableResultTask<String>
    {
    	
        @Override
        public final void doInBackground(Object... params) 
        {
        	// Reset so that a skipped or failed load reports only what this run read, never a
        	// previous run's lists.
        	videoCount = 0;
    		audioCount = 0;
    	    imageCount = 0;
    	    ebookCount = 0;
    	    videos = new ArrayList<DisplayEntry>();
    	    audios = new ArrayList<DisplayEntry>();
    	    images = new ArrayList<DisplayEntry>();
    	    ebooks = new ArrayList<DisplayEntry>();
    	    subtitles = new ArrayList<DisplayEntry>();
    	    context=getApplicationContext();
    	    // Cleared before each load because loadMedia only ever sets it to true.
    	    loadFailed = false;
        	loadMedia();        		
    		
    		// Sorted before the rewrite, so rows are reinserted in EntryComparator order.
    		Collections.sort(videos, new EntryComparator());		
    		Collections.sort(audios, new EntryComparator());	
    		Collections.sort(images, new EntryComparator());	
    		Collections.sort(ebooks, new EntryComparator());
    		Collections.sort(subtitles, new EntryComparator());
    		
    		// Recounted from list sizes, which also covers tables where loadMedia never set a
    		// count. For example, a video read that fails after 7 rows leaves 7 entries and
    		// videoCount 7 here, though the rewrite is then skipped.
    		videoCount = videos.size();
    		audioCount = audios.size();
    	    imageCount = images.size();
    	    ebookCount = ebooks.size();
    	    totalCount = videoCount + audioCount + imageCount + ebookCount;
    	    
    	    // The connection is checked afresh with the same conditions loadMedia uses, before any
    	    // write.
    	    connected = false;
    	 	if(dbHelper==null)
    	 	{
    	 		try 
    			{	
    				dbHelper = new ConfigDatabase(context.getApplicationContext()); 
    				AppSettings.setDbHelper(dbHelper);
    			}
    	 		catch(SQLiteException sqle)
    			{
    				connected = false;
    			}	
    	 	}
        		
    		if(dbHelper!=null)
    		{
    			database = AppSettings.database;
    			if (database == null)			
    			{
    				try 
    				{
    					// Unlike in loadMedia, a handle opened here is not stored back in
    					// AppSettings.
    					database = dbHelper.getWritableDatabase();	
    					database.enableWriteAheadLogging();	
    				}
    				catch(SQLiteException sqle)
    				{		
    					database = null;
    					connected = false;	
    				}
    				
    			}					
    					
    			if (database != null)
    			{
    				if (database.isOpen() && !database.isDbLockedByCurrentThread () && !database.inTransaction())
    	    		{
    					connected = true;
    	    		}
    				else
    				{
    					// A handle that is closed, locked by this thread or inside a transaction
    					// is dropped from the static field. connected stays false, so nothing is
    					// written.
    					database = null;
    				}
    			}
    		}
    		
            // the host as a URL writes it: an IPv6 address in brackets
            String urlHost = host.contains(":") ? "["+host+"]" : host;
            // Writes happen only when the new check succeeded and all five tables were read
            // without an exception.
            if (connected && !loadFailed) 
            {
            	try
    			{
            		// the tables are rebuilt from the sorted lists with freshly built URLs
            		database.beginTransaction();
            		// All five tables are emptied first, inside the same transaction. If any later
            		// insert throws, ending without setTransactionSuccessful rolls these deletes
            		// back as well.
            		database.delete("video", null, null);
            		database.delete("audio", null, null);
            		database.delete("image", null, null);
            		database.delete("ebook", null, null);
            		database.delete("subtitle", null, null);
            		
            		// Each loop treats the entry's category field as the title and its value field
            		// as the path.
            		for (index=0; index< videos.size(); index++) 
                    {
    				    {
    				    	currentItem = videos.get(index);
    				    	currentTitle = currentItem.category;
    				    	// entries whose title holds a byte order mark are dropped
    				    	if(!currentTitle.contains("\uFEFF"))
    				    	{
        				    	currentPath = currentItem.value;	
        						currentUrl = "http://"+urlHost+":"+port+Uri.encode(currentPath, "/");
        						// The URL is written into the entry itself before the insert, so
        						// the in-memory lists also carry the new URLs.
        						currentItem.description = currentUrl;
        						ConfigDatabase.insertVideo(database, currentItem);     						
    				    	}
    				    	
    				    }
                    }
            		
            		// Same steps for audio, then images, ebooks and subtitles, each through its
            		// own insert method.
            		for (index=0; index< audios.size(); index++) 
                    {
    				    {
    				    	currentItem = audios.get(index);
    				    	currentTitle = currentItem.category;
    				    	if(!currentTitle.contains("\uFEFF"))
    				    	{
        				    	currentPath = currentItem.value;	
        						currentUrl = "http://"+urlHost+":"+port+Uri.encode(currentPath, "/");
        						currentItem.description = currentUrl;
        						ConfigDatabase.insertAudio(database, currentItem);     						
    				    	}
    				    	
    				    }
                    }
            		
            		for (index=0; index< images.size(); index++) 
                    {
    				    {
    				    	currentItem = images.get(index);
    				    	currentTitle = currentItem.category;
    				    	if(!currentTitle.contains("\uFEFF"))
    				    	{
        				    	currentPath = currentItem.value;	
        						currentUrl = "http://"+urlHost+":"+port+Uri.encode(currentPath, "/");
        						currentItem.description = currentUrl;
        						ConfigDatabase.insertImage(database, currentItem);     						
    				    	}
    				    	
    				    }
                    }
            		
            		for (index=0; index< ebooks.size(); index++) 
                    {
    				    {
    				    	currentItem = ebooks.get(index);
    				    	currentTitle = currentItem.category;
    				    	if(!currentTitle.contains("\uFEFF"))
    				    	{
        				    	currentPath = currentItem.value;	
        						currentUrl = "http://"+urlHost+":"+port+Uri.encode(currentPath, "/");
        						currentItem.description = currentUrl;
        						ConfigDatabase.insertEbook(database, currentItem);     						
    				    	}
    				    	
    				    }
                    }   		
            		
            		for (index=0; index< subtitles.size(); index++) 
                    {
    				    {
    				    	currentItem = subtitles.get(index);
    				    	currentTitle = currentItem.category;
    				    	if(!currentTitle.contains("\uFEFF"))
    				    	{
        				    	currentPath = currentItem.value;	
        						currentUrl = "http://"+urlHost+":"+port+Uri.encode(currentPath, "/");
        						currentItem.description = currentUrl;
        						ConfigDatabase.insertSubtitle(database, currentItem);     						
    				    	}
    				    	
    				    }
                    }           		
            		
            		
            		// Reached only if every delete and insert returned normally.
            		database.setTransactionSuccessful();
    		    }
    			finally
    			{ 
    				// Without the successful mark this rolls everything back. The exception then
    				// leaves doInBackground and no 5569 message is sent.
    				database.endTransaction();
    			}
            }   		
    		// Sent whether or not the rewrite ran. The total comes from the sorted lists and does
    		// not include subtitles.
    		if (replyMessenger != null) 
    		{
    	        // Code 5569 carries totalCount in arg1, with "OK" as payload.
    	        Message message = Message.obtain(null, 5569, totalCount, 0, "OK");   
    	        try 
    	        {
    	            replyMessenger.send(message);
    	        } 
    	        catch (RemoteException e) 
    	        {
    	        	
    	        } catch (RuntimeException e) 
    	        {
                }
    	    } 	
        }
    }
}
