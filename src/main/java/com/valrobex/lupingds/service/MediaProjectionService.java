package com.valrobex.lupingds.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.valrobex.lupingds.utils.MediaProjectionHelper;

/**
 * Keeps the app in the foreground, with MediaProjectionHelper's notification, while the screen may be captured
 * and recorded: Android grants a screen capture only to an app running such a service, so the helper takes it
 * from here.
 */
public class MediaProjectionService extends Service {
    private static final int NOTIFICATION_ID = 10087;
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;
        Notification notification = MediaProjectionHelper.getInstance().getNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        MediaProjectionHelper.getInstance().onForeground();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        MediaProjectionHelper.getInstance().release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
