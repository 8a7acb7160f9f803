package com.valrobex.lupingds.interfaces;

import android.app.Notification;

/**
 * Makes the notification the recording service shows while it runs in the foreground.
 */
public interface MediaProjectionNotificationEngine {
    Notification getNotification();
}
