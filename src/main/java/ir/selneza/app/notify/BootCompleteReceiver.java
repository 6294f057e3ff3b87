/*
 * Starts NetworkChangeService for whatever broadcast arrives, without checking the intent's
 * action. If the start throws, the exception is dropped silently.
 */
package ir.selneza.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.selneza.app.other.NetworkChangeService;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
    try
    {
        context.startService(new Intent(context, NetworkChangeService.class));
    }
    catch (Exception ignored)
    {
    }
    }
}
