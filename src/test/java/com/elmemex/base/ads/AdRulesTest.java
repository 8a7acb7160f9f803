/*
 * Each test writes a page's ad config JSON and its timing values into SharedPreferences, then
 * opens a page or an AdController. It lets the main looper run and checks two things: the "request
 * ..." lines AdManager logs under its TAG, in order, and the timing values written back. setUp
 * marks the agreement accepted, points the home jump at DeclaimActivity so the splash's target can
 * be checked, and clears the log.
 */
package com.elmemex.base.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elmemex.base.AgreementActivity;
import com.elmemex.base.DeclaimActivity;
import com.elmemex.base.Jump;
import com.elmemex.base.SplashActivity;
import com.elmemex.base.Waits;
import com.elmemex.base.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** AdManager's rules as the pages reach them through AdController, with the ad SDK stand-ins answering "no ad". */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * The same preferences the pages read, so values written here are what the ad rules see.
     */
    private final SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();

    @Before
    public void setUp() {
        sp.putBoolean(AgreementActivity.key, true);
        Jump.HomeActivity.setCls(DeclaimActivity.class);
        ShadowLog.clear();
    }

    /**
     * Example: ("spread_screen", "toutiao", "100", 5, 0) gives
     * {"spread_screen":{"status":true,"ad_origin":"toutiao","ad_percent":"100","times":5,"change_times":0}}.
     * Origins and percents are separated by underscores.
     */
    private static String config(String type, String origins, String percents, int times, int changeTimes) {
        return "{\"" + type + "\":{\"status\":true,\"ad_origin\":\"" + origins + "\",\"ad_percent\":\"" + percents
                + "\",\"times\":" + times + ",\"change_times\":" + changeTimes + "}}";
    }

    /**
     * Only lines starting with "request " count, kept in logging order.
     */
    private static List<String> requests() {
        return ShadowLog.getLogsForTag(AdManager.TAG).stream().map(l -> l.msg)
                .filter(m -> m.startsWith("request ")).collect(Collectors.toList());
    }

    /**
     * A null container means the page has no banner or native slot.
     */
    private AdController page(Activity activity, String page, FrameLayout banner, FrameLayout nativeAd) {
        return new AdController.Builder(activity).setContainer(banner).setNativeAdLayout(nativeAd).setPage(page).create();
    }

    @Test
    public void aSplashWithoutAnAdFromTouTiaoFallsBackToGdtAndThenGoesHome() throws Exception {
        sp.putString("start_page", config("spread_screen", "toutiao", "100", 5, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Waits.until(splash::isFinishing);

        assertEquals(List.of("request TT splash", "request GDT splash (fallback)"), requests());
        assertEquals(DeclaimActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // times 5 is stored as a 5000 ms splash period.
        assertEquals(5000L, sp.getLong("ad_spread_period"));
    }

    @Test
    public void theWeightsPairWithTheOriginsFromTheEndAndANoShareOriginIsNotPicked() throws Exception {
        // "gdt_toutiao" with "100_0": gdt has 100, toutiao 0, so gdt is asked first every time
        sp.putString("start_page", config("spread_screen", "gdt_toutiao", "100_0", 5, 0));
        // Five runs, each on a cleared log, so get(0) is that run's first request; an origin with
        // a 0 share never comes first.
        for (int i = 0; i < 5; i++) {
            ShadowLog.clear();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Waits.until(splash::isFinishing);
            assertEquals("request GDT splash", requests().get(0));
        }
    }

    @Test
    public void anInterstitialWaitsForItsPeriodAndForTheAdFreeWindowOfARewardVideo() throws Exception {
        Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        sp.putString("list_page", config("insert_screen", "gdt", "100", 60, 0));

        sp.putLong("list_pagead_insert_last_origin", System.currentTimeMillis() - 10_000);
        page(activity, "list_page", null, null).show();
        // The sleep and idle let background work post back before the test checks that nothing was
        // requested.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests().isEmpty());
        // times 60 is stored as a 60 000 ms period. The last interstitial was 10 s ago, so none is
        // asked for.
        assertEquals(60_000L, sp.getLong("list_pagead_insert_change_period"));

        sp.putLong("list_pagead_insert_last_origin", System.currentTimeMillis() - 61_000);
        // The 61 s gap passes the period, but a reward video 1 s ago opens a 600 s ad-free window,
        // so there is still no request.
        sp.putLong("ad_video_times", 600_000);
        sp.putLong("ad_video_last_origin", System.currentTimeMillis() - 1_000);
        page(activity, "list_page", null, null).show();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests().isEmpty());

        // The video is now 601 s ago, so the window has closed and GDT is asked.
        sp.putLong("ad_video_last_origin", System.currentTimeMillis() - 601_000);
        page(activity, "list_page", null, null).show();
        Waits.until(() -> !requests().isEmpty());
        assertEquals("request GDT interstitial", requests().get(0));
    }

    @Test
    public void aBannerRotatesOnItsTimerAndClosesAfterItsTime() throws Exception {
        Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        FrameLayout banner = new FrameLayout(activity);
        // Setting the banner as content attaches it, so it can be shown and hidden.
        activity.setContentView(banner);
        sp.putString("list_page", config("banner_screen", "gdt", "100", 60, 30));

        page(activity, "list_page", banner, null).show();
        Waits.until(() -> requests().contains("request GDT banner"));
        assertTrue(sp.getBoolean("list_pagead_banner_is_timer"));

        // 61 s of looper time passes the 60 s times, which ends the timer and hides the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(sp.getBoolean("list_pagead_banner_is_timer"));
        assertEquals(android.view.View.GONE, banner.getVisibility());
    }

    @Test
    public void aBannerIsNotAskedForInTheAdFreeWindowAndOneWithoutAChangeTimeStillCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        FrameLayout banner = new FrameLayout(activity);
        activity.setContentView(banner);
        sp.putString("list_page", config("banner_screen", "gdt", "100", 60, 30));
        // The reward video 1 s ago blocks even the banner request.
        sp.putLong("ad_video_times", 600_000);
        sp.putLong("ad_video_last_origin", System.currentTimeMillis() - 1_000);
        page(activity, "list_page", banner, null).show();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(requests().isEmpty());

        // With the ad-free window off and change_times 0, the banner must still close after its 60
        // s.
        sp.putLong("ad_video_times", 0);
        sp.putString("list_page", config("banner_screen", "gdt", "100", 60, 0));
        page(activity, "list_page", banner, null).show();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(sp.getBoolean("list_pagead_banner_is_timer"));
        assertEquals(android.view.View.GONE, banner.getVisibility());
    }

    @Test
    public void splashAndNativeAdsAreAskedForOnTheMainThread() throws Exception {
        String main = Thread.currentThread().getName();
        // Each log entry's timeString becomes the name of the thread that logged it. The finally
        // block restores normal timestamps for later tests.
        ShadowLog.setTimeSupplier(() -> Thread.currentThread().getName());
        try {
            sp.putString("start_page", config("spread_screen", "gdt", "100", 5, 0));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Waits.until(splash::isFinishing);

            String nativeAds = config("native_screen", "gdt", "100", 0, 0);
            // Joins two configs into one object by dropping the first's closing brace and the
            // second's opening brace: {"native_screen":{...},"native_advertising":{...}}.
            sp.putString("list_page", nativeAds.substring(0, nativeAds.length() - 1) + ","
                    + config("native_advertising", "gdt", "100", 0, 0).substring(1));
            page(splash, "list_page", null, null).show();
            Waits.until(() -> requests().stream().filter(r -> r.startsWith("request GDT native")).count() == 2);
            List<String> threads = ShadowLog.getLogsForTag(AdManager.TAG).stream()
                    .filter(l -> l.msg.startsWith("request ")).map(l -> l.timeString).distinct().collect(Collectors.toList());
            // Every request line was logged on a single thread, the test's main thread.
            assertEquals(List.of(main), threads);
        } finally {
            ShadowLog.setTimeSupplier(null);
        }
    }

    @Test
    public void aSplashFromAnOriginWithoutAnSdkGoesHomeWithoutAnAd() throws Exception {
        sp.putString("start_page", config("spread_screen", "google", "100", 5, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Waits.until(splash::isFinishing);

        // An origin with no SDK makes no request and goes straight home.
        assertTrue(requests().isEmpty());
        assertEquals(DeclaimActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackFromTheBackgroundShowsTheSplashAdUnlessAPageClearedIsShowAd() {
        sp.putBoolean("ad_splash_status", true);
        // Splash ads on, with period 0, so any return from the background may show one.
        sp.putLong("ad_spread_period", 0);
        ActivityController<AgreementActivity> page = Robolectric.buildActivity(AgreementActivity.class).setup();

        // A cleared isShowAd makes this return skip the splash and sets the flag again.
        ForegroundObserver.isShowAd = false;
        page.pause().stop();
        page.restart().resume();
        assertTrue(ForegroundObserver.isShowAd);
        assertEquals(null, shadowOf(page.get()).getNextStartedActivity());

        page.pause().stop();
        page.restart();
        // The second return, with isShowAd set, starts the splash marked FROM_BACKGROUND.
        Intent splash = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra(SplashActivity.FROM_BACKGROUND, false));

    }

    @Test
    public void theSplashFromTheBackgroundWithoutAnAdOnlyCloses() throws Exception {
        sp.putString("start_page", config("spread_screen", "gdt", "100", 0, 0));
        Intent fromBackground = new Intent().putExtra(SplashActivity.FROM_BACKGROUND, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, fromBackground).setup().get();

        Waits.until(splash::isFinishing);

        // GDT first, then TT as fallback; from the background, finishing starts no home page.
        assertEquals(List.of("request GDT splash", "request TT splash (fallback)"), requests());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
