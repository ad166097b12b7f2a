// Stand-in for the maker's virus-engine service (not served): started on session start, it only
// brings the engine stand-in up.
package com.tormerio.device.clean.security;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.drabevik.max.core.SecurityEngine;

public class SecurityService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SecurityEngine.init(this);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
