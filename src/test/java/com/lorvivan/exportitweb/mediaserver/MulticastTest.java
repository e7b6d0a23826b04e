package com.lorvivan.exportitweb.mediaserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvivan.exportitweb.activity.MainScreenTest;
import com.lorvivan.exportitweb.activity.ServerTest;
import com.lorvivan.exportitweb.activity.eXportitServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.AppSettings;
import app.config.ConfigDatabase;
import app.config.DisplayEntry;

/** The channels stream to 127.0.0.1 (the MulticastHost setting), where receiver sockets listen. */
@RunWith(RobolectricTestRunner.class)
public class MulticastTest {
    private eXportitServer server;
    private int port;
    private File media;
    /**
     * Filled by receive; closing a socket in closeReceivers makes its reader thread's receive
     * throw, which ends that thread.
     */
    private final List<DatagramSocket> receivers = new CopyOnWriteArrayList<>();

    @Before
    public void serverWithTracks() throws Exception {
        // Both are reset before openMainScreen, so the database written below is the one the main
        // screen sets up in this test.
        AppSettings.dbHelper = null;
        AppSettings.database = null;
        server = MainScreenTest.openMainScreen();
        port = ServerTest.freePort();
        // All settings are written before startServer, so the server starts with this port and
        // with multicast on.
        ConfigDatabase.putValue(ServerTest.database(server), "port", Integer.toString(port));
        ConfigDatabase.putValue(AppSettings.database, "MulticastHost", "127.0.0.1");
        ConfigDatabase.putValue(AppSettings.database, "EnableMulticast", "1");
        ServerTest.startServer(server);
        media = Files.createTempDirectory("tracks").toFile();
        // Each tone lasts 2 seconds; the clip is 2 seconds at 10 frames a second, so 20 frames;
        // the cover is a single 64x64 frame.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=2", media + "/first song.wav");
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=660:duration=2", media + "/second.wav");
        ffmpeg("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2", "-c:v", "mpeg2video", media + "/clip.mpg");
        ffmpeg("-f", "lavfi", "-i", "color=c=red:size=64x64", "-frames:v", "1", media + "/cover.png");
        // Text under a .wav name, so ffmpeg cannot decode it; the first test expects its run to be
        // logged as failed.
        Files.write(new File(media, "broken.wav").toPath(), "not a sound".getBytes(StandardCharsets.UTF_8));
        // shared with the default user's category; cover.png is not shared
        for (String name : new String[] { "first song.wav", "broken.wav", "second.wav", "clip.mpg" }) {
            // The category follows the suffix: clip.mpg goes under video, the three .wav files
            // under audio.
            ConfigDatabase.insertMedia(AppSettings.database, name.endsWith("mpg") ? "video" : "audio",
                    new DisplayEntry(name, name, media + "/" + name, "", "", 0, true));
        }
    }

    @After
    public void closeReceivers() {
        for (DatagramSocket socket : receivers) socket.close();
        MainScreenTest.runAction(server, 3);
    }

    private static void ffmpeg(String... arguments) throws Exception {
        // Prepends "ffmpeg -y -loglevel error": -y overwrites an existing output and only errors
        // are printed, so ffmpeg("-i", "a", "b") runs seven words.
        String[] command = new String[arguments.length + 4];
        command[0] = "ffmpeg";
        command[1] = "-y";
        command[2] = "-loglevel";
        command[3] = "error";
        System.arraycopy(arguments, 0, command, 4, arguments.length);
        // A nonzero exit fails the set-up instead of leaving a missing file for a later test to
        // trip on.
        assertEquals(0, new ProcessBuilder(command).start().waitFor());
    }

    /** Collects what arrives at 127.0.0.1:port, one entry a datagram. */
    private List<byte[]> receive(int port) throws Exception {
        // Created unbound because reuse of the address must be set before bind; this lets every
        // test bind the same fixed ports again.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress("127.0.0.1", port));
        // The 200 ms timeout only wakes receive so the loop can see that the socket was closed.
        socket.setSoTimeout(200);
        receivers.add(socket);
        List<byte[]> datagrams = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            // 70000 bytes is more than the largest UDP payload (65507 bytes over IPv4), so no
            // datagram is cut short.
            byte[] buffer = new byte[70000];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // Copied because the buffer is reused for the next packet.
                    datagrams.add(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
                } catch (SocketTimeoutException e) {
                } catch (Exception e) {
                    // Any other failure, such as the one closing the socket gives, ends the reader
                    // thread.
                    return;
                }
            }
        }).start();
        return datagrams;
    }

    private void ask(String query) throws Exception {
        // One GET to /multicast; only the status code is checked, and the body is never read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/multicast?" + query).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    private static String xml(String... entries) throws Exception {
        // URLEncoder turns spaces into + and | into %7C, so xml("A 1", "B 2") gives
        // "XML=A+1%7CB+2".
        return "XML=" + URLEncoder.encode(String.join("|", entries), "UTF-8");
    }

    private static String controlTexts(List<byte[]> datagrams) {
        StringBuilder all = new StringBuilder();
        // The first 16 bytes of each datagram are skipped and the rest is read as UTF-8, so every
        // datagram must be at least 16 bytes long, or the String constructor throws.
        for (byte[] d : datagrams) all.append(new String(d, 16, d.length - 16, StandardCharsets.UTF_8)).append('\n');
        return all.toString();
    }

    @Test
    public void audioChannelStreamsTracksInOrderWithControlAndCoverImages() throws Exception {
        // Port 0 picks a free port, which is read back through getAddress for the IMAGE1 URL.
        HttpServer covers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = Files.readAllBytes(new File(media, "cover.png").toPath());
        covers.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        covers.start();
        // All receivers are bound before ask, so no datagram sent at the start is lost.
        List<byte[]> audio = receive(27193);
        List<byte[]> control = receive(27190);
        List<byte[]> images = receive(27194);
        // the unshared file's duration goes with it
        ask(xml("FILEPATH1 " + media + "/first song.wav", "FILEPATH2 " + media + "/broken.wav", "FILEPATH3 " + media + "/cover.png",
                "FILEPATH4 " + media + "/second.wav",
                "DURATION1 0:02", "DURATION2 0:01", "DURATION3 0:03", "DURATION4 0:02.5", "MCAST_CHAN 4",
                "IMAGE1 http://127.0.0.1:" + covers.getAddress().getPort() + "/cover.png"));
        // The checks below rely on hostServices returning only after the channel has played its
        // whole playlist.
        MainScreenTest.hostServices(server);
        covers.stop(0);

        // More than 50 datagrams across about 4 seconds of playable audio.
        assertTrue(audio.size() > 50);
        // the tracks in order, the unreadable one logged and passed over, the unshared one left out
        List<String> runs = new java.util.ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("eXport-AudioStreamer")) {
            // Each FFmpeg message must contain " with", since indexOf returning -1 would make
            // substring throw.
            if (item.msg.startsWith("FFmpeg")) runs.add(item.msg.substring(0, item.msg.indexOf(" with")));
        }
        // One run per shared track in playlist order; cover.png, which is not shared, gets no run
        // at all.
        assertEquals(java.util.Arrays.asList("FFmpeg Command execution completed", "FFmpeg Command execution failed",
                "FFmpeg Command execution completed"), runs);
        String texts = controlTexts(control);
        assertTrue(texts, texts.contains("url_cur=0\n"));
        assertTrue(texts.contains("texttitle=first song\n"));
        assertTrue(texts.contains("titletable=first song,broken,second\n"));
        assertTrue(texts.contains("durationtable=0:02,0:01,0:02.5\n"));
        // 2000 + 1000 + 2500 ms = 5500; the dropped 0:03 of cover.png is not counted.
        assertTrue(texts.contains("tot_duration=5500\n"));
        assertFalse(images.isEmpty());
        // Channel 4 was picked by MCAST_CHAN 4 and is back at 0 once the playlist ends.
        assertEquals(0, AppSettings.channelStates[4]);
    }

    @Test
    public void videoChannelStreamsAClipAndAStopEndsItAndTheService() throws Exception {
        List<byte[]> video = receive(27192);
        List<byte[]> control = receive(27190);
        // The same clip twice, with durations in milliseconds; MCAST 1 picks channel 1, which is
        // checked in channelStates[1].
        ask(xml("FILEPATH1 " + media + "/clip.mpg", "FILEPATH2 " + media + "/clip.mpg", "DURATION1 2000", "DURATION2 2000", "MCAST 1"));
        // The stop comes from another thread because hostServices blocks this one until the
        // channel ends.
        new Thread(() -> {
            try {
                while (video.size() < 20) Thread.sleep(20);
                ask("stop=video");
            } catch (Exception e) {
            }
        }).start();
        long start = System.currentTimeMillis();
        MainScreenTest.hostServices(server);
        assertTrue(video.size() >= 20);
        // Both clips together last 4000 ms, so a run under 3500 ms means the stop cut playback
        // short.
        assertTrue("stopped during the first clip", System.currentTimeMillis() - start < 3500);
        assertEquals(0, AppSettings.channelStates[1]);
        // A clip listed twice keeps both of its titles.
        assertTrue(controlTexts(control).contains("titletable=clip,clip"));
    }

    @Test
    public void aRestartWithoutIntentStopsAndAStrayPercentInANameStartsTheChannel() throws Exception {
        for (Class<? extends android.app.Service> channel : java.util.Arrays.asList(multicastAudioChannel.class, multicastVideoChannel.class)) {
            android.app.Service service = org.robolectric.Robolectric.buildService(channel).create().get();
            // With a null intent, each channel returns START_NOT_STICKY and stops itself.
            assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
            assertTrue(org.robolectric.Shadows.shadowOf(service).isStoppedBySelf());
        }
        // The extra is passed raw, not URL-encoded as ask does, so a % that has no two hex digits
        // after it reaches the service; the file itself does not exist.
        android.content.Intent intent = new android.content.Intent().putExtra("XML", "FILEPATH1 " + media + "/100% clip.mpg|DURATION1 2000");
        multicastVideoChannel video = org.robolectric.Robolectric.buildService(multicastVideoChannel.class, intent).create().get();
        video.onStartCommand(intent, 0, 1);
        // The test expects the titles list to hold one empty string.
        assertEquals(java.util.Arrays.asList(""), video.titles);
    }
}
