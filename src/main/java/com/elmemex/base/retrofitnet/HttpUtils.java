package com.elmemex.base.retrofitnet;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.R;
import com.elmemex.base.util.SharedPreferencesUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services of the app's server. Its address is a setting: "account_server" in the preferences,
 * else the string resource of that name (this machine).
 */
public class HttpUtils {
    public static final String SERVER_KEY = "account_server";

    public static String serverUrl() {
        return SharedPreferencesUtil.getInstance().getString(SERVER_KEY,
                BaseApplication.getBaseAppContext().getString(R.string.account_server));
    }

    public static <T> T setService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(serverUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /** The service of the settings page's recommendations, on the same server. */
    public static <T> T setServiceForSettingAD(Class<T> service) {
        return setService(service);
    }
}
