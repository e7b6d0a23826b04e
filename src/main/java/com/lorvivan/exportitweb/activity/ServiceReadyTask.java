/*
 * Answers a readiness query from the service with code 9733 when a listener or server is running,
 * no stop is pending and the port is positive, otherwise 9734, both carrying "OK".
 */
package com.lorvivan.exportitweb.activity;

import android.os.Message;
import android.os.RemoteException;

public final class ServiceReadyTask implements Runnable
{
    private final exportitService service;

    public ServiceReadyTask(exportitService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        // Running alone is not enough: a running server with serverPort 0, or with stopRequested
        // set, still gets 9734.
        if ((service.listenerRunning || service.serverRunning) && !exportitService.stopRequested && exportitService.serverPort > 0)
        {
            service.replyMessage = Message.obtain(null, 9733, 1, 0, "OK");
        }
        else
        {
            service.replyMessage = Message.obtain(null, 9734, 1, 0, "OK");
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
