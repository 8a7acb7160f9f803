package com.valrobex.lupingds.notifycation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.elmemex.base.BaseApplication;
import com.valrobex.lupingds.R;

/**
 * The app's notifications, on one channel.
 */
public class NotificationHelper {
    public static final String CHANNEL_SYSTEM = "system";
    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /** A builder on the system channel (made on first use) with the app's icon and name. */
    public Notification.Builder createSystem() {
        Context context = BaseApplication.getBaseAppContext();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_SYSTEM, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_SYSTEM);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(R.mipmap.icon_login).setContentTitle(context.getString(R.string.app_name));
    }
}
