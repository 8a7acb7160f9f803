/*
 * Reads and writes typed values through one shared instance. Each call goes through
 * BaseApplication.getBaseAppContext() and looks the file up by name, so nothing is cached here.
 */
package com.elmemex.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmemex.base.BaseApplication;

/**
 * The app's one preferences file. A missing key reads as the given default, else as "", 0, 0L or false.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "config";
    /**
     * Created eagerly and holds no state, so sharing it across threads adds nothing of its own.
     */
    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return BaseApplication.getBaseAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each one-argument getter delegates to its two-argument form, passing the type's zero value
     * as the default.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * apply() updates the in-memory values at once and saves to disk in the background. A read
     * right after a put sees the new value, but a crash before the save can lose it. Each put
     * opens its own editor, so several keys are written as separate edits rather than together.
     */
    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
