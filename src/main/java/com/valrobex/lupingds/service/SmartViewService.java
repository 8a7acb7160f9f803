package com.valrobex.lupingds.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valrobex.lupingds.xfloatview.smart.SmartView;

/**
 * Runs while the floating control shows: it makes the SmartView when it starts and takes it away when it
 * stops. The page that starts it is kept for the control, which asks for the screen capture through it.
 */
public class SmartViewService extends Service {
    private static boolean running;
    private static Activity startedBy;
    private SmartView smartView;

    public static void start(Context context) {
        if (context instanceof Activity) {
            startedBy = (Activity) context;
        }
        context.startService(new Intent(context, SmartViewService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SmartViewService.class));
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        smartView = new SmartView(this, startedBy);
    }

    @Override
    public void onDestroy() {
        running = false;
        smartView.destroy();
        smartView = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
