package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.lorvivan.exportitweb.mediaserver.multicastAudioChannel;

import java.io.IOException;
import java.io.InputStream;

 //  Performs image download, scales the result to the screen and hands it over in memory ...
 public final class ThumbnailLoader implements Runnable {

	public final multicastAudioChannel channel;
	public String path = "";

	public ThumbnailLoader(multicastAudioChannel channel, String path) {
		this.channel = channel;
		this.path = path;
	}

	@Override
	public final void run() {
		String later = path;
		Message pendingMessage = multicastAudioChannel.pendingMessage;
		
		Bitmap bitmap = null;
		// Every failure, including OutOfMemoryError, is only logged. bitmap stays null, and
		// nothing is delivered afterwards. The stream is closed on every path.
		try (InputStream stream = multicastAudioChannel.openUrlStream(later)) {
			if (stream != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeStream(stream);
			} else {
				Log.v("eXport-AudioStreamer", "DownloadImage HttpConnection failed ...");
				bitmap = null;
			}
		} catch (IOException e) {
			Log.v("eXport-AudioStreamer", "DownloadImage IOException: " + e);
		} catch (OutOfMemoryError oom) {
			Log.v("eXport-AudioStreamer", "DownloadImage OutOfMemoryError: " + oom);
		} catch (Exception e) {
			Log.v("eXport-AudioStreamer", "DownloadImage Exception: " + e);
		}
		
		// ... We need to know the width and height of the downloaded bitmap...
		int imgWidth = 0;
		int imgHeight = 0;
		if (bitmap != null) {
			imgWidth = bitmap.getWidth();
			imgHeight = bitmap.getHeight();
		} 

		// Calculate the scaled image dimensions ...
		int newWidth = 0;
		int newHeight = 0;
		// A missing or empty bitmap leaves both sizes 0, and scaling is skipped.
		if ((imgWidth > 0) && (imgHeight > 0)) {
			// Calculate the new width and height of the bitmap, based on the fact that it can be in either landscape or portrait mode and the screen width and height as well ...
			if (imgWidth > imgHeight) {
				if (channel.screenWidth > channel.screenHeight) {
					// landscape
					newHeight = (int) Math.round((imgHeight * channel.screenWidth) / imgWidth);
					if (newHeight > channel.screenHeight) {
						// we did not fit the height
						newWidth = (int) Math.round((imgWidth * channel.screenHeight) / imgHeight);
						newHeight = channel.screenHeight;
					} else {
						newWidth = channel.screenWidth;
					}
				} else {
					// portrait
					newHeight = (int) Math.round((imgHeight * channel.screenHeight) / imgWidth);
					if (newHeight > channel.screenWidth) {
						// we did not fit the width
						newWidth = (int) Math.round((imgWidth * channel.screenWidth) / imgHeight);
						newHeight = channel.screenWidth;
					} else {
						newWidth = channel.screenHeight;
					}
				}
			} else {
				// the image is in portrait mode or square
				if (channel.screenWidth > channel.screenHeight) {
					// landscape
					newHeight = (int) Math.round((imgHeight * channel.screenHeight) / imgWidth);
					if (newHeight > channel.screenWidth) {
						newWidth = (int) Math.round((imgWidth * channel.screenWidth) / imgHeight);
						newHeight = channel.screenWidth;
					} else {
						newWidth = channel.screenHeight;
					}
				} else {
					// portrait
					newHeight = (int) Math.round((imgHeight * channel.screenWidth) / imgWidth);
					if (newHeight > channel.screenHeight) {
						newWidth = (int) Math.round((imgWidth * channel.screenHeight) / imgHeight);
						newHeight = channel.screenHeight;
					} else {
						newWidth = channel.screenWidth;
					}
				}
			}
		}

		if ((newWidth > 0) && (newHeight > 0)) {
			// bitmap scaling on heap ...
			Bitmap result = null;
			try {
				result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			} catch (OutOfMemoryError oom) {
				Log.v("eXport-AudioStreamer", "Scaling bitmmap OutOfMemory " + oom);
			} catch (Exception e) {
				Log.v("eXport-AudioStreamer", "Scaling bitmmap Exception " + e);
			}

			if (result != null) {
				// infer thumbnail type from the file extension: 0 = JPEG (default), 1 = PNG, 2 = other ...
				int ext_marker = -1;
				// separator > 0 ignores a leading dot, and at least one character must follow the
				// dot. Only the last dot counts, so "a.b/img" yields "b/img" and format 2.
				int separator = later.lastIndexOf(".");
				if ((separator > 0) && (separator < later.length()) && ((later.length() - (separator + 1)) > 0)) {
					ext_marker = separator;
				} 
				String file_ext = "";
				if (ext_marker > 0) {
					file_ext = later.substring(ext_marker+1);
				} 
				int imageFormat = 0;
				if (file_ext.length() > 0) {
					file_ext = file_ext.toLowerCase();
					if (file_ext.startsWith("jp")) {
						// ... we are expecting default thumnail type: JPEG
					} else if (file_ext.startsWith("pn")) {
						imageFormat = 1;
					} else {
						imageFormat = 2;
					}
				}
				
				// Use memory to transport the image ...
				multicastAudioChannel.bitmaps.add(result);
				multicastAudioChannel.imageFormats.add(imageFormat);

				// Initialize pending message ...
				multicastAudioChannel.pendingMessage = Message.obtain(null, 7003);
				// ... Now inform the client ...
				Messenger outMessenger = multicastAudioChannel.outMessenger;
				// Without a messenger, or when sending fails, the image stays queued with no
				// notification.
				if (outMessenger != null) {
					try {
						outMessenger.send(multicastAudioChannel.pendingMessage);
					} catch (RemoteException ignored) {
						//   nop
					}
				} 
			}
		} 
	}
}
