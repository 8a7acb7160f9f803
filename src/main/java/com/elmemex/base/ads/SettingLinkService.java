package com.elmemex.base.ads;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The settings page's recommended links for this app, channel and version.
 */
public interface SettingLinkService {
    @GET("setting/config")
    Observable<SettingLinkConfig> getSettingConfig(@Query("package") String packageName, @Query("channel") String channel,
                                                   @Query("version") String versionName);
}
