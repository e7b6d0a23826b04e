/*
 * Builds an "OK" reply with code 9318, keeps it in the service's shared replyMessage, and sends it
 * to the client messenger.
 */
package com.lorvivan.exportitweb.activity;

import android.os.Message;
import android.os.RemoteException;

public final class ReplyOkTask implements Runnable
{
    private final exportitService service;

    public ReplyOkTask(exportitService service)
    {
        this.service = service;
    }

    @Override
    public void run()
    {
        service.replyMessage = Message.obtain(null,9318,1,0,"OK");
        // Without a messenger the reply is only stored; send failures are swallowed.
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
