/*
 * Forwards each received broadcast to TrackingService, wrapped as an extra under the key "intent",
 * so the tracking work runs in the service instead of the receiver; any failure to start it is
 * only printed.
 */
package com.quavania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent serviceIntent = new Intent(context,TrackingService.class);
            serviceIntent.putExtra("intent", intent);
            context.startService(serviceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
