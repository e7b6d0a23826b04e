/*
 * Streams a playlist of local audio files to one of three IP multicast channels, with a status
 * feed and an optional image slideshow. onStartCommand parses a pipe-separated "KEY value" string
 * from the intent into track paths, titles and durations, optionally shuffles them, and then
 * starts workers. AudioStreamTask runs FFmpeg once per track, ControlSenderTask repeatedly
 * multicasts a text status block, and ImageSenderTask cycles stored bitmaps as chunked datagrams.
 * The workers share static lists, indexes and three AtomicBoolean flags that their loops poll.
 * Stopping goes through onDestroy or MessageHandler, which clear the flags, cancel FFmpeg and drop
 * the task references.
 */
package com.lorvivan.exportitweb.mediaserver;

import app.config.AppSettings;
import app.config.BackgroundTask;
import app.config.CancellableResultTask;
import app.config.FlaggedBackgroundTask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.WindowManager;

import app.util.ThumbnailLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.MulticastSocket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Adler32;

import app.db.IndexedTaskRunnable;
import ffmpeg.FFmpeg;

/**
 * Almost all state is static, so the inner tasks and the static helpers read the same playlist,
 * indexes and flags as the service instance. onStartCommand rebuilds this state on every start, so
 * it describes only the latest command.
 */
public class multicastAudioChannel extends Service {

    /**
     * Set from the ATRANDOM item: any value above zero turns shuffling on. The shuffle happens
     * only when every track also has a parsed duration.
     */
    public boolean randomOrder;
    /**
     * Filled from the parsed items in the order the items appear in the input string. The numeric
     * suffix stored in each Pair is not used to sort them.
     */
    public ArrayList<String> filePaths, urls, shuffledTitles, shuffledDurationStrings;
    public ArrayList<String> imageFilePaths, shuffledFilePaths;
    public ArrayList<Long> shuffledDurationsMs;
    public ArrayList<Integer> shuffleOrder;
    /**
     * Raw lists of Pair<Integer, String>: the key's numeric suffix and the item's value, gathered
     * per key kind before being copied into the typed lists.
     */
    public ArrayList urlEntries, imageEntries, fileEntries, imageFileEntries, durationEntries;
    /**
     * The four static lists are read by index from the worker threads. titles lines up with
     * filePaths one to one. durationsMs can be shorter than durationStrings, because "null"
     * duration entries add no millisecond value.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static ArrayList<String> titles = new ArrayList<>();
    public static ArrayList<String> durationStrings = new ArrayList<>();
    public static ArrayList<Long> durationsMs = new ArrayList<>();
    /**
     * Reset to 0 in onStartCommand whenever there are tracks, and set equal to trackIndex by
     * AudioStreamTask before each track. ControlSenderTask reports it as url_cur and uses it to
     * look up the current duration.
     */
    public static int urlIndex = 9;
    public static int trackIndex = 0, trackCount = 0;
    /**
     * currentDurationMs holds the playing track's length in milliseconds. totalDurationMs is the
     * sum of all parsed durations; for example, 185000 and 250000 give 435000.
     */
    public static long currentDurationMs = 0, totalDurationMs = 0;
    public int imageCount = 0;
    public Context context;
    /**
     * channelNumber and activeChannel end up in 4..6 for audio, or 0 when no valid channel was
     * given. imageChannel ends up in 7..9, or 0 when disabled.
     */
    public static int channelNumber, activeChannel, imageChannel;
    /**
     * Wraps a MessageHandler of this same service. The 7004 and 7005 messages that the tasks send
     * therefore come back to this service's own handler.
     */
    public static Messenger outMessenger = null;
    public String durationText = "0";
    public static String currentFileName = "";
    public static String currentTitle = "";
    public int screenWidth = 0, screenHeight = 0;
    /**
     * Indexed by activeChannel - 1, so channel 4 uses the fourth entry and channel 6 the sixth.
     * audioAddresses is indexed by activeChannel - 4 and imageAddresses by imageChannel - 7, so
     * each valid channel maps to one group.
     */
    public static final String[] controlAddresses = {"239.255.147.101", "239.255.147.102", "239.255.147.103",
            "239.255.147.104", "239.255.147.105", "239.255.147.106"};
    public static final String[] audioAddresses = {"239.255.147.121", "239.255.147.122", "239.255.147.123"};
    public static final String[] imageAddresses = {"239.255.147.131", "239.255.147.132", "239.255.147.133"};
    public final static int controlPort = 27190;
    public final static int audioPort = 27193;
    public final static int imagePort = 27194;
    /**
     * ImageSenderTask reads this list in a round-robin loop and checks its size on every pass. It
     * is final, so onStartCommand clears it instead of replacing it.
     */
    public static final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Parallel to bitmaps: 0 selects JPEG, 1 PNG and 2 WEBP. A missing entry or any other value
     * falls back to JPEG.
     */
    public static final ArrayList<Integer> imageFormats = new ArrayList<>();
    /**
     * Counts the 7003 messages handled since the last start command. It also serves as the index
     * of the next entry in imagePaths to load.
     */
    public static int imageTaskCount = 0;
    /**
     * Seconds to wait after sending each image. It comes from the ImageDisplayDelay extra and
     * defaults to 4.
     */
    public static int imageDisplayDelay = 4;
    public static boolean imageTaskStarted = false;
    /**
     * Loop guards for the image and control workers. Clearing either one ends that loop at its
     * next check, which can come only after the current sleep.
     */
    public final static AtomicBoolean imageSendingActive = new AtomicBoolean(true);
    public final static AtomicBoolean controlActive = new AtomicBoolean(true);
    /**
     * Checked by AudioStreamTask before each track. Once set, no further track starts.
     */
    public final static AtomicBoolean playbackCancelled = new AtomicBoolean(false);
    /**
     * Comma-joined copies of durationStrings and titles, rebuilt in onStartCommand and on every
     * control cycle. They are sent as the durationtable and titletable lines.
     */
    public static String durationTable = "";
    public static String titleTable = "";
    /**
     * True while AudioStreamTask is inside its track loop. Stop paths use it to decide whether
     * FFmpeg.cancel must be called.
     */
    public static boolean ffmpegRunning = false;
    public static Message pendingMessage;
    public static AudioStreamTask audioTask = null;
    public static ImageSenderTask imageTask = null;
    public static ControlSenderTask controlTask = null;
    public static AppSettings settings;


    @Override
    public final void onCreate() {
        getResources();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The service is used only through start commands; binding to it throws.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void onDestroy() {
        // All three flags are cleared or set before FFmpeg is cancelled. This way, when the
        // interrupted execute call returns, the audio loop sees playbackCancelled and stops,
        // instead of starting the next track.
        imageSendingActive.set(false);
        controlActive.set(false);
        playbackCancelled.set(true);
        if (ffmpegRunning) {
            ffmpegRunning = false;
            FFmpeg.cancel();
        }
        // The channel state slot is reset only for channels 4 to 6. This matches where
        // onStartCommand set it to 1.
        if (activeChannel > 3 && activeChannel < 7) {
            if (settings != null) {
                AppSettings.channelStates[activeChannel] = 0;
            }
        }
        // Each task gets its cancelled flag set before the static reference is dropped. A later
        // start therefore creates fresh tasks, and the stopped ones keep no shared handle.
        if (audioTask != null) {
            audioTask.cancelled = true;
            audioTask = null;
        }
        if (imageTask != null) {
            imageTask.cancelled = true;
            imageTask = null;
        }
        if (controlTask != null) {
            controlTask.cancelled = true;
            controlTask = null;
        }
        super.onDestroy();
    }

    /**
     * Gives every instance list a non-null value before onStartCommand runs. onStartCommand then
     * replaces most of them.
     */
    public multicastAudioChannel() {
        filePaths = new ArrayList();
        urls = new ArrayList();
        shuffledTitles = new ArrayList();
        shuffledDurationStrings = new ArrayList();
        shuffledDurationsMs = new ArrayList();
        shuffledFilePaths = new ArrayList();
        shuffleOrder = new ArrayList();
        imageFilePaths = new ArrayList();
        randomOrder = false;
        urlEntries = new ArrayList();
        imageEntries = new ArrayList();
        fileEntries = new ArrayList();
        imageFileEntries = new ArrayList();
        durationEntries = new ArrayList();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings no intent, so no playlist to stream
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // context ends up as the application context. That context is used for the window service
        // and the resources lookup below.
        context = this;
        context = getApplicationContext();
        // A new Messenger and handler are created on each start, replacing the static one.
        // Messages sent by tasks after this point reach the newest handler.
        outMessenger = new Messenger(new MessageHandler());
        context.getResources();
        settings = new AppSettings();
        // The default display's pixel size is stored in screenWidth and screenHeight.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        int currentOrientation = getResources().getConfiguration().orientation;
        // Every start rebuilds all playlist and image state, so entries from an earlier command
        // are not mixed in. Static lists get new objects, while the final bitmaps and imageFormats
        // lists are cleared.
        urlEntries = new ArrayList();
        imageEntries = new ArrayList();
        fileEntries = new ArrayList();
        imageFileEntries = new ArrayList();
        durationEntries = new ArrayList();
        filePaths = new ArrayList();
        channelNumber = 0;
        imageChannel = 0;
        urls = new ArrayList();
        imageFilePaths = new ArrayList();
        trackCount = 0;
        imagePaths = new ArrayList();
        bitmaps.clear();
        imageFormats.clear();
        durationStrings = new ArrayList();
        imagePaths = new ArrayList();
        titles = new ArrayList();
        shuffledTitles = new ArrayList();
        durationStrings = new ArrayList();
        durationsMs = new ArrayList();
        // The extras must hold a non-null "XML" string. XmlClass.length() is called on it before
        // any parsing.
        Bundle infoBunfle = intent.getExtras();
        Messenger pendingMessenger = (Messenger) infoBunfle.get("MESSENGER");
        if (pendingMessenger == null) {
            Log.v("eXport-AudioStreamer", "outMessenger is NULL !!! ");
        }
        imageDisplayDelay = infoBunfle.getInt("ImageDisplayDelay", 4);
        intent.putExtra("ASTREAMERMESSENGER", outMessenger);
        // Items are separated by '|', and each item is trimmed and split at its first space into
        // key and value. For example, "ATRANDOM 1|FILEPATH0 /music/a.mp3|DURATION0 3:05" yields
        // three key-value pairs.
        String XmlClass = infoBunfle.getString("XML");
        String[] items;
        int ilen = XmlClass.length();
        items = XmlClass.split("\\|");
        ilen = items.length;
        if (ilen > 0) {
            String key, value;
            for (int i = 0; i < items.length; i++) {
                ilen = items[i].length();
                if (ilen > 0) {
                    items[i] = items[i].trim();
                    ilen = items[i].indexOf(" ");
                    // The space must sit after at least one key character. An item with no space,
                    // or one starting with a space before trimming, is ignored.
                    if (ilen > 0 && items[i].length() > ilen) {
                        key = items[i].substring(0, ilen);
                        value = items[i].substring(ilen + 1);
                        // The value must be an integer, or Integer.parseInt throws. Only values
                        // above zero enable shuffling.
                        if (key.startsWith("ATRANDOM")) {
                            ilen = Integer.parseInt(value);
                            if (ilen > 0) {
                                randomOrder = true;
                            } else {
                                randomOrder = false;
                            }
                        } else if (key.startsWith("L2R")) {
                            ilen = Integer.parseInt(value);
                        } else if (key.startsWith("URL") && !key.toUpperCase().contains("N")) {
                            String index = key.substring(3);
                            if (isDigits(index)) {
                                urlEntries.add(new Pair<>(Integer.parseInt(index), value));
                            }
                        } else if (key.startsWith("FILEPATH")) {
                            String index = key.substring(8);
                            fileEntries.add(new Pair<>(Integer.parseInt(index), value));
                        } else if (key.startsWith("DURATION")) {
                            String index = key.substring(8);
                            durationEntries.add(new Pair<>(Integer.parseInt(index), value));
                        } else if (key.startsWith("IMAGE") && !key.startsWith("IMAGEFILEPATH")) {
                            String index = key.substring(5);
                            imageEntries.add(new Pair<>(Integer.parseInt(index), value));
                        } else if (key.startsWith("IMAGEFILEPATH")) {
                            String index = key.substring(13);
                            imageFileEntries.add(new Pair<>(Integer.parseInt(index), value));
                        } else if (key.contains("playURI")) {
                            continue;
                        } else if (key.contains("MCAST_CHAN")) {
                            if (isDigits(value)) {
                                channelNumber = Integer.parseInt(value);
                            } else {
                                channelNumber = 0;
                            }
                            if (channelNumber < 4 || channelNumber > 6) {
                                channelNumber = 0;
                            }
                        } else if (key.contains("MCAST_IMAGE")) {
                            if (isDigits(value)) {
                                imageChannel = Integer.parseInt(value);
                            } else {
                                imageChannel = 0;
                            }
                            if (imageChannel < 7 || imageChannel > 9) {
                                imageChannel = 0;
                            }
                        }
                    }
                }
            }
            // Without a valid image channel, a valid audio channel picks its partner: 4→7, 5→8 and
            // 6→9. An invalid audio channel turns off both audio and images.
            activeChannel = channelNumber;
            if (activeChannel > 3 && activeChannel < 7) {
                if (imageChannel < 7 || imageChannel > 9) {
                    if (activeChannel == 4) {
                        imageChannel = 7;
                    } else if (activeChannel == 5) {
                        imageChannel = 8;
                    } else {
                        imageChannel = 9;
                    }
                }
            } else {
                activeChannel = 0;
                imageChannel = 0;
            }
            // The typed lists are filled only on API 24 and above. On older systems they stay
            // empty, trackCount is 0 and nothing is streamed.
            if (urlEntries.size() > 0 && Build.VERSION.SDK_INT >= 24) {
                for (int i = 0; i < urlEntries.size(); i++) {
                    Pair<Integer, String> p = (Pair) urlEntries.get(i);
                    urls.add(p.second);
                }
            }
            if (fileEntries.size() > 0 && Build.VERSION.SDK_INT >= 24) {
                for (int i = 0; i < fileEntries.size(); i++) {
                    Pair<Integer, String> p = (Pair) fileEntries.get(i);
                    filePaths.add(p.second);
                    // The title is the file name without its directory and extension, then
                    // URL-decoded. For example, "/music/My%20Song.mp3" becomes "My%20Song" and
                    // then "My Song". An extension is removed only when the dot is past index 1,
                    // so "a.mp3" keeps its extension.
                    String fileSegment = p.second;
                    int pos = fileSegment.lastIndexOf('/');
                    currentFileName = fileSegment.substring(pos + 1);
                    ilen = currentFileName.lastIndexOf(".");
                    if (ilen > 1) {
                        currentFileName = currentFileName.substring(0, ilen);
                    }
                    try {
                        currentTitle = URLDecoder.decode(currentFileName, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        // a stray '%' in the name leaves the title empty
                        currentTitle = "";
                        Log.v("eXport-AudioStreamer", "URLdecoder Unsupported Encoding");
                    }
                    titles.add(currentTitle);
                }
            }
            if (durationEntries.size() > 0 && Build.VERSION.SDK_INT >= 24) {
                for (int i = 0; i < durationEntries.size(); i++) {
                    Pair<Integer, String> p = (Pair) durationEntries.get(i);
                    durationStrings.add(p.second);
                }
            }
            if (imageEntries.size() > 0 && Build.VERSION.SDK_INT >= 24) {
                for (int i = 0; i < imageEntries.size(); i++) {
                    Pair<Integer, String> p = (Pair) imageEntries.get(i);
                    imagePaths.add(p.second);
                }
            }
            if (imageFileEntries.size() > 0 && Build.VERSION.SDK_INT >= 24) {
                for (int i = 0; i < imageFileEntries.size(); i++) {
                    Pair<Integer, String> p = (Pair) imageFileEntries.get(i);
                    imageFilePaths.add(p.second);
                }
            }
            shuffleOrder = new ArrayList();
            durationText = "0";
            // Durations come as h:m:s[.f], m:s[.f], s.f or plain milliseconds; "null" entries are skipped
            for (int i = 0; i < durationStrings.size(); i++) {
                durationText = durationStrings.get(i);
                long durationMs = 0;
                if (!durationText.equals("null")) {
                    if (durationText.contains(":")) {
                        String[] imageSpecs = {""};
                        imageSpecs = durationText.split(":");
                        // A string with more than three colon parts matches no branch and adds 0
                        // ms.
                        if (imageSpecs.length <= 3) {
                            if (imageSpecs.length > 2) {
                                String hours = imageSpecs[0];
                                String min = imageSpecs[1];
                                String sec;
                                String fraction;
                                // The fractional part is whatever follows the first dot of the
                                // seconds field. With no dot, "0" is used and adds nothing.
                                if (imageSpecs[2].contains(".")) {
                                    String[] secspecs = imageSpecs[2].split("\\.");
                                    sec = secspecs[0];
                                    fraction = secspecs[1];
                                } else {
                                    sec = imageSpecs[2];
                                    fraction = "0";
                                }
                                int ih = 0;
                                int im = 0;
                                int is = 0;
                                int ff = 0;
                                if (isDigits(hours)) {
                                    ih = Integer.parseInt(hours);
                                }
                                if (isDigits(min)) {
                                    im = Integer.parseInt(min);
                                }
                                if (isDigits(sec)) {
                                    is = Integer.parseInt(sec);
                                }
                                if (isDigits(fraction)) {
                                    // Padding with "00" and keeping three digits reads the
                                    // fraction as thousandths. For example, "25" becomes "250" ms,
                                    // and "12345" is cut to "123".
                                    ff = Integer.parseInt((fraction + "00").substring(0, 3));
                                }
                                is = ih * 3600 + im * 60 + is;
                                // For example, 1:02:03.5 gives 3723 s and 3723500 ms. The fraction
                                // digits are thousandths, so .5 and .500 both add 500.
                                durationMs = is * 1000L + ff;
                            } else if (imageSpecs.length > 1) {
                                // The two-part case is m:s with an optional fraction. For example,
                                // "3:05.25" gives 3*60+5 = 185 s plus 250 ms, so 185250 ms. "3:"
                                // splits into one part and adds 0 ms.
                                String min = imageSpecs[0];
                                String sec;
                                String fraction;
                                if (imageSpecs[1].contains(".")) {
                                    String[] secspecs = imageSpecs[1].split("\\.");
                                    sec = secspecs[0];
                                    fraction = secspecs[1];
                                } else {
                                    sec = imageSpecs[1];
                                    fraction = "0";
                                }
                                int im = 0;
                                int is = 0;
                                int ff = 0;
                                if (isDigits(min)) {
                                    im = Integer.parseInt(min);
                                }
                                if (isDigits(sec)) {
                                    is = Integer.parseInt(sec);
                                }
                                if (isDigits(fraction)) {
                                    ff = Integer.parseInt((fraction + "00").substring(0, 3));
                                }
                                is = im * 60 + is;
                                durationMs = is * 1000L + ff;
                            }
                        }
                    } else if (durationText.contains(".")) {
                        // A string with a dot but no colon is read as seconds plus a fraction. For
                        // example, "12.25" gives 12*1000 + 250 = 12250 ms.
                        String[] imageSpecs;
                        imageSpecs = durationText.split("\\.");
                        String intVal = imageSpecs[0];
                        String fractionSec = imageSpecs[1];
                        int im = 0;
                        int is = 0;
                        if (isDigits(intVal)) {
                            im = Integer.parseInt(intVal);
                        }
                        if (isDigits(fractionSec)) {
                            is = Integer.parseInt((fractionSec + "00").substring(0, 3));
                        }
                        durationMs = im * 1000L + is;
                    } else {
                        // Anything else is taken as plain milliseconds, so "185000" stays 185000.
                        // Text that does not parse as a long adds 0.
                        try {
                            durationMs = Long.parseLong(durationText);
                        } catch (Exception x) {
                            durationMs = 0;
                        }
                    }
                    // A value is added only for non-"null" strings, so durationsMs can hold fewer
                    // entries than filePaths. In that case the shuffle below is skipped.
                    durationsMs.add(durationMs);
                }
            }
            totalDurationMs = 0;
            for (int i = 0; i < durationsMs.size(); i++) {
                totalDurationMs += durationsMs.get(i);
            }
            trackCount = filePaths.size();
            int trackSyncLen = durationsMs.size();
            // One permutation is applied to all four lists, so path, title, duration string and
            // millisecond value stay aligned. The shuffle runs only when there is exactly one
            // parsed duration per track.
            if (randomOrder && trackCount == trackSyncLen) {
                int j;
                shuffleOrder = new ArrayList();
                for (ilen = 0; ilen < trackCount; ilen++) {
                    shuffleOrder.add(ilen);
                }
                // SecureRandom supplies the permutation, so the play order differs from start to
                // start.
                Collections.shuffle(shuffleOrder, new SecureRandom());
                shuffledFilePaths = new ArrayList();
                shuffledTitles = new ArrayList();
                shuffledDurationStrings = new ArrayList();
                shuffledDurationsMs = new ArrayList();
                for (ilen = 0; ilen < shuffleOrder.size(); ilen++) {
                    j = shuffleOrder.get(ilen);
                    shuffledFilePaths.add(filePaths.get(j));
                    shuffledTitles.add(titles.get(j));
                    shuffledDurationStrings.add(durationStrings.get(j));
                    shuffledDurationsMs.add(durationsMs.get(j));
                }
                // The shuffled lists replace the originals only when there is at least one track.
                if (trackCount > 0) {
                    filePaths = shuffledFilePaths;
                    titles = shuffledTitles;
                    durationStrings = shuffledDurationStrings;
                    durationsMs = shuffledDurationsMs;
                    trackIndex = 0;
                }
            }
            // Playback starts at the first entry, and the status tables are built once here. For
            // example, durations "3:05" and "4:10" give the durationtable "3:05,4:10".
            if (trackCount > 0) {
                trackIndex = 0;
                urlIndex = 0;
                if (durationsMs.size() > 0) {
                    currentDurationMs = durationsMs.get(0);
                    durationTable = "";
                    for (int i = 0; i < durationStrings.size(); i++) {
                        if (i < durationStrings.size() - 1) {
                            durationTable = durationTable + durationStrings.get(i) + ",";
                        } else {
                            durationTable = durationTable + durationStrings.get(i);
                        }
                    }
                }
                if (titles.size() > 0) {
                    titleTable = "";
                    for (int i = 0; i < titles.size(); i++) {
                        if (i < titles.size() - 1) {
                            titleTable = titleTable + titles.get(i) + ",";
                        } else {
                            titleTable = titleTable + titles.get(i);
                        }
                    }
                }
            }
            // The number of image URLs decides below whether the slideshow starts.
            imageCount = imagePaths.size();
        }
        // Only the first image path is loaded here. The handler's 7003 branch loads each later
        // path and starts ImageSenderTask.
        if (imageChannel > 6) {
            if (imageCount > 0) {
                imageSendingActive.set(true);
                imageTaskStarted = false;
                imageTaskCount = 0;
                String url = imagePaths.get(0);
                Thread thread = new Thread(new ThumbnailLoader(this, url));
                thread.start();
            }
        }
        // Audio and control run only with a valid audio channel and at least one track. The
        // channel state slot set to 1 here is set back to 0 in onDestroy.
        if (activeChannel > 3 && activeChannel < 7) {
            if (trackCount > 0) {
                controlActive.set(true);
                playbackCancelled.set(false);
                if (settings != null) {
                    AppSettings.channelStates[activeChannel] = 1;
                }
                if (filePaths.size() > 0 && Build.VERSION.SDK_INT >= 21) {
                    if (titles.size() > 0) {
                        // trackIndex is 0 at this point, so the first track's title and duration
                        // are published before streaming starts.
                        currentTitle = titles.get(trackIndex);
                    }
                    if (durationsMs.size() > 0) {
                        currentDurationMs = durationsMs.get(trackIndex);
                    }
                    audioTask = new AudioStreamTask();
                    // The task's parameters are passed as strings in a fixed order: channel
                    // number, group address and port. doInBackground reads them back by position.
                    audioTask.execute(new String[]{Integer.toString(activeChannel), AppSettings.groupAddress(audioAddresses[activeChannel - 4]), Integer.toString(audioPort)});
                    controlTask = new ControlSenderTask();
                    // The control group is chosen with activeChannel - 1, unlike the audio group,
                    // which uses activeChannel - 4.
                    String[] controlParams = {Integer.toString(activeChannel), AppSettings.groupAddress(controlAddresses[activeChannel - 1]), Integer.toString(controlPort)};
                    ThreadPoolExecutor executor = FlaggedBackgroundTask.threadPool;
                    if (executor == null) {
                        Log.v("eXport-AsyncTask4", "AsyncTask starting THREAD_POOL_EXECUTOR is NULL!!! ");
                    }
                    if (controlTask.handler == null) {
                        Log.v("eXport-AsyncTask4", "AsyncTask starting mHandler is NULL!!! ");
                    }
                    // The control worker is wrapped in an IndexedTaskRunnable and run on the
                    // shared pool from FlaggedBackgroundTask.threadPool.
                    executor.execute(new IndexedTaskRunnable(4, controlTask, controlParams));
                }
            }
        }
        // With START_STICKY the system may recreate the service with a null intent. That case is
        // handled at the top of this method.
        return START_STICKY;
    }

    /**
     * Plays the playlist in order, one FFmpeg run per track. Its loop counter is the static
     * trackIndex, so the other workers can see which track is playing.
     */
    public final class AudioStreamTask extends CancellableResultTask<String> {
        public String currentPath = "";

        @Override
        public final void doInBackground(Object... params) {
            // The caller passes a String[], which is what makes this cast succeed.
            String[] strings = (String[]) params;
            int sLen = 0;
            if (strings != null) {
                sLen = strings.length;
            }
            if (sLen > 1) {
                int connType = Integer.parseInt(strings[0]);
                if (sLen > 2) {
                    Integer.parseInt(strings[2]);
                }
            }
            // Nothing is streamed below API 24, but the flags are still cleared and message 7005
            // is still sent.
            if (Build.VERSION.SDK_INT >= 24) {
                currentPath = "";
                int id;
                if (filePaths.size() > 0) {
                    try {
                        String tag;
                        ffmpegRunning = true;
                        // The loop moves to the next track only when the FFmpeg call returns.
                        for (trackIndex = 0; trackIndex < filePaths.size(); trackIndex++) {
                            // A stop request is seen only between tracks. Setting trackIndex to
                            // the list size makes this the last pass.
                            if (playbackCancelled.get()) {
                                trackIndex = filePaths.size();
                                continue;
                            }
                            // urlIndex and the current title and duration are updated before the
                            // track starts, so the next control cycle reports the track now
                            // playing.
                            urlIndex = trackIndex;
                            if (titles != null && titles.size() > trackIndex) {
                                currentTitle = titles.get(trackIndex);
                            }
                            if (durationsMs != null && durationsMs.size() > trackIndex) {
                                currentDurationMs = durationsMs.get(trackIndex);
                            }
                            currentPath = filePaths.get(trackIndex);
                            // The lowercased extension is kept in tag; for example, "/a/Song.MP3"
                            // gives "mp3". A path with no dot after index 0 gives an empty tag.
                            id = currentPath.lastIndexOf(".");
                            if (id > 0 && id < currentPath.length()) {
                                tag = currentPath.substring(id + 1);
                                if (tag.length() > 0) {
                                    tag = tag.toLowerCase();
                                }
                            } else {
                                tag = "";
                            }
                            // The track is streamed in real time to the channel's audio group.
                            int rc = FFmpeg.execute("-re", "-i", currentPath, "-vn", "-c:a", "mp2", "-f", "mpegts", "udp://" + strings[1] + ":" + strings[2]);
                            // A return code of 0 is logged as completed, and any other code as
                            // failed. Either way the loop goes on to the next track.
                            Log.v("eXport-AudioStreamer", String.format("FFmpeg Command execution %s with rc=%d ", rc == 0 ? "completed" : "failed", rc));
                        }
                        ffmpegRunning = false;
                    } catch (Exception x) {
                        Log.v("eXport-AudioStreamer", "sendMulticastAudio loading FFmpeg " + currentPath + "  Exception " + x);
                    }
                    // Message 7005 goes to this service's own MessageHandler, which cancels the
                    // other workers and calls stopSelf.
                    Message pendingMessage = Message.obtain(null, 7005);
                    if (outMessenger != null) {
                        try {
                            outMessenger.send(pendingMessage);
                        } catch (RemoteException ex) {
                        }
                    }
                }
                // These lines run whether or not any track was streamed, so even an empty list
                // ends the image and control loops and sends 7005.
                imageSendingActive.set(false);
                controlActive.set(false);
                Message pendingMessage = Message.obtain(null, 7005);
                if (outMessenger != null) {
                    try {
                        outMessenger.send(pendingMessage);
                    } catch (RemoteException ex) {
                    }
                }
            }
        }

    }

    /**
     * Repeats the stored bitmaps as a slideshow on an image multicast group. Each image is split
     * into datagrams that carry a 24-byte header.
     */
    public final class ImageSenderTask extends BackgroundTask<String> {
        private String groupAddress = "";
        /**
         * 65536 bytes is the scratch buffer size, and half of it becomes the socket send buffer.
         * The actual payload per datagram is the 64000-byte chunkSize below.
         */
        private static final int maxChunkSize = 65536;
        private int port = imagePort;
        private InetAddress groupInetAddress = null;
        private MulticastSocket socket = null;

        @Override
        public final Void doInBackground(String... strings) {
            int sLen = 0;
            if (strings != null) {
                sLen = strings.length;
            }
            if (sLen > 1) {
                int connType = Integer.parseInt(strings[0]);
                groupAddress = strings[1];
                if (sLen > 2) {
                    port = Integer.parseInt(strings[2]);
                }
            }
            // If the address does not resolve, groupInetAddress stays null, and the checks below
            // close the socket and return.
            try {
                groupInetAddress = InetAddress.getByName(groupAddress);
            } catch (UnknownHostException e) {
            }
            try {
                // TTL 8 limits how many router hops the multicast packets can cross.
                socket = new MulticastSocket(port);
                socket.setSendBufferSize(maxChunkSize / 2);
                socket.setTimeToLive(8);
            } catch (IOException e2) {
            }
            // The task ends early, closing any open socket, when there is no group address, no
            // socket or no bitmap to send.
            if (bitmaps == null) {
                return null;
            }
            if (groupInetAddress == null) {
                if (socket != null) socket.close();
                return null;
            }
            if (socket == null) {
                return null;
            }
            if (bitmaps.size() <= 0) {
                socket.close();
                return null;
            }
            Bitmap bm = null;
            byte[] imageBytes = null;
            int sentOffset = 0, chunkLength = 0;
            int totalLength = 0;
            final int chunkSize = 64000;
            int pos = 0;
            int formatId = 0;
            // A one-second pause before the first image.
            try {
                Thread.sleep(1000);
            } catch (Exception x) {
                Log.v("eXport-AudioStreamer", "sendMulticastImages Thread sleep " + x.toString());
            }
            while (imageSendingActive.get()) {
                // pos wraps to 0, so images repeat until imageSendingActive is cleared. Null
                // entries are skipped with no delay.
                if (pos >= bitmaps.size()) {
                    pos = 0;
                }
                if (pos < imageFormats.size()) {
                    formatId = imageFormats.get(pos);
                } else {
                    formatId = 0;
                }
                if (bitmaps.get(pos) != null) {
                    bm = bitmaps.get(pos);
                    // Message 7004 carries the image index in both arg1 and arg2. If it cannot be
                    // delivered, or there is no messenger, the flag is cleared and this image is
                    // the last one sent.
                    Message sentMessage = Message.obtain(null, 7004, pos, pos, "OK");
                    if (outMessenger != null) {
                        try {
                            outMessenger.send(sentMessage);
                        } catch (RemoteException ex) {
                            imageSendingActive.set(false);
                        }
                    } else {
                        imageSendingActive.set(false);
                    }
                    if (bm != null) {
                        // The bitmap is compressed at quality 100 in the chosen format. This
                        // re-encodes it on every pass of the slideshow.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (formatId == 0) {
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        } else if (formatId == 1) {
                            bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        } else if (formatId == 2) {
                            bm.compress(Bitmap.CompressFormat.WEBP, 100, stream);
                        } else {
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }
                        imageBytes = stream.toByteArray();
                    }
                    if (imageBytes != null) {
                        byte[] sendArray = new byte[maxChunkSize];
                        sentOffset = 0;
                        chunkLength = 0;
                        totalLength = 0;
                        if (imageSendingActive.get()) {
                            try {
                                // A further one-second pause comes before each image's packets. An
                                // image cycle therefore takes about 1 s plus send time plus
                                // imageDisplayDelay seconds.
                                Thread.sleep(1000);
                            } catch (Exception x) {
                                Log.v("eXport-AudioStreamer", "sendMulticastImages Thread sleep exception " + x.toString());
                                imageSendingActive.set(false);
                            }
                            totalLength = imageBytes.length;
                            if (totalLength > 0) {
                                sendArray = new byte[maxChunkSize];
                                // For example, 150000 bytes give ceil(150000/64000) = 3 chunks of
                                // 64000, 64000 and 22000 bytes. Every packet starts with a 24-byte
                                // header: chunk count 3, offset, chunk length, total length
                                // 150000, then an 8-byte checksum.
                                byte[][] chunkOfBytes = splitIntoChunks(chunkSize, imageBytes);
                                int dataLength = totalLength;
                                byte[] chunkHeader = intToBytes(chunkOfBytes.length);
                                // Each packet: chunk count, offset, chunk length, total length, Adler-32 checksum, chunk data
                                for (int i = 0; i < chunkOfBytes.length; i++) {
                                    if (i < chunkOfBytes.length - 1) {
                                        chunkLength = chunkOfBytes[i].length;
                                    } else {
                                        // The last chunk's array is padded with zeros to 64000
                                        // bytes, so its real length comes from the remaining byte
                                        // count. In the example that is 150000 - 128000 = 22000.
                                        chunkLength = totalLength - sentOffset;
                                    }
                                    byte[] sendHeader = intToBytes(sentOffset);
                                    byte[] tempLength = intToBytes(chunkLength);
                                    byte[] totalhead = intToBytes(dataLength);
                                    byte[] checksumVal = new byte[8];
                                    Adler32 adler32 = new Adler32();
                                    // The checksum covers only the chunk's real bytes, not the
                                    // padding. Adler-32 is a 32-bit value, so the first four of
                                    // the eight big-endian bytes are zero.
                                    adler32.update(chunkOfBytes[i], 0, chunkLength);
                                    checksumVal[0] = (byte) ((adler32.getValue() >> 56) & 0xFF);
                                    checksumVal[1] = (byte) ((adler32.getValue() >> 48) & 0xFF);
                                    checksumVal[2] = (byte) ((adler32.getValue() >> 40) & 0xFF);
                                    checksumVal[3] = (byte) ((adler32.getValue() >> 32) & 0xFF);
                                    checksumVal[4] = (byte) ((adler32.getValue() >> 24) & 0xFF);
                                    checksumVal[5] = (byte) ((adler32.getValue() >> 16) & 0xFF);
                                    checksumVal[6] = (byte) ((adler32.getValue() >> 8) & 0xFF);
                                    checksumVal[7] = (byte) ((adler32.getValue() >> 0) & 0xFF);
                                    sendArray = concatBytes(chunkHeader, sendHeader, tempLength, totalhead, checksumVal, chunkOfBytes[i]);
                                    if (sendArray != null) {
                                        if (sendArray.length > 24) {
                                            // The datagram is trimmed to the header plus the
                                            // chunk's real length. For the last chunk in the
                                            // example that is 24 + 22000 = 22024 bytes.
                                            byte[] packetBytes = Arrays.copyOfRange(sendArray, 0, chunkLength + 24);
                                            try {
                                                DatagramPacket packet = new DatagramPacket(packetBytes, packetBytes.length, groupInetAddress, port);
                                                try {
                                                    socket.send(packet);
                                                } catch (IOException x) {
                                                    Log.v("eXport-AudioStreamer", "sendMulticastImages IO error sending packet " + x);
                                                }
                                            } catch (Exception x) {
                                                Log.v("eXport-AudioStreamer", "sendMulticastImages Exception on write " + x);
                                            }
                                        }
                                    }
                                    // The offset advances by each chunk's real length. After the
                                    // loop it equals the total length.
                                    sentOffset += chunkLength;
                                }
                            }
                        }
                    }
                    try {
                        // The delay is converted from seconds to milliseconds, so the default 4
                        // waits 4000 ms before the next image.
                        Thread.sleep(imageDisplayDelay * 1000);
                    } catch (Exception x) {
                        Log.v("eXport-AudioStreamer", "sendMulticastImages Thread sleep exception " + x);
                        imageSendingActive.set(false);
                    }
                }
                pos++;
            }
            // The socket is closed only after the loop ends, that is, once imageSendingActive is
            // cleared.
            socket.close();
            return null;
        }

    }

    /**
     * Publishes playback status to the control group as newline-separated key=value text. It
     * repeats about every 11 seconds: a 1 s pause before sending and 10 s after.
     */
    public final class ControlSenderTask extends FlaggedBackgroundTask<String> {
        private String groupAddress = "", payload = "";
        /**
         * The scratch buffer is 32760 bytes, and the socket send buffer is 32768. Payloads over
         * 32000 bytes are split into chunks.
         */
        private static final int maxChunkSize = 32760;
        /**
         * The field starts at imagePort. The caller's third parameter, controlPort, replaces it.
         */
        private int port = imagePort;
        private InetAddress groupInetAddress = null;
        private MulticastSocket socket = null;
        private byte[] payloadBytes = null;

        @Override
        public final void doInBackground(Object... params) {
            String[] strings = (String[]) params;
            int sLen = 0;
            if (strings != null) {
                sLen = strings.length;
            }
            if (sLen > 1) {
                int connType = Integer.parseInt(strings[0]);
                groupAddress = strings[1];
                if (sLen > 2) {
                    port = Integer.parseInt(strings[2]);
                }
            }
            try {
                groupInetAddress = InetAddress.getByName(groupAddress);
            } catch (UnknownHostException e) {
            }
            try {
                socket = new MulticastSocket(port);
                socket.setSendBufferSize(32768);
                socket.setTimeToLive(8);
            } catch (IOException e2) {
            }
            // Without a resolved group address or an open socket, the task returns at once and
            // sends nothing.
            if (groupInetAddress == null) {
                if (socket != null) socket.close();
                return;
            }
            if (socket == null) {
                return;
            }
            int sentOffset = 0, chunkLength = 0;
            int totalLength = 0;
            final int chunkSize = 32000;
            while (controlActive.get()) {
                payload = "";
                // The duration and the tables are refreshed on every cycle, so they follow
                // urlIndex as AudioStreamTask moves through the tracks.
                if (durationStrings.size() > 0) {
                    if (durationsMs.size() > urlIndex) {
                        currentDurationMs = durationsMs.get(urlIndex);
                    }
                    durationTable = "";
                    for (int i = 0; i < durationStrings.size(); i++) {
                        if (i < durationStrings.size() - 1) {
                            durationTable = durationTable + durationStrings.get(i) + ",";
                        } else {
                            durationTable = durationTable + durationStrings.get(i);
                        }
                    }
                }
                if (titles.size() > 0) {
                    titleTable = "";
                    for (int i = 0; i < titles.size(); i++) {
                        if (i < titles.size() - 1) {
                            titleTable = titleTable + titles.get(i) + ",";
                        } else {
                            titleTable = titleTable + titles.get(i);
                        }
                    }
                }
                // A typical payload reads
                // "url_cur=0\ncur_position=0\ncur_duration=185000\ntot_duration=435000\ntexttitle=My
                // Song\ndurationtable=3:05,4:10\ntitletable=My Song,Other\n". cur_position is
                // always sent as 0.
                payload = payload + "url_cur=" + urlIndex + "\n";
                payload = payload + "cur_position=" + "0" + "\n";
                payload = payload + "cur_duration=" + currentDurationMs + "\n";
                payload = payload + "tot_duration=" + totalDurationMs + "\n";
                payload = payload + "texttitle=" + currentTitle + "\n";
                payload = payload + "durationtable=" + durationTable + "\n";
                payload = payload + "titletable=" + titleTable + "\n";
                payloadBytes = payload.getBytes(Charset.forName("UTF-8"));
                if (payloadBytes != null) {
                    if (payloadBytes.length > 2) {
                        byte[] sendArray = new byte[maxChunkSize];
                        sentOffset = 0;
                        chunkLength = 0;
                        totalLength = 0;
                        byte[][] chunkOfBytes;
                        // Each packet: zero, offset, chunk length, total length, chunk data
                        byte[] chunkHeader = intToBytes(0);
                        // The flag is checked again after the payload is built. A stop during the
                        // previous sleep then skips this send.
                        if (controlActive.get()) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception x) {
                                Log.v("eXport-AudioStreamer", "sendMulticastControlData Thread sleep exception " + x);
                            }
                            // Below API 19 the payload becomes empty, and the cycle sends nothing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                payloadBytes = payload.getBytes(StandardCharsets.UTF_8);
                            } else {
                                payloadBytes = new byte[0];
                            }
                            if (payloadBytes.length > 0) {
                                totalLength = payloadBytes.length;
                                sendArray = new byte[maxChunkSize];
                                // The large-payload path works like the image header but uses 16
                                // bytes: zero, offset, chunk length, total length. For example,
                                // 70000 bytes go out as 32000, 32000 and 6000.
                                if (totalLength > chunkSize) {
                                    chunkOfBytes = splitIntoChunks(chunkSize, payloadBytes);
                                    for (int i = 0; i < chunkOfBytes.length; i++) {
                                        if (i < chunkOfBytes.length - 1) {
                                            chunkLength = chunkOfBytes[i].length;
                                        } else {
                                            chunkLength = totalLength - sentOffset;
                                        }
                                        byte[] sendHeader = intToBytes(sentOffset);
                                        byte[] tempLength = intToBytes(chunkLength);
                                        byte[] totalhead = intToBytes(totalLength);
                                        sendArray = concatBytes(chunkHeader, sendHeader, tempLength, totalhead, chunkOfBytes[i]);
                                        if (sendArray != null) {
                                            if (sendArray.length > 16) {
                                                byte[] packetBytes = Arrays.copyOfRange(sendArray, 0, chunkLength + 16);
                                                try {
                                                    DatagramPacket packet = new DatagramPacket(packetBytes, packetBytes.length, groupInetAddress, port);
                                                    try {
                                                        socket.send(packet);
                                                    } catch (IOException x) {
                                                        Log.v("eXport-AudioStreamer", "sendMulticastControlData IO error sending packet " + x);
                                                    }
                                                } catch (Exception x) {
                                                    Log.v("eXport-AudioStreamer", "sendMulticastControlData Exception on write " + x);
                                                }
                                            }
                                        }
                                        sentOffset += chunkLength;
                                    }
                                } else {
                                    // A payload of up to 32000 bytes goes in one datagram, with
                                    // offset 0 and the same value for chunk and total length. A
                                    // 300-byte payload becomes a 316-byte packet.
                                    totalLength = payloadBytes.length;
                                    chunkLength = payloadBytes.length;
                                    byte[] sendHeader = intToBytes(0);
                                    byte[] tempLength = intToBytes(chunkLength);
                                    byte[] totalhead = intToBytes(chunkLength);
                                    sendArray = concatBytes(chunkHeader, sendHeader, tempLength, totalhead, payloadBytes);
                                    if (sendArray != null) {
                                        if (sendArray.length > 16) {
                                            byte[] packetBytes = Arrays.copyOfRange(sendArray, 0, chunkLength + 16);
                                            try {
                                                DatagramPacket packet = new DatagramPacket(packetBytes, packetBytes.length, groupInetAddress, port);
                                                try {
                                                    socket.send(packet);
                                                } catch (IOException x) {
                                                    Log.v("eXport-AudioStreamer", "sendMulticastControlData IO error sending packet " + x);
                                                }
                                            } catch (Exception x) {
                                                Log.v("eXport-AudioStreamer", "sendMulticastControlData Exception on write " + x);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                try {
                    // The flag is checked only at the top of the loop. Stopping can therefore take
                    // up to about 11 seconds before the socket is closed.
                    Thread.sleep(10 * 1000);
                } catch (Exception x) {
                    Log.v("eXport-AudioStreamer", "sendMulticastControlData Thread sleep exception " + x);
                }
            }
            socket.close();
        }

    }

    /**
     * Opens a plain GET with 3-second connect and read timeouts, and redirects not followed. It
     * returns the response stream, or null on a malformed URL or an IOException, which is logged.
     * The caller must close the stream.
     */
    public static InputStream openUrlStream(String urlString) {
        InputStream conn = null;
        URL url = null;
        String value = "";
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return conn;
        }
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setAllowUserInteraction(false);
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            conn = urlConnection.getInputStream();
        } catch (IOException e) {
            value = String.format("Error connecting %s", e);
            Log.v("eXport-AudioStreamer", value);
        }
        return conn;
    }

    /**
     * Writes the int in big-endian order. For example, 150000 = 0x000249F0 becomes {0x00, 0x02,
     * 0x49, 0xF0}.
     */
    public static byte[] intToBytes(int value) {
        byte[] output = new byte[4];
        output[0] = (byte) ((value >> 24) & 0xff);
        output[1] = (byte) ((value >> 16) & 0xff);
        output[2] = (byte) ((value >> 8) & 0xff);
        output[3] = (byte) ((value >> 0) & 0xff);
        return output;
    }

    /**
     * The first array is copied into a result already sized for all parts, and the rest are
     * appended in order. Header parts of 4, 4, 4, 4 and 8 bytes plus a 64000-byte chunk give 64024
     * bytes.
     */
    public static byte[] concatBytes(byte[] valueBytes, byte[]... bytes) {
        int length = valueBytes.length;
        for (byte[] array : bytes) {
            length += array.length;
        }
        final byte[] result = Arrays.copyOf(valueBytes, length);
        int offset = valueBytes.length;
        for (byte[] array : bytes) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Every row is chunkSize bytes long, and the last row is zero-padded past the data. For
     * example, 150000 bytes with chunkSize 64000 give 3 rows, the last holding 22000 real bytes.
     * Empty input gives no rows.
     */
    public static byte[][] splitIntoChunks(int chunkSize, byte[] tempIn) {
        int givenBytesLength = tempIn.length;
        int chunks = (int) Math.ceil((double) givenBytesLength / (double) chunkSize);
        byte[][] groups = new byte[chunks][chunkSize];
        int start = 0;
        for (int i = 0; i < groups.length; i++) {
            if (start + chunkSize > tempIn.length) {
                System.arraycopy(tempIn, start, groups[i], 0, tempIn.length - start);
            } else {
                System.arraycopy(tempIn, start, groups[i], 0, chunkSize);
            }
            start += chunkSize;
        }
        return groups;
    }

    /**
     * Returns false for null or empty text, and for any sign or space, so "-1" is false. A digit
     * string beyond int range still returns true, and the Integer.parseInt calls that follow would
     * then throw.
     */
    public static boolean isDigits(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (char c : text.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Can be called without a service instance. It clears the two worker flags and posts 7005 to
     * the current handler, which cancels FFmpeg and stops the service. With no messenger, only the
     * flags change.
     */
    public static void sendStopMessage() {
        controlActive.set(false);
        imageSendingActive.set(false);
        pendingMessage = Message.obtain(null, 7005);
        if (outMessenger != null) {
            try {
                outMessenger.send(pendingMessage);
            } catch (RemoteException ex) {
            }
        }
    }

    /**
     * Maps a lowercase file extension without its dot to a MIME type; for example, "mp3" maps to
     * "audio/mpeg".
     */
    public static final Hashtable mimeTypes = new Hashtable();

    static {
        // StringTokenizer splits on spaces and tabs alike, so the extra spaces in "m4a   \t" and
        // "mobi \t" collapse. The list must keep strict extension/type pairs.
        StringTokenizer st = new StringTokenizer(
                "css\t\ttext/css " +
                        "htm\t\ttext/html " +
                        "html\t\ttext/html " +
                        "xml\t\ttext/xml " +
                        "txt\t\ttext/plain " +
                        "asc\t\ttext/plain " +
                        "gif\t\timage/gif " +
                        "jpg\t\timage/jpeg " +
                        "jpeg\t\timage/jpeg " +
                        "png\t\timage/png " +
                        "mp3\t\taudio/mpeg " +
                        "m4a   \taudio/mp4a-latm " +
                        "m3u\t\taudio/mpeg-url " +
                        "oga\t\taudio/ogg " +
                        "ogg\t\taudio/ogg " +
                        "wav\t\taudio/wav " +
                        "mid\t\taudio/midi " +
                        "midi\t\taudio/midi " +
                        "flac\t\taudio/flac " +
                        "aif\t\taudio/x-aiff " +
                        "aiff\t\taudio/x-aiff " +
                        "webm\t\tvideo/webm " +
                        "mkv\t\tvideo/x-matroska " +
                        "mka\t\taudio/x-matroska " +
                        "mp4\t\tvideo/mp4 " +
                        "m4p\t\tvideo/mp4 " +
                        "m4v\t\tvideo/mp4 " +
                        "3gp\t\tvideo/3gpp " +
                        "3gpp\t\tvideo/3gpp " +
                        "3g2\t\tvideo/3gpp2 " +
                        "3gpp2\tvideo/3gpp2 " +
                        "avi\t\tvideo/x-msvideo " +
                        "ogv\t\tvideo/ogg " +
                        "mpg\t\tvideo/mpeg " +
                        "mpeg\t\tvideo/mpeg " +
                        "vob\t\tvideo/mpeg " +
                        "flv\t\tvideo/x-flv " +
                        "f4v\t\tvideo/x-flv " +
                        "mov\t\tvideo/quicktime " +
                        "moov\t\tvideo/quicktime " +
                        "qt\t\tvideo/quicktime " +
                        "wmv\t\tvideo/x-ms-wmv " +
                        "swf\t\tapplication/x-shockwave-flash " +
                        "js\t\tapplication/javascript " +
                        "pdf\t\tapplication/pdf " +
                        "prc\t\tapplication/x-mobipocket-ebook " +
                        "mobi \tapplication/x-mobipocket-ebook " +
                        "pdb\t\tapplication/x-palmreader " +
                        "epub\t\tapplication/epub+zip " +
                        "djvu\t\timage/x.djvu " +
                        "fb2\t\ttext/xml " +
                        "vtt\t\ttext/vtt " +
                        "srt\t\tapplication/x-subrip " +
                        "sub\t\tapplication/octet-stream " +
                        "doc\t\tapplication/msword " +
                        "zip\t\tapplication/octet-stream " +
                        "exe\t\tapplication/octet-stream " +
                        "class\tapplication/octet-stream ");
        // Each pass takes two tokens, the extension and then its type. An odd token count would
        // make nextToken throw.
        while (st.hasMoreTokens()) {
            mimeTypes.put(st.nextToken(), st.nextToken());
        }
    }


    /**
     * Created with no Looper argument in onStartCommand, so it handles messages on the thread that
     * runs the service's start commands.
     */
    public final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            String data = "";
            int commandId;
            commandId = msg.what;
            if (commandId == 7000) {
                // Stop request; the service only stops itself when a text reason is attached
                imageSendingActive.set(false);
                controlActive.set(false);
                playbackCancelled.set(true);
                // Unlike the 7005 branch, this one does not call FFmpeg.cancel. A track already
                // inside FFmpeg.execute plays to its end, and the audio loop then stops because
                // playbackCancelled is set.
                if (audioTask != null) {
                    audioTask.cancelled = true;
                    audioTask = null;
                }
                if (imageTask != null) {
                    imageTask.cancelled = true;
                    imageTask = null;
                }
                if (controlTask != null) {
                    controlTask.cancelled = true;
                    controlTask = null;
                }
                if (msg.obj != null) {
                    if (msg.obj instanceof String) {
                        data = (String) msg.obj;
                        stopSelf();
                    }
                }
            } else if (commandId == 7005) {
                // Follows the same shutdown steps as onDestroy, except for the channel state slot.
                // stopSelf then leads the system to call onDestroy, which repeats the cleanup
                // without harm because the tasks are already null.
                imageSendingActive.set(false);
                controlActive.set(false);
                playbackCancelled.set(true);
                if (ffmpegRunning) {
                    ffmpegRunning = false;
                    FFmpeg.cancel();
                }
                if (audioTask != null) {
                    audioTask.cancelled = true;
                    audioTask = null;
                }
                if (imageTask != null) {
                    imageTask.cancelled = true;
                    imageTask = null;
                }
                if (controlTask != null) {
                    controlTask.cancelled = true;
                    controlTask = null;
                }
                stopSelf();
            } else if (commandId == 7004) {
                // Message 7004, sent by ImageSenderTask before each image, changes no state.
                bitmaps.size();
            } else if (commandId == 7003) {
                // Each 7003 chains the next image load. With three paths, the start loads path 0;
                // the first 7003 starts ImageSenderTask and loads path 1; the second loads path 2;
                // the third loads nothing. The sender picks up later bitmaps because it checks
                // bitmaps.size() on every pass.
                bitmaps.size();
                imageTaskCount += 1;
                if (imageChannel > 6 && imageCount > 0) {
                    if (imageTaskCount == 1 && !imageTaskStarted) {
                        imageTaskStarted = true;
                        imageSendingActive.set(true);
                        imageTask = new ImageSenderTask();
                        // The image group is chosen with imageChannel - 7, so channel 7 uses the
                        // first image address.
                        imageTask.execute(new String[]{Integer.toString(imageChannel), AppSettings.groupAddress(imageAddresses[imageChannel - 7]), Integer.toString(imagePort)});
                    }
                }
                if (imageTaskCount < imagePaths.size()) {
                    String url = imagePaths.get(imageTaskCount);
                    Thread thread = new Thread(new ThumbnailLoader(multicastAudioChannel.this, url));
                    thread.start();
                }
            } else if (commandId == 7010) {
                // The object is read as a String, which throws ClassCastException if it holds
                // anything else. The value is kept only in the local data.
                data = (String) msg.obj;
            } else if (commandId == 7002) {
                durationsMs.size();
            }
        }
    }
}
