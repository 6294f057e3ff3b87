/*
 * Registers one NetworkChangeReceiver for CONNECTIVITY_ACTION in onCreate and unregisters that
 * same instance in onDestroy, so the receiver hears network changes only while the service exists;
 * the service cannot be bound.
 */
package ir.selneza.app.other;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import ir.selneza.app.notify.NetworkChangeReceiver;

/**
 * Keeps NetworkChangeReceiver registered for connectivity changes while it runs.
 */
public class NetworkChangeService extends Service {

    /**
     * A single final instance, so unregisterReceiver gets the exact object that was registered.
     */
    private final NetworkChangeReceiver receiver = new NetworkChangeReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
