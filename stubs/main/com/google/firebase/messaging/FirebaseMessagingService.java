/*
 * Stand-in for Firebase's FirebaseMessagingService: the intent it is started with, as the push
 * service delivers a message, becomes onMessageReceived with the intent's string extras as data.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) { }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Map<String, String> data = new HashMap<String, String>();
        Bundle extras = intent.getExtras();
        if (extras != null)
            for (String key : extras.keySet())
                if (extras.get(key) instanceof String)
                    data.put(key, extras.getString(key));
        onMessageReceived(new RemoteMessage(data));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
