/*
 * Tells the service's client whether it is configured and serving, with code 9731 or 9732, via the
 * shared replyMessage.
 */
package com.lorvivan.exportitweb.activity;

import android.os.Message;
import android.os.RemoteException;

public final class StatusQueryTask implements Runnable
{
    private final exportitService service;

    public StatusQueryTask(exportitService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        // Needs a non-zero configState, a listener, server or networkReady, user name and password
        // set, no pending stop and a port above 0; lacking any one gives 9732.
        if ((service.configState!=0) && (service.listenerRunning || exportitService.networkReady || service.serverRunning) &&
                (service.userNameSet) && (service.passwordSet) &&
                (!exportitService.stopRequested) && (exportitService.serverPort >0))
        {
            service.replyMessage = Message.obtain(null,9731,1,0,"OK");
        }
        else
        {
            service.replyMessage = Message.obtain(null,9732,1,0,"OK");
        }
        if (service.replyMessenger != null)
        {
            try
            {
                service.replyMessenger.send(service.replyMessage);
            }
            catch (RemoteException | RuntimeException e)
            {
                // Can't be sure it still exists
            }
        }
    }
}
