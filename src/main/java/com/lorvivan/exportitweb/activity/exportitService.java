/*
 * Runs an Android service that loads its settings from the config database, opens a plain HTTP
 * listener and, when a certificate is available, a TLS listener, then serves shared media files to
 * Basic-authenticated users on one thread per connection. A handler on the main looper receives
 * control messages through serviceMessenger and drives settings reloads, listener reopening and
 * stopping. onStartCommand must run first, so that replyMessenger and AppSettings hold the
 * caller's messenger, the context and the database. Each request goes through serve, which answers
 * ACME challenges, resolves the user's categories, then either relays a multicast request or
 * checks the path against the media tables before streaming the file.
 */
package com.lorvivan.exportitweb.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.shredzone.acme4j.util.CertificateUtils;
import org.shredzone.acme4j.util.KeyPairUtils;

import app.config.AppSettings;
import app.config.ConfigDatabase;
import app.config.HotspotStartCallback;
import app.splitinstall.PasswordCipher;
import com.lorvivan.exportitweb.mediaserver.multicastAudioChannel;
import com.lorvivan.exportitweb.mediaserver.multicastVideoChannel;

/**
 * The media server. Started by the main screen with its Messenger in extra "MESSENGER", it loads
 * the settings, opens its HTTP listener on the configured port and serves the shared media files
 * by the URLs the media tables hold. Its handler answers the main screen and the dialogs: 9301
 * state (StatusQueryTask), 9302 stop (StopTask), 9500-9507 settings changed (ReplyOkTask); saved
 * server settings with a public domain start GetCertificateForDomain, whose end (9737) it passes on
 * to the main screen. With the domain's certificate it also answers HTTPS on HttpsPort.
 */
public class exportitService extends Service
{
    /**
     * Set by a stop message and cleared on every start; static, so other classes can read it.
     */
    public static boolean                  stopRequested      = false;
    /**
     * The port the plain listener actually bound, compared with AppSettings.port on the next start
     * to decide whether to reopen; it keeps its last value after the listener closes.
     */
    public static int                      serverPort         = 0;
    /**
     * True when the active network was connected at the last loadSettings; recomputed on each
     * call.
     */
    public static boolean                  networkReady       = false;
    public static Messenger                remoteMessenger    = null;

    /**
     * Messenger from the last start intent's MESSENGER extra; it gets the forwarded certificate
     * results and is passed on to the multicast channels.
     */
    public Messenger                       replyMessenger     = null;
    public Message                         replyMessage       = null;
    public Messenger                       clientMessenger    = null;
    public Message                         outgoingMessage    = null;
    /**
     * Set when the plain listener opens; an accept thread clears it on exit only if its socket is
     * still the current plain listener, so TLS threads and replaced listeners leave it as is.
     */
    public boolean                         listenerRunning    = false;
    /**
     * True only while the plain listener is bound; the TLS listener is opened only while it holds.
     */
    public boolean                         serverRunning      = false;
    public boolean                         stoppingListener   = false;
    /**
     * Number of rows in parms at the last loadSettings, including rows the loop ignores; 0 for an
     * empty table.
     */
    public int                             configState        = 0;
    /**
     * userNameSet and passwordSet are each true when any users row has a non-empty value, not
     * necessarily the same row.
     */
    public boolean                         userNameSet        = false;
    public boolean                         passwordSet        = false;

    // local-only Wi-Fi access point
    public WifiManager.LocalOnlyHotspotReservation hotspotReservation = null;
    public String                          hotspotSsid        = "";
    public String                          hotspotPassword    = "";
    public int                             hotspotIp          = 0;
    public boolean                         hotspotActive      = false;
    public InetAddress                     localAddress       = null;

    /**
     * Replaced or nulled by closeListener; accept compares its socket with this field to know
     * whether it is still current.
     */
    public ServerSocket                    listener           = null;
    /**
     * Always closed before a new one opens, so at most one HTTPS socket exists.
     */
    public ServerSocket                    tlsListener        = null;
    // the http-01 tokens of the certificate service's running challenges, with their key
    // authorizations
    public static final Map<String, String> acmeChallenges    = new ConcurrentHashMap<>();
    /**
     * Runs on the main looper, so control messages and the hotspot callback are handled one at a
     * time, but not serialized against the accept and serve threads.
     */
    public final Handler                   handler            = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 9301:
                    new StatusQueryTask(exportitService.this).run();
                    break;
                case 9737:
                    // the certificate service's end: HttpsPort serves a new certificate, and the
                    // main screen hears of it
                    if (msg.arg1 == 1 && serverRunning)
                    {
                        openTlsListener();
                    }
                    try
                    {
                        if (replyMessenger != null)
                        {
                            // Message.obtain(msg) sends a copy, because the incoming message is
                            // recycled once handleMessage returns and cannot be sent again.
                            replyMessenger.send(Message.obtain(msg));
                        }
                    }
                    catch (RemoteException e)
                    {
                    }
                    break;
                case 9302:
                    // Order matters: flags first, then both sockets closed, StopTask run, then
                    // stopSelf; the later onDestroy finds listener already null, so closing again
                    // does nothing.
                    stopRequested = true;
                    stoppingListener = true;
                    closeListener();
                    new StopTask(exportitService.this).run();
                    stopSelf();
                    break;
                default:
                    if (msg.what >= 9500 && msg.what <= 9507)
                    {
                        // Reloading first makes the checks below see the values just saved.
                        loadSettings();
                        // saved server settings that name the server's public domain, without a
                        // self-signed certificate, ask the CA for the domain's certificate; HttpsPort
                        // serves only what the domain now set has
                        if (msg.what == 9500 && !AppSettings.selfSigned && AppSettings.externalDnsName.length() > 4)
                        {
                            startService(new Intent(exportitService.this, GetCertificateForDomain.class).putExtra("MESSENGER", serviceMessenger));
                        }
                        if (msg.what == 9500 && serverRunning)
                        {
                            // openTlsListener closes the current HTTPS socket first, so a changed
                            // domain or port takes effect; with no saved chain yet, HTTPS stays
                            // off until the certificate service reports 9737.
                            openTlsListener();
                        }
                        new ReplyOkTask(exportitService.this).run();
                    }
                    break;
            }
        }
    };
    /**
     * Wraps handler; handed to binding clients, stored in AppSettings and passed to the
     * certificate service as its reply channel.
     */
    public final Messenger                 serviceMessenger   = new Messenger(handler);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A start without extras keeps the messengers of the previous start.
        if (intent != null && intent.getExtras() != null)
        {
            replyMessenger = (Messenger) intent.getExtras().get("MESSENGER");
            clientMessenger = replyMessenger;
        }
        // Published in AppSettings so other components can post to this service.
        AppSettings.serviceMessenger = serviceMessenger;
        AppSettings.appContext = getApplicationContext();
        // Cleared so a start after a stop runs normally.
        stopRequested = false;
        loadSettings();
        // Recomputed on every start, so a new network address is picked up by the next start.
        AppSettings.host = findHostAddress();
        // a saved port change moves the listener, as the rescan moves the stored URLs
        if (serverRunning && serverPort != AppSettings.port)
        {
            closeListener();
        }
        // Also reached after an earlier failed bind, so every start retries the port.
        if (!serverRunning)
        {
            openListener();
        }
        // HTTPS only follows a successful plain bind.
        if (serverRunning)
        {
            openTlsListener();
        }
        // The local-only hotspot needs API 26; an existing reservation prevents asking twice, and
        // the callback runs on the main handler.
        if (AppSettings.wifiApEnabled && android.os.Build.VERSION.SDK_INT >= 26 && hotspotReservation == null)
        {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            try
            {
                wifiManager.startLocalOnlyHotspot(new HotspotStartCallback(this), handler);
            }
            catch (RuntimeException e)
            {
                // The service carries on without a hotspot.
                Log.v("eXport-it-LRService", "turnOnHotspot failed: " + e);
            }
        }
        new ServiceReadyTask(this).run();
        // If the process is killed the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // Closing both sockets makes their blocked accept calls throw, which ends the accept
        // threads.
        closeListener();
        if (hotspotReservation != null)
        {
            hotspotReservation.close();
            hotspotReservation = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return serviceMessenger.getBinder();
    }

    /**
     * Reads the port, the Wi-Fi access point and multicast flags from parms, and whether a user
     * with a name and a password exists; configState counts the stored settings.
     */
    public void loadSettings()
    {
        // The helper and writable database are created once and shared through AppSettings by
        // later calls.
        if (AppSettings.dbHelper == null)
        {
            AppSettings.setDbHelper(new ConfigDatabase(getApplicationContext()));
        }
        if (AppSettings.database == null)
        {
            AppSettings.setDatabase(AppSettings.dbHelper.getWritableDatabase());
        }
        SQLiteDatabase db = AppSettings.database;
        try (Cursor c = db.rawQuery("SELECT parmName, parmValue FROM parms", null))
        {
            configState = c.getCount();
            while (c.moveToNext())
            {
                // Only a digit string replaces the port, so "8080" sets 8080 while "-1" or text
                // keeps the previous port.
                if ("port".equals(c.getString(0)) && c.getString(1) != null && c.getString(1).matches("[0-9]+"))
                {
                    AppSettings.port = Integer.parseInt(c.getString(1));
                }
                else if ("WifiAP".equals(c.getString(0)))
                {
                    // Only "1" turns the flag on; any other value, including null, turns it off.
                    AppSettings.wifiApEnabled = "1".equals(c.getString(1));
                }
                else if ("AcmeServer".equals(c.getString(0)))
                {
                    AppSettings.acmeServer = c.getString(1);
                }
                else if ("MulticastHost".equals(c.getString(0)))
                {
                    AppSettings.multicastHost = c.getString(1);
                }
                else if ("EnableMulticast".equals(c.getString(0)))
                {
                    AppSettings.enableMulticast = "1".equals(c.getString(1));
                }
            }
        }
        try (Cursor c = db.rawQuery("SELECT userName, userPswd FROM users", null))
        {
            // Reset before the scan, so an empty users table leaves both false.
            userNameSet = false;
            passwordSet = false;
            while (c.moveToNext())
            {
                // |= keeps a flag true once any row sets it.
                userNameSet |= c.getString(0) != null && c.getString(0).length() > 0;
                passwordSet |= c.getString(1) != null && c.getString(1).length() > 0;
            }
        }
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // A missing connectivity service or no active network leaves networkReady false.
        networkReady = network != null && network.isConnected();
    }

    /** The first site-local IPv4 address of this device, else "localhost". */
    public static String findHostAddress()
    {
        try
        {
            // The first site-local IPv4 address in the system's listing order wins; site-local
            // covers 10/8, 172.16/12 and 192.168/16.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                for (InetAddress address : Collections.list(intf.getInetAddresses()))
                {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress())
                    {
                        return address.getHostAddress();
                    }
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
        }
        // Also reached when enumeration throws, or when getNetworkInterfaces gives null and
        // Collections.list throws.
        return "localhost";
    }

    /** Dotted IPv4 text as the int Android's WifiInfo gives: first byte lowest. */
    public static int ipToInt(String address)
    {
        String[] parts = address.split("\\.");
        int ip = 0;
        for (int i = parts.length - 1; i >= 0; i--)
        {
            ip = (ip << 8) | (Integer.parseInt(parts[i]) & 0xFF);
        }
        return ip;
    }

    public void openListener()
    {
        try
        {
            // Port 0 binds any free port, which is why serverPort reads the bound port back.
            listener = new ServerSocket(AppSettings.port);
            serverPort = listener.getLocalPort();
            serverRunning = true;
        }
        catch (IOException e)
        {
            // On a busy or forbidden port serverRunning stays false, so HTTPS stays off too, and
            // the next start retries.
            Log.v("eXport-it-LRService", "listener not opened on port " + AppSettings.port + ": " + e);
            serverRunning = false;
            return;
        }
        listenerRunning = true;
        // accept returns at once; connections are served on their own threads.
        accept(listener);
    }

    /**
     * While the public domain has a saved certificate (the domain key and chain that
     * GetCertificateForDomain saves), or a self-signed one is set, listens on HttpsPort with TLS
     * and answers there as on the port.
     */
    public void openTlsListener()
    {
        // Closed first, so a failed reopen leaves HTTPS off rather than on the old certificate.
        closeTlsListener();
        String saved = GetCertificateForDomain.exportDir + "/saved_files/domain-";
        // Dots become underscores, so domain a.b.c reads domain-chain-a_b_c.crt and
        // domain-a_b_c.key from saved_files.
        String domain = AppSettings.externalDnsName.replaceAll("\\.", "_");
        File chainFile = new File(saved + "chain-" + domain + ".crt");
        // HTTPS stays off for a non-positive HttpsPort, a domain of four characters or fewer, or a
        // CA certificate not yet saved; self-signed mode needs no file.
        if (AppSettings.httpsPort <= 0 || AppSettings.externalDnsName.length() <= 4 || !AppSettings.selfSigned && !chainFile.isFile())
        {
            return;
        }
        try
        {
            KeyPair pair;
            Certificate[] chain;
            if (AppSettings.selfSigned)
            {
                // A fresh 2048-bit key and a one-year certificate for CN=domain are made on every
                // open, so clients see a new certificate after each reload.
                pair = KeyPairUtils.createKeyPair(2048);
                chain = new Certificate[] { CertificateUtils.createTestRootCertificate("CN=" + AppSettings.externalDnsName,
                        Instant.now(), Instant.now().plus(365, ChronoUnit.DAYS), pair) };
            }
            else
            {
                // Both files are closed by try-with-resources; a missing key file throws and is
                // logged below.
                try (FileReader key = new FileReader(saved + domain + ".key"); InputStream certificates = new FileInputStream(chainFile))
                {
                    pair = KeyPairUtils.readKeyPair(key);
                    // Every certificate in the chain file becomes part of the key entry's chain,
                    // in file order.
                    chain = CertificateFactory.getInstance("X.509").generateCertificates(certificates).toArray(new Certificate[0]);
                }
            }
            // The store lives only in memory; the password just has to match between setKeyEntry
            // and init.
            char[] password = "eXport-it".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            // load(null, null) creates an empty store, which must happen before an entry can be
            // set.
            keys.load(null, null);
            keys.setKeyEntry("domain", pair.getPrivate(), password, chain);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            // No trust managers, so no client certificates are asked for; null also takes the
            // default random source.
            tls.init(keyManagers.getKeyManagers(), null, null);
            tlsListener = tls.getServerSocketFactory().createServerSocket(AppSettings.httpsPort);
            accept(tlsListener);
        }
        catch (IOException | GeneralSecurityException | RuntimeException e)
        {
            // Any failure, including a busy port, leaves HTTPS off while plain HTTP keeps running.
            Log.v("eXport-it-LRService", "TLS listener not opened on port " + AppSettings.httpsPort + ": " + e);
        }
    }

    /** Serves each connection the socket accepts on a thread of its own, until it is closed. */
    public void accept(final ServerSocket socket)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // One acceptor thread per socket; closing the socket makes accept throw and ends
                // the loop.
                while (!socket.isClosed())
                {
                    try
                    {
                        final Socket client = socket.accept();
                        // One thread per connection, so a long download does not hold up other
                        // clients.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                serve(client);
                            }
                        }).start();
                    }
                    catch (IOException e)
                    {
                        // Any accept error ends the loop, not only closing.
                        break;
                    }
                }
                listenerRunning &= socket != listener;
            }
        }).start();
    }

    public void closeListener()
    {
        // Flags drop before the close, so serverRunning is false even if close fails.
        serverRunning = false;
        listenerRunning = false;
        if (listener != null)
        {
            try
            {
                listener.close();
            }
            catch (IOException e)
            {
            }
            // Nulled so later closes skip it and an exiting accept thread sees it is no longer
            // current.
            listener = null;
        }
        // HTTPS never outlives the plain listener.
        closeTlsListener();
    }

    public void closeTlsListener()
    {
        if (tlsListener != null)
        {
            try
            {
                tlsListener.close();
            }
            catch (IOException e)
            {
            }
            tlsListener = null;
        }
    }

    /**
     * Answers one GET request of a user (see userCategories; 401 for wrong credentials): the shared
     * media file whose stored path the URL names when its category is one of the user's, else 403,
     * or 404 when no table shares it.
     */
    public void serve(Socket client)
    {
        // The socket closes when serve returns, so every response ends the connection, as HTTP/1.0
        // without keep-alive expects.
        try (Socket s = client)
        {
            // ISO-8859-1 maps each byte to one char, so header bytes pass through unchanged.
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            String header = requestLine;
            String credentials = null;
            // The loop tests the previous line, so it starts with the request line and stops at
            // the blank line or end of stream; the last Basic Authorization header wins.
            while (header != null && header.length() > 0)
            {
                header = in.readLine();
                // Matches the header name case-insensitively; 21 is the length of "Authorization:
                // Basic ".
                if (header != null && header.regionMatches(true, 0, "Authorization: Basic ", 0, 21))
                {
                    credentials = header.substring(21).trim();
                }
            }
            OutputStream out = s.getOutputStream();
            String[] request = requestLine == null ? new String[0] : requestLine.split(" ");
            // substring(28) drops the 28-character prefix "/.well-known/acme-challenge/", so
            // /.well-known/acme-challenge/abc looks up token abc.
            String challenge = request.length >= 2 && request[1].startsWith("/.well-known/acme-challenge/")
                    ? acmeChallenges.get(request[1].substring(28)) : null;
            // Challenges are answered before authentication and for any method, so the CA can
            // fetch them without credentials.
            if (challenge != null)
            {
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + challenge.length() + "\r\n\r\n" + challenge)
                        .getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            List<String> categories = userCategories(credentials);
            // null means the credentials could not be decoded or matched no user.
            if (categories == null)
            {
                out.write("HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"eXport-it\"\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            if (request.length >= 2 && request[0].equals("GET") && request[1].startsWith("/multicast?"))
            {
                // multicast returns only the status, e.g. "403 Forbidden", and the response has no
                // body.
                out.write(("HTTP/1.0 " + multicast(Uri.parse(request[1]), categories)).concat("\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            // A non-GET or malformed request gets an empty path, which is never an existing file,
            // so it ends in 404.
            String path = request.length >= 2 && request[0].equals("GET") ? Uri.decode(request[1]) : "";
            // The decoded URL path is the stored file path itself: GET /storage/x.mp4 looks up
            // /storage/x.mp4.
            Integer category = sharedCategory(path);
            // Categories compare as text: category 3 matches "3" in the user's list but not "03".
            if (category == null || !categories.contains(category.toString()))
            {
                out.write((category == null ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 403 Forbidden").concat("\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            File file = new File(path);
            // Content-Length is the file size at this moment; the loop then sends whatever it
            // reads.
            out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + file.length() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            try (InputStream data = new FileInputStream(file))
            {
                byte[] buffer = new byte[65536];
                // read returns -1 at the end of the file, which ends the loop.
                for (int n; (n = data.read(buffer)) > 0; )
                {
                    out.write(buffer, 0, n);
                }
            }
            out.flush();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * A client's multicast request: XML, the channel's '|'-separated "KEY value" list, starts the
     * audio channel (MCAST_CHAN 4 to 6) or the video channel (MCAST 1 to 3) with the FILEPATHn
     * entries that the user may fetch; stop=audio or stop=video stops that channel. Answers the
     * HTTP status: 400 for neither, 403 for a start while EnableMulticast is off.
     */
    public String multicast(Uri request, List<String> categories)
    {
        // A stop is handled first and always answers 200, even if the channel is not running; any
        // value other than audio means video.
        String stop = request.getQueryParameter("stop");
        if (stop != null)
        {
            Messenger channel = stop.equals("audio") ? multicastAudioChannel.outMessenger : multicastVideoChannel.outMessenger;
            try
            {
                if (channel != null)
                {
                    channel.send(Message.obtain(null, 7000, "STOP"));
                }
            }
            catch (RemoteException e)
            {
            }
            return "200 OK";
        }
        String xml = request.getQueryParameter("XML");
        // A missing XML gives 400 even with multicast off; XML present with multicast off gives
        // 403.
        if (xml == null || !AppSettings.enableMulticast)
        {
            return xml == null ? "400 Bad Request" : "403 Forbidden";
        }
        StringBuilder allowed = new StringBuilder();
        Set<String> refused = new HashSet<>();
        // For "FILEPATH1 /a.mp3|DURATION1 30|FILEPATH2 /b.mp3|MCAST_CHAN 4", if /a.mp3 is not the
        // user's, index 1 is refused and the result is "FILEPATH2 /b.mp3|MCAST_CHAN 4"; an index
        // entry placed before its FILEPATH is kept.
        for (String item : xml.split("\\|"))
        {
            String entry = item.trim();
            // the index that ends the key: FILEPATHn's DURATIONn, IMAGEn and IMAGEFILEPATHn go with it
            String index = entry.indexOf(' ') > 0 ? entry.substring(0, entry.indexOf(' ')).replaceAll("^.*?([0-9]*)$", "$1") : "";
            if (entry.startsWith("FILEPATH") && entry.indexOf(' ') > 0)
            {
                Integer category = sharedCategory(entry.substring(entry.indexOf(' ') + 1));
                if (category == null || !categories.contains(category.toString()))
                {
                    refused.add(index);
                }
            }
            if (index.length() > 0 && refused.contains(index))
            {
                continue;
            }
            allowed.append(allowed.length() > 0 ? "|" : "").append(item);
        }
        // The audio channel is chosen whenever the unfiltered XML contains MCAST_CHAN anywhere;
        // the channel gets the filtered list.
        startService(new Intent(this, xml.contains("MCAST_CHAN") ? multicastAudioChannel.class : multicastVideoChannel.class)
                .putExtra("XML", allowed.toString()).putExtra("ImageDisplayDelay", AppSettings.imageDisplayDelay).putExtra("MESSENGER", replyMessenger));
        return "200 OK";
    }

    /**
     * The categories of the request's user: those of the users table's row that the Basic
     * credentials name, with the password compared in its stored form, or null when none matches.
     * Without credentials it is the default user, whose category is DefaultCategory (0 when that
     * is not a number, as the users dialog reads it).
     */
    public List<String> userCategories(String credentials)
    {
        // A request with no Authorization header acts as the default user.
        if (credentials == null)
        {
            String category = "0";
            try (Cursor c = AppSettings.database.rawQuery("SELECT parmValue FROM parms WHERE parmName = 'DefaultCategory'", null))
            {
                if (c.moveToFirst() && c.getString(0) != null && c.getString(0).matches("[0-9]+"))
                {
                    // Parsing and reprinting drops leading zeros, so "007" becomes "7" and
                    // compares with table categories as text.
                    category = Integer.toString(Integer.parseInt(c.getString(0)));
                }
            }
            return Collections.singletonList(category);
        }
        try
        {
            // Limit 2 keeps later colons in the password; bad Base64 throws
            // IllegalArgumentException and a missing colon makes user[1] throw, and both give
            // null, hence 401.
            String[] user = new String(Base64.decode(credentials, Base64.DEFAULT), StandardCharsets.UTF_8).split(":", 2);
            // The password is encoded with PasswordCipher.encode first, so it matches the stored
            // form.
            try (Cursor c = AppSettings.database.rawQuery("SELECT userCategories FROM users WHERE userName = ? AND userPswd = ?",
                    new String[] { user[0], PasswordCipher.encode(user[1]) }))
            {
                // The first matching row's '+'-separated list is used, e.g. "1+4" gives [1, 4];
                // null categories count as no match.
                return c.moveToFirst() && c.getString(0) != null ? Arrays.asList(c.getString(0).split("[+]")) : null;
            }
        }
        catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e)
        {
            return null;
        }
    }

    /**
     * The category of the file at path when a media table shares it (selected, or any subtitle,
     * which no dialog selects) and it exists, else null.
     */
    public Integer sharedCategory(String path)
    {
        // Tables are tried in MEDIA_TABLES order, and the first that holds the path with the file
        // on disk wins.
        for (String table : ConfigDatabase.MEDIA_TABLES)
        {
            // Table names come from the constant list; path and table are bound parameters, and
            // the second makes the subtitle table skip the selected test.
            try (Cursor c = AppSettings.database.rawQuery("SELECT " + table + "_category FROM " + table
                    + " WHERE " + table + "_path = ? AND (" + table + "_selected = 1 OR ? = 'subtitle')", new String[] { path, table }))
            {
                // A row whose file is gone from disk moves on to the next table, ending in null,
                // and so 404, when none remains.
                if (c.moveToFirst() && new File(path).isFile())
                {
                    return c.getInt(0);
                }
            }
        }
        return null;
    }
}
