/*
 * Receives the platform's local-only hotspot callbacks and writes the results into shared fields
 * of the given exportitService. When the hotspot starts, it stores the reservation, SSID and
 * pre-shared key. It then scans the network interfaces for the hotspot's IPv4 address and converts
 * that address with ipToInt. If an address is found, the hotspot is marked active, and the IP and
 * the credentials are sent to the service's client messenger and to its static remote messenger.
 * Otherwise the credentials are cleared and failure messages are sent. onStopped clears the state
 * and notifies only the client, while onFailed only logs.
 */
package app.config;

import android.net.wifi.WifiManager;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.lorvivan.exportitweb.activity.exportitService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class HotspotStartCallback extends WifiManager.LocalOnlyHotspotCallback {
    public final exportitService service;

    public HotspotStartCallback(exportitService exportitservice) {
        this.service = exportitservice;
    }

    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        super.onStarted(reservation);
        this.service.hotspotReservation = reservation;
        this.service.hotspotPassword = this.service.hotspotReservation.getWifiConfiguration().preSharedKey;
        this.service.hotspotSsid = this.service.hotspotReservation.getWifiConfiguration().SSID;
        // The IP and the active flag are reset before the scan, so a value left over from an
        // earlier start cannot mark this start as active.
        this.service.hotspotIp = 0;
        this.service.hotspotActive = false;
        try {
            // getNetworkInterfaces may return null when the device has no interfaces. In that case
            // the scan is skipped and hotspotIp stays 0.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    if (intf != null) {
                        String interfaceName = intf.getName();
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // Take the first IPv4 address of the hotspot interface
                            if (inetAddress != null && this.service.hotspotIp == 0) {
                                Class<?> aClass = inetAddress.getClass();
                                // The exact runtime class is compared, so IPv6 addresses never
                                // pass this test.
                                if (Inet4Address.class == aClass) {
                                    // Only the hotspot's interfaces, whose names start with "ap"
                                    // or "swlan", give the address, site-local or not.
                                    if (inetAddress.isSiteLocalAddress() && (interfaceName.startsWith("ap") || interfaceName.startsWith("swlan"))) {
                                        this.service.localAddress = inetAddress;
                                        this.service.hotspotIp = exportitService.ipToInt(inetAddress.getHostAddress());
                                    } else {
                                        String name = intf.getName();
                                        if (name.startsWith("ap")) {
                                            this.service.localAddress = inetAddress;
                                            this.service.hotspotIp = exportitService.ipToInt(inetAddress.getHostAddress());
                                        } else if (name.startsWith("swlan")) {
                                            this.service.localAddress = inetAddress;
                                            this.service.hotspotIp = exportitService.ipToInt(inetAddress.getHostAddress());
                                        } else if (name.startsWith("wlan")) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
        }
        // A non-zero hotspotIp is the only sign that the scan found an address. The active flag is
        // derived from it.
        if (this.service.hotspotIp != 0) {
            this.service.hotspotActive = true;
        }
        if (this.service.hotspotActive) {
            // The SSID and the key are joined with "=="; for example, SSID "Net1" with key "abc"
            // gives "Net1==abc".
            String credentials = this.service.hotspotSsid + "==" + this.service.hotspotPassword;
            if (this.service.clientMessenger != null) {
                // arg1 carries the IP packed as an int by ipToInt, and arg2 is 1.
                this.service.outgoingMessage = Message.obtain(null, 9316, this.service.hotspotIp, 1, credentials);
                try {
                    // A failure to send is swallowed, so the remote messenger below is still
                    // tried.
                    this.service.clientMessenger.send(this.service.outgoingMessage);
                } catch (RemoteException | RuntimeException e) {
                }
            }
            // remoteMessenger is a static field on exportitService, unlike clientMessenger, which
            // belongs to this service instance.
            if (exportitService.remoteMessenger != null) {
                this.service.outgoingMessage = Message.obtain(null, 9181, this.service.hotspotIp, 1, credentials);
                try {
                    exportitService.remoteMessenger.send(this.service.outgoingMessage);
                } catch (RemoteException | RuntimeException e) {
                }
            }
        } else {
            // The service is left with empty credentials rather than the SSID and key stored at
            // the start of this method.
            this.service.hotspotIp = 0;
            this.service.hotspotPassword = "";
            this.service.hotspotSsid = "";
            Log.v("eXport-it-LRService", "turnOnHotspot it is not correctly started !!!");
            if (this.service.clientMessenger != null) {
                // This uses the same what code as onStopped, but with arg2 set to 1 and "NOTOK" as
                // obj.
                this.service.outgoingMessage = Message.obtain(null, 9317, 0, 1, "NOTOK");
                try {
                    this.service.clientMessenger.send(this.service.outgoingMessage);
                } catch (RemoteException | RuntimeException e) {
                }
            }
            if (exportitService.remoteMessenger != null) {
                this.service.hotspotActive = false;
                this.service.hotspotIp = 0;
                this.service.hotspotPassword = "";
                this.service.hotspotSsid = "";
                this.service.outgoingMessage = Message.obtain(null, 9183, 0, 0, "");
                try {
                    exportitService.remoteMessenger.send(this.service.outgoingMessage);
                } catch (RemoteException | RuntimeException e) {
                }
            }
        }
    }

    /**
     * The service state is cleared in the same way as a failed start, but only the client
     * messenger is notified.
     */
    public void onStopped() {
        super.onStopped();
        Log.v("eXport-it-LRService", "turnOnHotspot Wifi Access Point onStopped: " + this.service.hotspotSsid);
        this.service.hotspotActive = false;
        this.service.hotspotIp = 0;
        this.service.hotspotPassword = "";
        this.service.hotspotSsid = "";
        if (this.service.clientMessenger != null) {
            this.service.outgoingMessage = Message.obtain(null, 9317, 0, 0, " ");
            try {
                this.service.clientMessenger.send(this.service.outgoingMessage);
            } catch (RemoteException | RuntimeException e) {
            }
        }
    }

    /**
     * Only logs the reason code. The service's hotspot fields are left as they are and no message
     * is sent.
     */
    public void onFailed(int reason) {
        super.onFailed(reason);
        Log.v("eXport-it-LRService", "turnOnHotspot Wifi Access Point onFailed: " + reason);
    }
}
