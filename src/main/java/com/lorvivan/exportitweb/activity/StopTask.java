/*
 * Acknowledges a stop with an "OK" message of code 9755 sent to the service's client.
 */
package com.lorvivan.exportitweb.activity;

import android.os.Message;
import android.os.RemoteException;

public final class StopTask implements Runnable
{
    private final exportitService service;

    public StopTask(exportitService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        service.replyMessage = Message.obtain(null,9755,1,0,"OK");
        if (service.replyMessenger != null)
        {
            // stoppingListener is cleared only when a messenger exists, before the send, so it
            // stays set when there is no client.
            service.stoppingListener = false;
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
