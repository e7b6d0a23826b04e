/*
 * An Android service that plays a list of local video files into one of three multicast stream
 * groups and, alongside, keeps multicasting a short text block that describes what is playing.
 * onStartCommand reads "|"-separated "KEY value" entries from the "XML" extra into file paths,
 * titles, raw durations, subtitles, a channel number and a shuffle flag, turns each duration into
 * milliseconds, and can shuffle all lists together. For channel 1 to 3 with at least one file it
 * starts FfmpegTask, which runs FFmpeg on each file in turn, and ControlSender, which repeatedly
 * sends the current index, durations and title tables as headed datagrams to the control group.
 * The two tasks share state through fields such as currentIndex, curDuration, currentTitle, the
 * lists and the running and stopped flags. onDestroy, the command messages and sendStopMessage
 * stop them by clearing those flags, freeing the channel slot in AppSettings.channelStates and
 * setting each task's cancelled flag.
 */
package com.lorvivan.exportitweb.mediaserver;

import app.config.AppSettings;
import app.config.BackgroundTask;
import app.config.CancellableResultTask;
import app.config.EffectUtils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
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
import java.util.concurrent.atomic.AtomicBoolean;

import ffmpeg.FFmpeg;

/**
 * Only started, never bound, since onBind returns null; stop commands reach it through the static
 * outMessenger.
 */
public class multicastVideoChannel extends Service {
    /** Messenger that receives commands */
    public static Messenger outMessenger = null;
    /**
     * Ends up holding the application context, which onStartCommand assigns after briefly using
     * the service itself.
     */
    public Context context;

    /**
     * Static so every stop path can reach the running task; onStartCommand replaces it with a new
     * task on each start of a channel.
     */
    static public FfmpegTask ffmpegTask = null;
    /**
     * The running status broadcaster, also static so the stop paths can set its cancelled flag and
     * drop it.
     */
    static public ControlSender controlSender = null;

    /** channel configuration passed in the "XML" extra */
    public volatile static String xmlConfig = "";
    /**
     * Comma-joined raw duration strings in play order, for example "1:00,2:30"; rebuilt by
     * onStartCommand and again on every ControlSender round.
     */
    public static String durationTable = "";
    /**
     * Comma-joined titles in play order, built the same way as durationTable and sent as the
     * titletable line.
     */
    public static String titleTable = "";

    /** Flag used by the sender threads and by the stop function. */
    public final static AtomicBoolean running = new AtomicBoolean(true);

    /**
     * Message with what 7005, built by FfmpegTask at the end of the list and by sendStopMessage,
     * and sent to this service's own CommandHandler.
     */
    static public Message stopMessage;

    /**
     * True while FfmpegTask is working through the list; onDestroy and command 7005 call
     * FFmpeg.cancel only when it is set.
     */
    public static boolean transcoding = false;

    /**
     * Raw duration string being parsed in onStartCommand; left holding the last list entry, or "0"
     * when there are none.
     */
    public String currentDuration = "0";

    /**
     * Holds the ATRANDOM value while parsing; a value above zero turns on randomOrder, and the
     * field is reset to 0 before the durations are parsed.
     */
    public int randomValue = 0;

    /** primary supported ABI */
    public static String cpuAbi = "";

    /**
     * Number of URL entries kept by the last start.
     */
    public static int urlCount = 0;
    /**
     * Number of file paths; a channel is only started when it is above zero.
     */
    public static int filePathCount = 0;
    /**
     * Position in filePaths of the file FfmpegTask is playing; ControlSender sends it as url_cur.
     */
    public static int currentIndex = 0;
    /**
     * Length in milliseconds of the file now playing, sent as cur_duration.
     */
    public static long curDuration = 0;
    /**
     * Sum of all parsed durations in milliseconds, sent as tot_duration.
     */
    public static long totalDuration = 0;
    /**
     * Values of the accepted URL keys, in the order they appear in the config.
     */
    public static ArrayList<String> urlList = new ArrayList();

    /**  Content-Types */
    public static final Hashtable mimeTypes = new Hashtable();
    static {
        // StringTokenizer with default delimiters splits on spaces and tabs alike, so the text
        // reads as alternating extension and MIME type tokens, for example "css" then "text/css".
        StringTokenizer st = new StringTokenizer(
                "css \t\t text/css "
                        + "htm \t\t text/html "
                        + "html \t\t text/html "
                        + "xml \t\t text/xml "
                        + "txt \t\t text/plain "
                        + "asc \t\t text/plain "

                        + "gif \t\t image/gif "
                        + "jpg \t\t image/jpeg "
                        + "jpeg \t\t image/jpeg "
                        + "png \t\t image/png "

                        + "mp3 \t\t audio/mpeg "
                        + "m4a    \t\t audio/mp4a-latm "
                        + "m3u \t\t audio/mpeg-url "
                        + "oga \t\t audio/ogg "
                        + "ogg \t\t audio/ogg "
                        + "wav \t\t audio/wav "
                        + "mid \t\t audio/midi "
                        + "midi \t\t audio/midi "
                        + "flac \t\t audio/flac "
                        + "aif \t\t audio/x-aiff "
                        + "aiff \t\t audio/x-aiff "

                        + "webm \t\t video/webm "
                        + "mkv \t\t video/x-matroska "
                        + "mka \t\t audio/x-matroska "

                        + "mp4 \t\t video/mp4 "
                        + "m4p \t\t video/mp4 "
                        + "m4v \t\t video/mp4 "

                        + "3gp \t\t video/3gpp "
                        + "3gpp \t\t video/3gpp "
                        + "3g2 \t\t video/3gpp2 "
                        + "3gpp2 \t video/3gpp2 "

                        + "avi \t\t video/x-msvideo "
                        + "ogv \t\t video/ogg "
                        + "mpg \t\t video/mpeg "
                        + "mpeg \t\t video/mpeg "
                        + "vob \t\t video/mpeg "
                        + "flv \t\t video/x-flv "
                        + "f4v \t\t video/x-flv "
                        + "mov \t\t video/quicktime "
                        + "moov \t\t video/quicktime "
                        + "qt \t\t video/quicktime "
                        + "wmv \t\t video/x-ms-wmv "

                        + "swf \t\t application/x-shockwave-flash "
                        + "js \t\t application/javascript "
                        + "pdf \t\t application/pdf "
                        + "prc \t\t application/x-mobipocket-ebook "
                        + "mobi \t application/x-mobipocket-ebook "
                        + "pdb \t\t application/x-palmreader "
                        + "epub \t\t application/epub+zip "
                        + "djvu \t\t image/x.djvu "
                        + "fb2 \t\t  text/xml "

                        + "vtt \t\t text/vtt "
                        + "srt \t\t application/x-subrip "
                        + "sub \t\t application/octet-stream "

                        + "doc \t\t application/msword "
                        + "zip \t\t application/octet-stream "
                        + "exe \t\t application/octet-stream "
                        + "class \t application/octet-stream ");

        // Each pass takes two tokens, so the table must hold an even number of them or the second
        // nextToken throws NoSuchElementException.
        while (st.hasMoreTokens()) {
            mimeTypes.put(st.nextToken(), st.nextToken());
        }
    }

    /**
     * Set by every stop path and cleared when a channel starts; FfmpegTask checks it before each
     * file.
     */
    public static final AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Recreated on each start; the stop paths only write AppSettings.channelStates back when it is
     * not null.
     */
    public static AppSettings settings;

    /**
     * Number of parsed durations; it must equal the file and subtitle counts for a shuffle to
     * happen.
     */
    public int durationCount;
    /**
     * Index of the file being played; FfmpegTask uses this field directly as its loop counter, so
     * onStartCommand and the task share it.
     */
    public int playIndex;

    /**
     * Title of the current file, sent as texttitle; empty when decoding the file name failed.
     */
    public String currentTitle = "";
    /**
     * Scratch value used while deriving titles from file paths.
     */
    public String currentFileName = "";

    /**
     * Channel taken from the MCAST entry; only 1 to 3 is kept, anything else becomes 0.
     */
    public static int channelIndex = 0;
    /**
     * Channel in use; 0 means none, and every start and stop path checks 1 to 3 before indexing
     * with it.
     */
    public static int channel = 0;
    /**
     * Control groups that ControlSender sends to, chosen as multicastAddresses[channel - 1]; with
     * channel limited to 1 to 3, only the first three are reached.
     */
    public static final String multicastAddresses[] = {

            "239.255.147.101",
            "239.255.147.102",
            "239.255.147.103",
            "239.255.147.104",
            "239.255.147.105",
            "239.255.147.106"
    };

    /**
     * Stream groups that FFmpeg writes to, chosen as nbMulticastAddresses[channel - 1].
     */
    public static final String nbMulticastAddresses[] = {
            "239.255.147.111",
            "239.255.147.112",
            "239.255.147.113"
    };

    /**
     * Refers to the same array as AppSettings.channelStates, so writing 1 or 0 at the channel's
     * slot marks that channel busy or free for any code reading that array.
     */
    public static int[] channelFlags = AppSettings.channelStates;

    /**
     * Port that ControlSender sends the status datagrams to.
     */
    public static final int controlPort = 27190;
    /**
     * Port that FFmpeg sends the MPEG-TS stream to.
     */
    public static final int udpPort = 27192;

    /**
     * Pair of the number parsed from the key and the value, one per accepted entry, kept in config
     * order; the lists built from these pairs follow that order and not the numbers.
     */
    public ArrayList urlEntries = new ArrayList();
    public ArrayList subtitleEntries = new ArrayList();
    public ArrayList filePathEntries = new ArrayList();
    public ArrayList durationEntries = new ArrayList();
    /**
     * Paths of the files to play, in play order after any shuffle; FfmpegTask reads it directly.
     */
    public ArrayList<String> filePaths = new ArrayList();
    /**
     * Temporary lists filled through shuffleOrder; when a shuffle happens they replace the main
     * lists.
     */
    public ArrayList<String> shuffledFilePaths = new ArrayList();
    public ArrayList<String> subtitles = new ArrayList();
    public ArrayList<String> shuffledSubtitles = new ArrayList();
    public ArrayList<String> titles = new ArrayList();
    public ArrayList<String> shuffledTitles = new ArrayList();
    /**
     * Raw duration strings; static, so ControlSender and other code see the list of the latest
     * start.
     */
    public static ArrayList<String> durationList = new ArrayList();
    public ArrayList<String> shuffledDurations = new ArrayList();
    /**
     * Durations in milliseconds; "null" entries add nothing here, so this can be shorter than
     * durationList.
     */
    public static ArrayList<Long> durationsMs = new ArrayList();
    public ArrayList<Long> shuffledDurationsMs = new ArrayList();

    /**
     * Random permutation of 0 to filePathCount - 1 used to reorder all lists the same way.
     */
    public ArrayList<Integer> shuffleOrder = new ArrayList();

    /**
     * True when ATRANDOM is above zero; the shuffle still needs the file, duration and subtitle
     * counts to match.
     */
    public boolean randomOrder = false;

    /**
     * Writes the int big-endian, most significant byte first; for example 32000 (0x7D00) gives 00
     * 00 7D 00.
     */
    public static byte[] toBytes(int i)
    {
        byte[] result = new byte[4];

        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) ((i >> 0) & 0xFF);

        return result;
    }
    /**
     * Copies first into an array sized for all inputs, then appends each of the others in order;
     * four 4-byte header fields plus a 100-byte chunk give a 116-byte array.
     */
    public static byte[] concat(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Returning null means clients can't bind; the service is driven through start intents and
     * messages.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        getResources();
    }

    /**
     * Each start resets the parse state, reads the config, builds the play lists and, for a valid
     * channel with files, starts both tasks; START_STICKY lets the system restart it, which
     * arrives with a null intent.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process was killed brings no intent, so no playlist to stream
        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        this.context = this;
        this.context = getApplicationContext();
        // A new Messenger replaces the static one on each start; its CommandHandler uses the
        // looper of the thread running onStartCommand, so commands run there.
        outMessenger = new Messenger(new CommandHandler());

        this.context.getResources();

        settings = new AppSettings();

        urlEntries = new ArrayList();
        subtitleEntries = new ArrayList();
        filePathEntries = new ArrayList();
        durationEntries = new ArrayList();
        filePaths = new ArrayList<String>();
        filePathCount = 0;

        urlList = new ArrayList();
        urlCount = 0;

        randomValue = 0;
        randomOrder = false;
        channelIndex = 0;

        xmlConfig = "";

        Bundle data = intent.getExtras();
        // The caller's messenger is only checked and logged; nothing here sends to it.
        Messenger messenger = (Messenger) data.get("MESSENGER");
        if( messenger == null ) {
            Log.v("eXport-VideoStreamer", "outMessenger is NULL !!! ");
        }
        // The service's own messenger is put under VSTREAMERMESSENGER into the intent it received.
        intent.putExtra( "VSTREAMERMESSENGER", outMessenger );

        xmlConfig = data.getString("XML");

        channelIndex = 0;
        channel = 0;

        String xml_input = xmlConfig;
        // Entries are split on a literal "|" and each must look like "KEY value", for example
        // "FILEPATH0 /sdcard/a.mp4".
        String[] xmlentries = xml_input.split("\\|");

        urlList = new ArrayList<String>();

        filePaths = new ArrayList<String>();

        subtitles = new ArrayList<String>();

        titles = new ArrayList<String>();
        durationList = new ArrayList<String>();
        durationsMs = new ArrayList<Long>();

        if( xmlentries.length > 0 ) {
            for(int i = 0; i < xmlentries.length ; i++)
            {
                // After trimming, the first space separates key from value; an entry without a
                // space, or one starting with a space, is skipped.
                if( xmlentries[i].length() > 0 ) {
                    xmlentries[i] = xmlentries[i].trim();
                    int index = xmlentries[i].indexOf(" ");
                    if( index > 0 && xmlentries[i].length() > index ) {
                        String key = xmlentries[i].substring(0, index);
                        String value = xmlentries[i].substring(index + 1);

                        // Matched by contains, so any key holding ATRANDOM counts; a non-numeric
                        // value parses as 0 and keeps the list in order.
                        if (key.contains("ATRANDOM")) {
                            int rand = 0;
                            try {
                                rand = Integer.parseInt(value);
                            } catch (Exception e) {
                            }
                            randomValue = rand;

                            if (randomValue > 0) {
                                randomOrder = true;
                            } else {
                                randomOrder = false;
                            }
                        } else if (key.contains("L2R")) {
                            int l2r = 0;
                            try {
                                l2r = Integer.parseInt(value);
                            } catch (Exception e) {
                            }
                        } else {
                            // URL keys need digits after "URL", such as URL3; a key containing NB
                            // in any case is skipped.
                            if (key.startsWith("URL") && !key.toUpperCase().contains("NB") ) {
                                String id_str = key.substring(3);
                                if (isNumeric(id_str)) {
                                    urlEntries.add(new Pair(Integer.parseInt(id_str), value));
                                }
                            } else if (key.startsWith("FILEPATH")) {
                                // The suffix after FILEPATH, DURATION or SUBTITLE goes straight to
                                // Integer.parseInt, without the isNumeric check used for URL keys.
                                String id_str = key.substring(8);
                                filePathEntries.add(new Pair(Integer.parseInt(id_str),value));
                            } else if (key.startsWith("DURATION")) {
                                String id_str = key.substring(8);
                                durationEntries.add(new Pair(Integer.parseInt(id_str),value));
                            } else if (key.startsWith("SUBTITLE")) {
                                String id_str = key.substring(8);
                                subtitleEntries.add(new Pair(Integer.parseInt(id_str),value));
                            } else if (key.contains("playURI")) {
                            } else if (key.contains("MCAST")) {

                                // The value must be all digits; "2" picks channel 2, while "5" or
                                // "x" leaves channelIndex at 0 and nothing starts.
                                if (isNumeric(value)) {
                                    int m = Integer.parseInt(value);
                                    channelIndex = m;
                                } else {
                                    channelIndex = 0;
                                }
                                if (channelIndex > 0 && channelIndex < 4) {
                                } else {
                                    channelIndex = 0;
                                }
                            }
                        }
                    }
                }
            }

            // channel is what the start and stop paths use from here on.
            channel = channelIndex;

            // These lists are only filled on API 24 and up; on older versions filePaths stays
            // empty, so filePathCount is 0 and no stream starts.
            if(urlEntries.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for( int i = 0; i < urlEntries.size(); i++ )
                {
                    Pair<Integer,String> p;
                    p = (Pair<Integer,String>)urlEntries.get(i);

                    urlList.add( p.second );
                }
            }

            if(filePathEntries.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for( int i = 0; i < filePathEntries.size(); i++ )
                {
                    Pair<Integer,String> p;
                    p = (Pair<Integer,String>)filePathEntries.get(i);

                    // Each file path also gets a title at the same index, so titles and filePaths
                    // always have equal length.
                    filePaths.add( p.second );

                    // title is the file name without folder and extension
                    currentFileName = p.second.substring( p.second.lastIndexOf('/')+1);
                    // The extension is cut only when the last dot is past index 1, so "a.mp4"
                    // keeps its dot while "clip.mp4" becomes "clip".
                    int dot = currentFileName.lastIndexOf(".");
                    if( dot > 1 ) {
                        currentFileName = currentFileName.substring(0, dot);
                    }

                    String title = "";
                    try {
                        // "/sdcard/Movies/My%20Clip.mp4" gives the title "My Clip"; URLDecoder
                        // also turns '+' into a space.
                        title = URLDecoder.decode(currentFileName, "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        // a stray '%' in the name leaves the title empty
                        Log.v("eXport-VideoStreamer", "URLdecoder Unsupported Encoding");
                    }
                    currentTitle = title;
                    titles.add( title );
                }
            }

            if(durationEntries.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for( int i = 0; i < durationEntries.size(); i++ )
                {
                    Pair<Integer,String> p;
                    p = (Pair<Integer,String>)durationEntries.get(i);

                    durationList.add( p.second );
                }
            }

            if(subtitleEntries.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                for( int i = 0; i < subtitleEntries.size(); i++ )
                {
                    Pair<Integer,String> p;
                    p = (Pair<Integer,String>)subtitleEntries.get(i);

                    subtitles.add( p.second );
                }
            }

            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            Long duration = 0L;

            int ms = 0;

            randomValue = 0;
            currentDuration = "0";
            // durations are given as h:m:s[.ms], m:s[.ms], s.ms or plain milliseconds
            for( int i = 0; i < durationList.size(); i++ ) {
                hours = 0;
                minutes = 0;
                seconds = 0;

                ms = 0;

                currentDuration = durationList.get(i);

                duration = 0L;

                // The literal "null" adds no entry to durationsMs, which then no longer lines up
                // index by index with durationList.
                if( !currentDuration.equals("null") ) {

                    if( currentDuration.contains(":") ) {
                        String hms[] = currentDuration.split(":");
                        String sms[];
                        String ss;
                        String sm;

                        // More than three fields still add an entry, with a duration of 0.
                        if( hms.length > 3 ) {
                            // malformed duration
                        } else if (hms.length > 2) {
                            String fs = "0";
                            // A dot in the seconds field splits it into whole seconds and
                            // fraction, for example "03.250" into "03" and "250".
                            if( hms[2].contains(".") ) {
                                sms = hms[2].split("\\.");
                                fs = sms[0];
                                ss = sms[1];
                            } else {
                                sms = null;
                                fs = hms[2];
                                ss = "0";
                            }

                            String sh = hms[0];
                            sm = hms[1];

                            hours = 0;
                            if (isNumeric(sh)) {
                                hours = Integer.parseInt(sh);
                            }

                            minutes = 0;
                            if (isNumeric(sm)) {
                                minutes = Integer.parseInt(sm);
                            }

                            seconds = 0;
                            if (isNumeric(fs)) {
                                seconds = Integer.parseInt(fs);
                            }

                            ms = 0;
                            if (isNumeric(ss)) {
                                // Two zeros are appended and the first three digits kept, so "5"
                                // becomes 500, "25" becomes 250 and "2500" becomes 250.
                                ms = Integer.parseInt((ss + "00").substring(0, 3));
                            }

                            // The digits after the dot are thousandths of a second (".5" is 500):
                            // "1:02:03.250" gives (3600 + 120 + 3) * 1000 + 250 = 3723250.
                            duration = (long) (hours * 3600 + minutes * 60 + seconds);
                            duration = duration * 1000 + ms;
                        } else if( hms.length > 1 ) {

                            String fs = "0";
                            if( hms[1].contains(".") ) {
                                sms = hms[1].split("\\.");
                                fs = sms[0];
                                sm = sms[1];
                            } else {
                                sms = null;
                                fs = hms[1];
                                sm = "0";
                            }

                            String sh = hms[0];

                            minutes = 0;
                            if (isNumeric(sh)) {
                                minutes = Integer.parseInt(sh);
                            }

                            seconds = 0;
                            if (isNumeric(fs)) {
                                seconds = Integer.parseInt(fs);
                            }

                            ms = 0;
                            if (isNumeric(sm)) {
                                ms = Integer.parseInt((sm + "00").substring(0, 3));
                            }

                            duration = (long) (minutes * 60 + seconds);
                            duration = duration * 1000 + ms;
                        }
                    } else if (!currentDuration.contains(".")) {
                        duration = 0L;

                        try {
                            duration = Long.parseLong(currentDuration);
                        } catch (Exception e) {
                            duration = 0L;
                        }
                    } else {
                        // Seconds with a fraction: "12.3" gives 12 * 1000 + 300 = 12300.
                        String fs, sm;
                        String sms[];
                        sms = currentDuration.split("\\.");
                        fs = sms[0];
                        sm = sms[1];

                        int seconds1 = 0;
                        if (isNumeric(fs)) {
                            seconds1 = Integer.parseInt(fs);
                        }
                        int ms1 = 0;
                        if (isNumeric(sm)) {
                            ms1 = Integer.parseInt((sm + "00").substring(0, 3));
                        }
                        duration = 0L;
                        duration = seconds1 * 1000L + ms1;
                    }

                    durationsMs.add(duration);
                }
            }

            // Sum of the parsed durations; entries skipped as "null" add nothing.
            totalDuration = 0L;
            for( int i = 0; i < durationsMs.size(); i++ ) {
                totalDuration += durationsMs.get(i);
            }

            urlCount = urlList.size();

            filePathCount = filePaths.size();
            durationCount = durationsMs.size();
            int subs_count = subtitles.size();

            // Titles always match the file count, so the other checks decide whether to shuffle;
            // when counts differ the config order is kept.
            if( randomOrder && (filePathCount == durationCount) && (filePathCount == subs_count) ) {

                shuffleOrder = new ArrayList<>();
                for( int i = 0; i < filePathCount; i++ ) {
                    shuffleOrder.add( i );
                }
                // SecureRandom gives a new order on each start.
                Collections.shuffle( shuffleOrder, new SecureRandom() );

                shuffledFilePaths = new ArrayList<String>();
                shuffledTitles = new ArrayList<String>();
                shuffledSubtitles = new ArrayList<String>();
                shuffledDurations = new ArrayList<String>();
                shuffledDurationsMs = new ArrayList<Long>();

                // One permutation is applied to all five lists so each file keeps its own title,
                // subtitle and durations; order [2, 0, 1] puts old file 2 first.
                for( int j = 0; j < shuffleOrder.size(); j++ ) {
                    shuffledFilePaths.add(  filePaths.get( shuffleOrder.get(j) )  );
                    shuffledTitles.add(  titles.get( shuffleOrder.get(j) )  );
                    shuffledSubtitles.add(  subtitles.get( shuffleOrder.get(j) )  );
                    shuffledDurations.add(  durationList.get( shuffleOrder.get(j) )  );
                    shuffledDurationsMs.add(  durationsMs.get( shuffleOrder.get(j) )  );
                }

                // Swapping in the shuffled lists also replaces the static durationList and
                // durationsMs, which ControlSender reads.
                if( filePathCount > 0 ) {
                    filePaths = shuffledFilePaths;
                    titles = shuffledTitles;
                    subtitles = shuffledSubtitles;
                    durationList = shuffledDurations;
                    durationsMs = shuffledDurationsMs;

                    currentIndex = 0;
                }
            }

            currentIndex = 0;
            String url0;
            if( filePathCount > 0 ) {
                url0 = filePaths.get(0);

                if( subtitles.size() > 0 ) {
                    String si = subtitles.get(0);
                }

                // Start from the first file; the start code below uses playIndex to pick the
                // initial title and duration.
                playIndex = 0;

                if( durationsMs.size() > 0 ) {
                    curDuration = durationsMs.get(0);

                    // Joins with commas and no trailing comma, for example "1:00" and "2:30" give
                    // "1:00,2:30".
                    durationTable = "";
                    for (int i = 0; i < durationList.size(); i++) {
                        if( i < durationList.size() - 1 )
                            durationTable += durationList.get(i) + ",";
                        else
                            durationTable += durationList.get(i);
                    }
                }
                if( titles.size() > 0 ) {
                    titleTable = "";
                    for (int i = 0; i < titles.size(); i++) {
                        if( i < titles.size() - 1 )
                            titleTable += titles.get(i) + ",";
                        else
                            titleTable += titles.get(i);
                    }
                }
            }
        }
        try {
            // On API 21 and up the first entry of SUPPORTED_ABIS is the preferred ABI; older
            // versions use CPU_ABI. Errors here are only logged.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                cpuAbi = Build.SUPPORTED_ABIS[0];
            } else {
                cpuAbi = Build.CPU_ABI;
            }

            if (cpuAbi.contains("armeabi-v7a")) {
            } else if (cpuAbi.contains("x86_64")) {
            } else if (cpuAbi.contains("x86")) {
            } else if (cpuAbi.contains("armeabi")) {
            }
        } catch(UnsatisfiedLinkError er) {
            Log.v("eXport-VideoStreamer", "supported abi " + cpuAbi + " ffmpeg library not found ", er);
        } catch(Exception e) {
            Log.v("eXport-VideoStreamer", "supported abi " + cpuAbi + " ffmpeg library not loaded exception ", e);
        }

        // Streaming needs a channel from 1 to 3 and at least one file path.
        if( channel > 0 && channel < 4 ) {
            if( filePathCount > 0 ) {
                int port = udpPort;

                // A previous stop leaves running false and stopped true; without resetting them
                // FfmpegTask would skip every file and ControlSender would exit at once.
                running.set(true);
                stopped.set(false);

                settings = new AppSettings();
                channelFlags = AppSettings.channelStates;
                // Marks this channel busy in the shared channel state array.
                channelFlags[ channel ] = 1;
                AppSettings.channelStates = channelFlags;

                if (filePaths.size() > 0 &&  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if( titles.size() > 0 ) {
                        // playIndex is 0 here, so the initial title and duration are those of the
                        // first file.
                        currentTitle = titles.get(playIndex);
                    }
                    if( durationsMs.size() > 0 ) {
                        curDuration = durationsMs.get(playIndex);
                    }

                    ffmpegTask = new FfmpegTask();
                    // Arguments are channel, stream group address and port; FfmpegTask uses the
                    // last two for the FFmpeg output URL.
                    ffmpegTask.execute(Integer.toString(channel), AppSettings.groupAddress(nbMulticastAddresses[ channel - 1 ]), Integer.toString(port));

                    String url = "udp://" + nbMulticastAddresses[ channel - 1 ] + ":" + port;

                    Uri videoUri  = Uri.parse(url);


                    controlSender = new ControlSender();
                    // Same argument layout for the control group; ControlSender takes its send
                    // port from the third argument, here controlPort.
                    controlSender.execute(Integer.toString(channel), AppSettings.groupAddress(multicastAddresses[ channel - 1 ]), Integer.toString(controlPort));
                }
            }
        }

        return Service.START_STICKY;
    }

    /**
     * Clears the flags before dropping the tasks so their loops see the stop; a task keeps running
     * until it next checks them.
     */
    @Override
    public final void onDestroy() {
        running.set(false);
        stopped.set(true);

        if( channel > 0 && channel < 4 ) {
            // Frees this channel's slot so the shared state shows it idle.
            channelFlags[ channel ] = 0;
            if( settings != null )
                AppSettings.channelStates = channelFlags;
        }

        // Cancels the FFmpeg run in progress, but only while the play loop is active.
        if( transcoding ) {
            transcoding = false;
            FFmpeg.cancel();
        }

        // The task isn't interrupted here; the cancelled flag makes it stop at its next file
        // boundary and skip the end-of-list message.
        if (ffmpegTask != null) {
            ffmpegTask.cancelled = true;
            ffmpegTask = null;

        }

        if( controlSender != null ) {
            controlSender.cancelled = true;
            controlSender = null;
        }

        super.onDestroy();
    }

    /** Messenger command handling */
    public final class CommandHandler extends Handler
    {
        @Override
        public final void handleMessage(Message msg) {
            int what = msg.what;
            switch (what)
            {
                // Unlike 7005, this leaves the current FFmpeg run going; FfmpegTask sees stopped
                // and cancelled and plays no further file.
                case 7000:
                    running.set(false);
                    stopped.set(true);

                    if( channel > 0 && channel < 4 ) {
                        channelFlags[ channel ] = 0;
                        if( settings != null )
                            AppSettings.channelStates = channelFlags;
                    }

                    if (ffmpegTask != null) {
                        ffmpegTask.cancelled = true;
                        ffmpegTask = null;
                    }

                    if( controlSender != null ) {
                        controlSender.cancelled = true;
                        controlSender = null;
                    }

                    Object sender = msg.obj;
                    // Only a String in msg.obj makes this command end the service as well.
                    if( sender != null && sender instanceof String) {
                        stopSelf();
                    }
                    break;

                case 7002:
                    break;

                // Also sent by FfmpegTask after the last file and by sendStopMessage, so normal
                // end and outside stops follow the same path.
                case 7005:
                    running.set(false);
                    stopped.set(true);

                    if( channel > 0 && channel < 4 ) {
                        channelFlags[ channel ] = 0;
                        if( settings != null )
                            AppSettings.channelStates = channelFlags;
                    }

                    if( transcoding ) {
                        transcoding = false;
                        FFmpeg.cancel();
                    }

                    if (ffmpegTask != null) {
                        ffmpegTask.cancelled = true;
                        ffmpegTask = null;
                    }

                    if( controlSender != null ) {
                        controlSender.cancelled = true;
                        controlSender = null;
                    }

                    stopSelf();
                    break;
            }
        }
    }

    /**
     * Runs through filePaths, streaming each file with FFmpeg, and on an uncancelled finish sends
     * 7005 to the service; stop paths end it by setting its cancelled flag.
     */
    public final class FfmpegTask extends CancellableResultTask<String> {

        @Override
        public final void doInBackground(Object... params) {
            String[] args = (String[]) params;

            String t_nbChannel = null;

            // args[1] is the stream group address and args[2] the port, both used in the FFmpeg
            // output URL.
            if( args != null && args.length > 1 ) {
                Integer.parseInt(args[0]);

                t_nbChannel = args[1];

                if( args.length > 2 ) {
                    Integer.parseInt(args[2]);
                }
            }

            // On API below 24 the task does nothing and sends no stop message.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {

                multicastVideoChannel.transcoding = true;

                // Files play one after another: FFmpeg.execute returns only when a file finishes,
                // so the next file starts right after.
                for (playIndex = 0; playIndex < filePaths.size(); playIndex++) {

                    // stopped, and this task's cancelled flag, are checked before each file, so a
                    // stop takes effect at the next file boundary even if a new start follows.
                    if( !stopped.get() && !cancelled ) {
                        // Publishing the index here lets ControlSender report which file is
                        // playing.
                        currentIndex = playIndex;

                        if( titles != null && titles.size() > playIndex ) {
                            currentTitle = titles.get(playIndex);
                        }

                        if( durationsMs != null && durationsMs.size() > playIndex ) {
                            curDuration = durationsMs.get(playIndex);
                        }

                        String inputURI = filePaths.get(playIndex);

                        // The file is streamed in real time to the channel's stream group.
                        int rc = FFmpeg.execute("-re", "-i", inputURI, "-c", "copy", "-f", "mpegts", "udp://" + t_nbChannel + ":" + args[2]);
                        // A return code of 0 means FFmpeg finished the file; other codes are
                        // logged and the next file still plays.
                        Log.v("eXport-VideoStreamer", "FFmpeg Command execution " + (rc == 0 ? "completed" : "failed") + " with rc= " + rc);
                    } else {
                        // Pushing the index to the end makes the loop exit after its increment.
                        playIndex = filePaths.size(); //Stop!
                    }
                }

                // A task that a stop cancelled leaves the channel to whatever started since
                if( cancelled ) {
                    return;
                }
                // Clearing running ends the ControlSender loop, and 7005 through the service's own
                // handler frees the channel and stops the service.
                multicastVideoChannel.transcoding = false;

                running.set(false);

                stopMessage = Message.obtain(null, 7005);
                if( outMessenger != null ) {
                    try {
                        outMessenger.send(stopMessage);
                    } catch (android.os.RemoteException e1) {
                    }
                }
            }

        }

    }

    /**
     * Every 11 seconds or so, while running is set and it isn't cancelled, builds the status text
     * and sends it as one or more datagrams to the control group.
     */
    public final class ControlSender extends BackgroundTask<String> {

        public String address = "";

        /**
         * Size of each scratch buffer; every sent datagram is trimmed to its 16-byte header plus
         * the data length.
         */
        public final int packetSize = 32760;
        public InetAddress group = null;
        /**
         * Default port, replaced by the third argument when one is passed.
         */
        public int port = 27194;
        public MulticastSocket socket = null;

        public String controlText = "";

        public byte[] payload = null;
        /**
         * Payloads up to this many bytes go out in one datagram; larger ones are split into chunks
         * of this size.
         */
        public final int chunkSize = 32000;

        /**
         * Byte position of the current chunk in the payload, written into the second header field.
         */
        public int offset = 0;
        public int dataPacketSize = 0;
        public int totalLength = 0;

        @Override
        public final Void doInBackground( String... args ) {

            if( args != null && args.length > 1 ) {
                Integer.parseInt(args[0]);

                address = args[1];

                if( args.length > 2 ) {
                    port = Integer.parseInt(args[2]);
                }
            }

            // An unknown host leaves group null, and a socket error leaves socket null; either way
            // nothing is sent and the method returns.
            try {
                group = InetAddress.getByName(address);
            } catch( UnknownHostException ex ) {
            }

            try {
                socket = new MulticastSocket(port);

                // The send buffer is larger than the biggest datagram sent, a 32000-byte chunk
                // plus 16 header bytes.
                socket.setSendBufferSize(32768);

                // TTL 8 lets the datagrams cross at most eight router hops.
                socket.setTimeToLive(8);
            } catch (IOException e) {
            }

            if( group != null && socket != null ) {

                // The loop ends when running is cleared or this task is cancelled.
                while( running.get() && !cancelled ) {

                        offset = 0;
                        dataPacketSize = 0;
                        totalLength = 0;

                        controlText = "";

                        // The whole round, sleeps included, runs only while durationList has
                        // entries.
                        if( durationList.size() > 0 ) {
                            // curDuration is refreshed from durationsMs only when the index is in
                            // range; otherwise the last value is reported.
                            if( durationsMs.size() > currentIndex ) {
                                curDuration = durationsMs.get(currentIndex);
                            }

                            durationTable = "";
                            for (int i = 0; i < durationList.size(); i++) {
                                if( i < durationList.size() - 1 )
                                    durationTable += durationList.get(i) + ",";
                                else
                                    durationTable += durationList.get(i);
                            }
                        }

                        if( titles.size() > 0 ) {
                            titleTable = "";
                            for (int i = 0; i < titles.size(); i++) {
                                if( i < titles.size() - 1 )
                                    titleTable += titles.get(i) + ",";
                                else
                                    titleTable += titles.get(i);
                            }
                        }

                        // Newline-separated key=value lines, such as "url_cur=1", "cur_position=0"
                        // and "cur_duration=125500"; cur_position is always sent as 0.
                        controlText += "url_cur=" + currentIndex + "\n";
                        controlText += "cur_position=0" + "\n";
                        controlText += "cur_duration=" + curDuration + "\n";
                        controlText += "tot_duration=" + totalDuration + "\n";

                        controlText += "texttitle=" + currentTitle + "\n";
                        controlText += "durationtable=" + durationTable + "\n";
                        controlText += "titletable=" + titleTable + "\n";

                        payload = controlText.getBytes(Charset.forName("UTF-8"));

                        if( payload != null ) {
                            if (payload.length > 2) {

                                byte[] buffer = new byte[packetSize];

                                // every packet carries a 16-byte header: stream id, offset, packet length, total length
                                byte[] strmId = toBytes(0);

                                // The flags are checked again and a one-second pause taken before
                                // sending, so a stop in between sends nothing.
                                if (running.get() && !cancelled) {

                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception ee) {
                                        EffectUtils.logException("sendMulticastControlData Thread sleep exception ", ee, "eXport-VideoStreamer");
                                    }

                                    // Below API 19 the payload is empty and nothing is sent this
                                    // round.
                                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
                                        payload = controlText.getBytes(StandardCharsets.UTF_8);
                                    else
                                        payload = new byte[]{};

                                    if( payload.length > 0 ) {

                                        totalLength = payload.length;

                                        byte[] bufferArray = new byte[packetSize];
                                        // A 70000-byte payload makes ceil(70000 / 32000) = 3
                                        // chunks, sent with offsets 0, 32000 and 64000 and lengths
                                        // 32000, 32000 and 6000.
                                        if( payload.length > chunkSize ) {
                                            double chunksPerPacket = Math.ceil((double)payload.length / (double)chunkSize);

                                            byte[][] chunks = new byte[(int)chunksPerPacket][chunkSize];
                                            int chunkOffset = 0;
                                            for (int i = 0; i < chunks.length; i++) {
                                                if ((chunkOffset + chunkSize) > payload.length) {
                                                    System.arraycopy(payload, chunkOffset, chunks[i], 0, payload.length - chunkOffset);
                                                } else {
                                                    System.arraycopy(payload, chunkOffset, chunks[i], 0, chunkSize);
                                                }
                                                chunkOffset += chunkSize;
                                            }

                                            for( int i = 0; i < chunks.length; i++ ) {

                                                if (i < (chunks.length - 1) ) {
                                                    dataPacketSize = chunks[ i ].length;
                                                } else {
                                                    // The last chunk's length is what remains, 70000 -
                                                    // 64000 = 6000 in the example, not the full chunk
                                                    // size.
                                                    dataPacketSize = totalLength - offset;
                                                }

                                                byte[] pckId = toBytes(offset);
                                                byte[] pckLen = toBytes(dataPacketSize);
                                                byte[] totalLen = toBytes(totalLength);

                                                final byte[] outdata = concat(strmId,
                                                        pckId,
                                                        pckLen,
                                                        totalLen,
                                                        chunks[ i ]);

                                                if( outdata != null && outdata.length > 16 ) {
                                                    buffer = new byte[packetSize];
                                                    // Trimming to 16 + dataPacketSize drops the zero
                                                    // padding of a short last chunk.
                                                    buffer = Arrays.copyOfRange(outdata, 0, dataPacketSize + 16);
                                                    try {
                                                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, group, port);
                                                        try {
                                                            socket.send(packet);
                                                        } catch (IOException ed) {
                                                            Log.v("eXport-VideoStreamer", "sendMulticastControlData IO error sending packet " + ed);
                                                        }
                                                    } catch (Exception eb) {
                                                        EffectUtils.logException("sendMulticastControlData Exception on write ", eb, "eXport-VideoStreamer");
                                                    }
                                                }

                                                // Advances by the bytes just sent, giving the next
                                                // chunk's offset field.
                                                offset += dataPacketSize;
                                            }
                                        } else {
                                            // A payload that fits in one chunk gets offset 0 and a
                                            // packet length equal to its total length; 400 bytes
                                            // go out as one 416-byte datagram.
                                            byte[] pckId = toBytes(0);

                                            dataPacketSize = payload.length;
                                            byte[] pckLen = toBytes(dataPacketSize);
                                            byte[] totalLen = toBytes(dataPacketSize);

                                            final byte[] outdata = concat(strmId,
                                                    pckId,
                                                    pckLen,
                                                    totalLen,
                                                    payload);

                                            if( outdata != null ) {
                                                if( outdata.length > 16 ) {
                                                    buffer = new byte[packetSize];
                                                    buffer = Arrays.copyOfRange(outdata, 0, dataPacketSize + 16);
                                                    try {
                                                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length, group, port);
                                                        try {
                                                            socket.send(packet);
                                                        } catch (IOException ed) {
                                                            Log.v("eXport-VideoStreamer", "sendMulticastControlData IO error sending packet " + ed);
                                                        }
                                                    } catch (Exception eb) {
                                                        Log.v("eXport-VideoStreamer", "sendMulticastControlData Exception on write " + eb);
                                                    }
                                                }
                                            } else {
                                                Log.v("eXport-VideoStreamer", "sendMulticastControlData buffer bytes_to_send is NULL!!!");
                                            }
                                        }
                                    }
                                }

                            }

                            // Ten-second pause after each round, on top of the one-second pause
                            // before sending.
                            try {
                                Thread.sleep(10000);
                            } catch (Exception ee) {
                                EffectUtils.logException("sendMulticastControlData Thread sleep exception ", ee, "eXport-VideoStreamer");
                            }
                        }

                }
                // The socket is closed only after the loop ends through running or cancelled.
                socket.close();
            }

            return null;
        }
    }

    /**
     * Accepts only non-empty strings made entirely of digits, so "-5", "1.5" and "" all return
     * false.
     */
    public static boolean isNumeric(String str)
    {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (char c : str.toCharArray())
        {
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    /**
     * Usable from outside the service: it clears running, which ends ControlSender, and sends 7005
     * to the handler for a full stop; with no handler set, only running is cleared.
     */
    public static void sendStopMessage() {
        running.set(false);
        stopMessage = Message.obtain(null, 7005);
        if( outMessenger != null ) {
            try {
                outMessenger.send(stopMessage);
            } catch (RemoteException e) {
            }
        }
    }

    public multicastVideoChannel() {
    }

}
