/*
 * Decides which ads a page shows and asks the platform ad views to display them. The caller builds
 * it with the page's views, calls show(), and later destroy(). show() loads the page's saved
 * configuration on a pool thread. showByType() then turns each configured ad type into a list of
 * origins with weights, checks the switch, network, period and ad-free window, and posts
 * showByOrigin() to the main thread. showByOrigin() builds a GDT_AD or TT_AD view and reports
 * events back through the listener methods. Banner, retry and page-count state lives in fields and
 * in SharedPreferences keys prefixed by the page name.
 */
package com.elmemex.base.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.SplashActivity;
import com.elmemex.base.util.DateUtils;
import com.elmemex.base.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 广告管理，负责请求广告和管理广点通
 */
public class AdManager implements OnInsertADListener, AdReportListener {
    public static final String TAG = "controller";
    private Activity activity;
    /**
     * Replaced on each showByOrigin call for gdt or toutiao, so destroy() and cancelTask() only
     * reach the most recently created ad view.
     */
    private AbsADParent adView;
    private FrameLayout container;
    private FrameLayout nativeAdLayout;
    private ImageView logo;
    private TextView skipView;
    private boolean isLoading;//启动页、后台进入
    /**
     * Starts true and is only ever cleared, by closeBannerByTiming, cancelTask or the ad-free
     * check in executeBanner; once false it stops banner ticks and banner requests in
     * showByOrigin, while other ad types ignore it.
     */
    private boolean isRunning = true;
    /**
     * Counted up by clickNextPage and reset to 0 when an interstitial shows, has no fill or is
     * clicked, and on any close; compared with the insert section's times value.
     */
    private long pages; //翻页计数
    /**
     * Consecutive banner retries; reaching 5 in retryRequest_Banner switches platform, and
     * onShowAD resets it.
     */
    private int retryCounts; //重新请求次数
    /**
     * Set by showByType; clickNextPage later reads its INSET list from here.
     */
    private HashMap<AD.AdType, List<OriginBean>> map;
    /**
     * Static, so it is shared by every AdManager: the time of the latest onNoAD, used to keep
     * banner retries at least 10000 ms after it.
     */
    private static long lastExecuted;
    /**
     * Runs show()'s configuration load off the main thread; destroy() shuts it down and nulls it,
     * so show() must not be called after destroy().
     */
    private ExecutorService pool;
    /**
     * 页面缓存模型
     */
    private TypeBean pageBean;
    private String tag_ad;
    private String page;

    /**
     * Only stores the views and flags and creates the pool; no ad is requested until show().
     */
    public AdManager(Activity activity, String page, FrameLayout container, ImageView logo, TextView skipView, boolean isLoading, String tag_ad, FrameLayout nativeAdLayout) {
        this.activity = activity;
        this.page = page; //当前页面
        this.container = container; //banner容器
        this.logo = logo; //闪屏页logo
        this.skipView = skipView; //跳过按钮
        this.isLoading = isLoading; //是否从后台进入
        this.tag_ad = tag_ad; //隐藏广告在哪个页面
        this.nativeAdLayout = nativeAdLayout; //原生广告布局
        pool = Executors.newFixedThreadPool(3);//线程池
    }

    public void show() {
        // Everything after this reads pageBean, so each ad decision depends on this parse having
        // run first on the pool thread.
        pool.execute(() -> {
            Log.e("\u5e7f\u544a\u6b65\u9aa44", DateUtils.formatDateForName(System.currentTimeMillis()));
            String string = SharedPreferencesUtil.getInstance().getString(page);
            pageBean = GsonUtils.parseObject(string, TypeBean.class);//SharedPreferencesUtil 缓存的所有页面信息
            LogUtils.e(TAG, "pool run pageBean==" + string);
            Log.e("\u5e7f\u544a\u6b65\u9aa45", DateUtils.formatDateForName(System.currentTimeMillis()));
            showByType(); //请求广告
        });
    }

    private TimerTask timerTask;

    /**
     * Runs on the pool thread. getShowTypeAndOrigin never returns null, so the else branch is
     * reached only when the map is empty on the page "start_page": a splash page with no config
     * goes home instead of waiting, while other pages with an empty map do nothing.
     */
    private void showByType() {
        map = getShowTypeAndOrigin(); //一个页面接入的广告信息。根据SharedPreferencesUtil 扒取到的广告配置信息。开关、间隔时间、加载的SDK
        Log.e("\u5e7f\u544a\u6b65\u9aa46", DateUtils.formatDateForName(System.currentTimeMillis()));
        if (map != null && (map.size() != 0 || !page.equals("start_page"))) {
            // HashMap order is unspecified, so the types are dispatched in no fixed order and each
            // one decides on its own.
            for (AD.AdType key : map.keySet()) {
                changeAdByTime(key, map.get(key));//根据广告类型，进行广告拉取
            }
        } else {
            LogUtils.e(TAG, "START_PAGE\u65e0\u914d\u7f6e\u6570\u636e");
            goHome();
        }
    }

    /**
     * @param type       广告类型
     * @param originList 一个广告类型 拥有的广告信息
     */
    private void changeAdByTime(final AD.AdType type, final List<OriginBean> originList) {
        // Each branch posts its request to the main thread handler, because showByOrigin touches
        // views.
        switch (type) {
            case SPLASH:
                Log.e("\u5e7f\u544a\u6b65\u9aa47", DateUtils.formatDateForName(System.currentTimeMillis()));
                long ad_video_count = SharedPreferencesUtil.getInstance().getLong("ad_video_count");//广告播放次数
                long video_last_origin = SharedPreferencesUtil.getInstance().getLong("ad_video_last_origin");
                long video_times = SharedPreferencesUtil.getInstance().getLong("ad_video_times", 0L);//已经展示的广告时段
                // Remaining ad-free time: with ad_video_times 600000 and the last video 100000 ms
                // ago, time is 500000, so noAd is true and no splash is shown.
                long time = video_times - (System.currentTimeMillis() - video_last_origin);
                boolean noAd = time > 0;
                // Splash is the only type that calls goHome when it shows nothing, so the start
                // page never waits on an ad that will not come.
                if (pageBean.getSpread_screen().getStatus() && NetworkUtils.isConnected(BaseApplication.sInstance) && !noAd) {
                    //pageBean.getSpread_screen().getStatus() 本地配置的广告开关
                    LogUtils.e("\u9875\u9762:\u95ea\u5c4f\u9875", "\u9700\u8981\u663e\u793a\u5417:" + true);
                    BaseApplication.getMainThreadHandler().post(() -> showByOrigin(getAdOriginByPercent(originList), type, false));
                } else {
                    LogUtils.e("\u9875\u9762:\u95ea\u5c4f\u9875", "SPLASH-----\u5f00\u5173\u5173\u95ed\u6216\u8005\u770b\u89c6\u9891\u514d\u5e7f\u544a,\u6216\u8005\u65e0\u7f51\u7edc\u4e0d\u6267\u884c");
                    goHome();
                }
                break;
            case BANNER:
                // On pages tagged "tag_video", banner, insert and native are skipped, while EXIT
                // and SETTING still run.
                if (!tag_ad.equals("tag_video")) {
                    executeBanner(type, originList);//请求广告
                }
                break;
            case INSET:
                if (!tag_ad.equals("tag_video")) {
                    executeInsert(type, originList);
                }
                break;
            case NATIVE:
                if (!tag_ad.equals("tag_video")) {
                    executeNative(type, originList);
                }
                break;
            case EXIT:
                executeNativeAdvertising(type, originList);//原生广告广告
                break;
            case SETTING:
                executeVideo(type, originList);
                break;
        }
    }

    /**
     * Unlike the other types, there is no switch, network or ad-free check here; the period is
     * read only for logging, and the request is always posted. It shares the page's insert time
     * keys with executeInsert.
     */
    private void executeVideo(AD.AdType type, List<OriginBean> originList) {
        long ad_insert_change_period = SharedPreferencesUtil.getInstance().getLong(page + "ad_insert_change_period");
        long currentTimeMillis = System.currentTimeMillis();
        long ad_insert_last_origin = SharedPreferencesUtil.getInstance().getLong(page + "ad_insert_last_origin");
        long lastTime = currentTimeMillis - ad_insert_last_origin;

        LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u5f53\u524d\u65f6\u95f4(" + getDate(currentTimeMillis) + ")-\u4e0a\u6b21\u5c55\u793a\u65f6\u95f4(" + getDate(ad_insert_last_origin) + "):" + currentTimeMillis + "-" + ad_insert_last_origin + "=" + lastTime);
        LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u8bfb\u53d6\u89c6\u9891\u5e7f\u544a\u5468\u671f:" + ad_insert_change_period + "-" + lastTime + "=" + (ad_insert_change_period - lastTime));
        LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u9700\u8981\u663e\u793a\u5417:" + (lastTime >= ad_insert_change_period));

        // With nothing stored, now is saved as the last display time, so the next insert check on
        // this page measures from here.
        if (ad_insert_last_origin == 0) {//初始化上次展示时间
            SharedPreferencesUtil.getInstance().putLong(page + "ad_insert_last_origin", System.currentTimeMillis());
        }
        // 激励视频不受周期限制，始终展示
        LogUtils.e(TAG, "VIDEO---\u65f6\u95f4\u5230\u663e\u793a");
        LogUtils.e(TAG, "AdManager:tag_ad:" + tag_ad);
        BaseApplication.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                showByOrigin(getAdOriginByPercent(originList), type, false);
            }
        });
    }

    /**
     * INSET
     */
    private void executeInsert(AD.AdType type, List<OriginBean> originList) {
        // Shows an interstitial only when the switch is on, the network is up, the page's insert
        // period has passed and no ad-free window is active.
        if (pageBean.getInsert_screen().getStatus() && NetworkUtils.isConnected(BaseApplication.sInstance)) {
            long ad_insert_change_period = SharedPreferencesUtil.getInstance().getLong(page + "ad_insert_change_period");
            long currentTimeMillis = System.currentTimeMillis();
            long ad_insert_last_origin = SharedPreferencesUtil.getInstance().getLong(page + "ad_insert_last_origin");
            long lastTime = currentTimeMillis - ad_insert_last_origin; //当前时间-上次显示时间


            long ad_video_count = SharedPreferencesUtil.getInstance().getLong("ad_video_count");//广告播放次数
            long video_last_origin = SharedPreferencesUtil.getInstance().getLong("ad_video_last_origin");
            long video_times = SharedPreferencesUtil.getInstance().getLong("ad_video_times", 0L);//已经展示的广告时段
            long time = video_times - (System.currentTimeMillis() - video_last_origin);
            boolean noAd = time > 0;


            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u5f53\u524d\u65f6\u95f4(" + getDate(currentTimeMillis) + ")-\u4e0a\u6b21\u5c55\u793a\u65f6\u95f4(" + getDate(ad_insert_last_origin) + "):" + currentTimeMillis + "-" + ad_insert_last_origin + "=" + lastTime);
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u8bfb\u53d6\u63d2\u5c4f\u5e7f\u544a\u5468\u671f:" + ad_insert_change_period + "-" + lastTime + "=" + (ad_insert_change_period - lastTime));

            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u770b\u8fc7\u7684\u89c6\u9891\u5e7f\u544a\u7684\u95f4\u9694\u548c\u6b21\u6570::" + (currentTimeMillis - video_last_origin) + "|" + ad_video_count);
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u9700\u8981\u663e\u793a\u5417:" + (ad_insert_last_origin > 0 && lastTime >= ad_insert_change_period && !noAd));

            // When nothing is stored, lastTime equals the current epoch time, which passes any
            // realistic period, so the first call on a page can show at once and also seeds the
            // stored time.
            if (ad_insert_last_origin == 0) {//初始化上次展示时间
                SharedPreferencesUtil.getInstance().putLong(page + "ad_insert_last_origin", System.currentTimeMillis());
            }
            // Example: period 60000 and last display 45000 ms ago gives 45000 < 60000, so nothing
            // is shown; at 60000 ms or more it is.
            if (lastTime >= ad_insert_change_period && !noAd) {
                LogUtils.e(TAG, "INSET---\u65f6\u95f4\u5230\u663e\u793a");
                LogUtils.e(TAG, "AdManager:tag_ad:" + tag_ad);


                BaseApplication.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showByOrigin(getAdOriginByPercent(originList), type, false);
                    }
                });
            } else {
                LogUtils.e(TAG, "INSET---\u65f6\u95f4\u672a\u5230\u4e0d\u663e\u793a");
            }
        } else {
            LogUtils.e(TAG, "INSET--" + page + "---\u5f00\u5173\u5173\u95ed\uff0c\u6216\u8005\u65e0\u7f51\u7edc\u4e0d\u6267\u884c");
        }
    }

    /**
     * A new formatter is built on each call; the result is used only in log text.
     */
    private String getDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
        return sdf.format(time);
    }

    /**
     * From the background (isLoading true), the activity is simply finished; otherwise goHome is
     * called on it one second later.
     */
    private void goHome() {
        if (isLoading) {//后台进入
            LogUtils.i(TAG, "From BackGround");
            activity.finish();
        } else {//启动页需要延迟
            LogUtils.i(TAG, "From Start");
            // The cast requires the activity to be a SplashActivity whenever isLoading is false.
            BaseApplication.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((SplashActivity) activity).goHome();
                }
            }, 1000);
        }
    }

    /**
     * 定时执行广告
     */
    ScheduledExecutorService scheduledExecutorService;

    /**
     * 定时执行广告
     */
    private void executeBanner(final AD.AdType type, final List<OriginBean> originList) {
        // Starts a repeating banner refresh when the banner switch is on and the network is up,
        // then arms the auto-close timer.
        if (pageBean.getBanner_screen().getStatus() && NetworkUtils.isConnected(activity.getApplicationContext())) {
            long ad_video_count = SharedPreferencesUtil.getInstance().getLong("ad_video_count");//广告播放次数
            long video_last_origin = SharedPreferencesUtil.getInstance().getLong("ad_video_last_origin");
            long video_times = SharedPreferencesUtil.getInstance().getLong("ad_video_times", 0L);//已经展示的广告时段
            long time = video_times - (System.currentTimeMillis() - video_last_origin);
            boolean noAd = time > 0;
            // Inside the ad-free window no timer is started, and an existing one is stopped.
            // Setting isRunning to false also blocks later banner requests in showByOrigin.
            if (noAd && isRunning) {
                if (timerTask != null) {
                    timerTask.cancel();
                }
                isRunning = false;
                return;
            }

            // A new single-thread executor and task are made on each call; the field keeps only
            // the latest, and that one is what cancelTask shuts down.
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The tick hops to the main thread; each shown banner records
                    // AD_BANNER_LAST_CHANGE, which retryRequest_Banner uses to decide whether
                    // retrying is still worthwhile.
                    BaseApplication.getMainThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isRunning) {
                                LogUtils.e(TAG, "BANNER-----\u5b9a\u65f6\u5207\u6362\u5e7f\u544a\u6e90" + page + "AD_BANNER_LAST_CHANGE");
                                LogUtils.e(TAG, "AdManager:tag_ad:" + tag_ad);
                                SharedPreferencesUtil.getInstance().putLong(page + "AD_BANNER_LAST_CHANGE", System.currentTimeMillis());
                                showByOrigin(getAdOriginByPercent(originList), type, false);
                            } else {
                                timerTask.cancel();
                            }
                        }
                    }, 0);//timerTask 立即执行一次，后边按照间隔时间执行
                }
            };

            try {
                // 1000L keeps the multiply in long. scheduleWithFixedDelay rejects a zero or
                // negative change_times with IllegalArgumentException, handled below like a failed
                // schedule. Example: with 30, the first banner shows at once, then 30000 ms after
                // each run ends.
                long delayInMilliseconds = 1000L * pageBean.getBanner_screen().getChange_times();
                scheduledExecutorService.scheduleWithFixedDelay(timerTask, 0, delayInMilliseconds, TimeUnit.MILLISECONDS);
                // Records, per page, whether a refresh schedule is active; cancelTask and the
                // failure path below set it back to false.
                SharedPreferencesUtil.getInstance().putBoolean(page + "ad_banner_is_timer", true);
            } catch (IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                SharedPreferencesUtil.getInstance().putBoolean(page + "ad_banner_is_timer", false);
            }
            // Runs even when scheduling failed, so the auto-close still clears the banner and sets
            // isRunning to false.
            closeBannerByTiming();
        } else {
            Log.e(TAG, "BANNER-----\u5f00\u5173\u5173\u95ed\uff0c\u6216\u8005\u65e0\u7f51\u7edc\u4e0d\u6267\u884c");
        }
    }

    /**
     * NATIVE
     */
    private void executeNative(AD.AdType type, List<OriginBean> originList) {
        // Same gating as executeInsert, but it uses the page's native keys and never seeds a last
        // display time here; with none stored, lastTime is the full epoch time and the period
        // check passes.
        if (pageBean.getNative_screen().getStatus() && NetworkUtils.isConnected(BaseApplication.sInstance)) {
            long ad_native_change_period = SharedPreferencesUtil.getInstance().getLong(page + "ad_native_change_period");
            long currentTimeMillis = System.currentTimeMillis();
            long ad_native_last_origin = SharedPreferencesUtil.getInstance().getLong(page + "ad_native_last_origin");
            long lastTime = currentTimeMillis - ad_native_last_origin;

            long ad_video_count = SharedPreferencesUtil.getInstance().getLong("ad_video_count");//广告播放次数
            long video_last_origin = SharedPreferencesUtil.getInstance().getLong("ad_video_last_origin");
            long video_times = SharedPreferencesUtil.getInstance().getLong("ad_video_times", 0L);//已经展示的广告时段
            long time = video_times - (System.currentTimeMillis() - video_last_origin);
            boolean noAd = time > 0;

            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u5f53\u524d\u65f6\u95f4(" + getDate(currentTimeMillis) + ")-\u4e0a\u6b21\u5c55\u793a\u65f6\u95f4(" + getDate(ad_native_last_origin) + "):" + currentTimeMillis + "-" + ad_native_last_origin + "=" + lastTime);
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u770b\u8fc7\u7684\u89c6\u9891\u5e7f\u544a\u7684\u95f4\u9694\u548c\u6b21\u6570::" + (currentTimeMillis - video_last_origin) + "|" + ad_video_count);
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u8bfb\u53d6\u5e7f\u544a\u5468\u671f:" + ad_native_change_period + "-" + lastTime + "=" + (ad_native_change_period - lastTime));
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u9700\u8981\u663e\u793a\u5417:" + !(lastTime < ad_native_change_period || noAd));

            // Example: period 30000 and last display 40000 ms ago shows, unless an ad-free window
            // is active.
            if (lastTime >= ad_native_change_period && !noAd) {
                LogUtils.e(TAG, "EXIT---\u65f6\u95f4\u5230\u663e\u793a");
                BaseApplication.getMainThreadHandler().post(() -> showByOrigin(getAdOriginByPercent(originList), type, false));
            } else {
                LogUtils.e(TAG, "EXIT---\u65f6\u95f4\u672a\u5230\u4e0d\u663e\u793a");

            }
        } else {
            LogUtils.e(TAG, "Native--" + page + "---\u5f00\u5173\u5173\u95ed\uff0c\u6216\u8005\u65e0\u7f51\u7edc\u4e0d\u6267\u884c");
        }
    }

    /**
     * NATIVE_ADVERTISING
     */
    private void executeNativeAdvertising(AD.AdType type, List<OriginBean> originList) {
        // Reads and checks the same per-page native period and last-time keys as executeNative,
        // only gated by the native_advertising switch.
        if (pageBean.getNative_advertising().getStatus() && NetworkUtils.isConnected(BaseApplication.sInstance)) {
            long ad_native_change_period = SharedPreferencesUtil.getInstance().getLong(page + "ad_native_change_period");
            long currentTimeMillis = System.currentTimeMillis();
            long ad_native_last_origin = SharedPreferencesUtil.getInstance().getLong(page + "ad_native_last_origin");
            long lastTime = currentTimeMillis - ad_native_last_origin;


            long ad_video_count = SharedPreferencesUtil.getInstance().getLong("ad_video_count");//广告播放次数
            long video_last_origin = SharedPreferencesUtil.getInstance().getLong("ad_video_last_origin");
            long video_times = SharedPreferencesUtil.getInstance().getLong("ad_video_times", 0L);//已经展示的广告时段
            long time = video_times - (System.currentTimeMillis() - video_last_origin);
            boolean noAd = time > 0;


            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u5f53\u524d\u65f6\u95f4(" + getDate(currentTimeMillis) + ")-\u4e0a\u6b21\u5c55\u793a\u65f6\u95f4(" + getDate(ad_native_last_origin) + "):" + currentTimeMillis + "-" + ad_native_last_origin + "=" + lastTime);
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u770b\u8fc7\u7684\u89c6\u9891\u5e7f\u544a\u7684\u95f4\u9694\u548c\u6b21\u6570::" + (currentTimeMillis - video_last_origin) + "|" + ad_video_count);

            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u8bfb\u53d6\u5e7f\u544a\u5468\u671f:" + ad_native_change_period + "-" + lastTime + "=" + (ad_native_change_period - lastTime));
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u9700\u8981\u663e\u793a\u5417:" + (lastTime >= ad_native_change_period));
            if (lastTime >= ad_native_change_period && !noAd) {
                LogUtils.e(TAG, "NATIVE---\u65f6\u95f4\u5230\u663e\u793a");
                BaseApplication.getMainThreadHandler().post(() -> showByOrigin(getAdOriginByPercent(originList), type, false));
            } else {
                LogUtils.e(TAG, "NATIVE---\u65f6\u95f4\u672a\u5230\u4e0d\u663e\u793a");
            }
        } else {
            LogUtils.e(TAG, "Native--" + page + "---\u5f00\u5173\u5173\u95ed\uff0c\u6216\u8005\u65e0\u7f51\u7edc\u4e0d\u6267\u884c");
        }
    }

    /**
     * 定时关闭Banner广告
     */
    private void closeBannerByTiming() {
        // times is in seconds: with 120, isRunning is cleared and cancelTask runs 120000 ms later
        // on the main thread. Zero never auto-closes.
        final long times = pageBean.getBanner_screen().getTimes();
        if (times != 0) {
            LogUtils.i(TAG, times + " \u79d2\u540e\u5173\u95edBanner\u5e7f\u544a," + pageBean.getBanner_screen().getChange_times() + "\u79d2\u5207\u6362\u5e7f\u544a\u6e90---" + page);

            BaseApplication.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isRunning = false;
                    cancelTask();//定时关闭取消 定时切换
                }
            }, times * 1000);
        }
    }

    /**
     * Only the first two entries are weighed. getOriginBean always returns at least one bean, so
     * the size-1 shortcut covers single-origin configs.
     */
    private AD.AdOrigin getAdOriginByPercent(List<OriginBean> originList) {
        if (originList.size() == 1) {//如果只有一个 就直接返回
            return originList.get(0).getOrigin();
        }
        OriginBean origin1 = originList.get(0);
        OriginBean origin2 = originList.get(1);
        Random ran = new Random();
        // nextInt(101) returns 0 to 100 inclusive.
        int num = ran.nextInt(100 + 1);

        // Trace for "gdt_toutiao" with "30_70": the list is [toutiao 70, gdt 30]. Since 70 is not
        // below 30, the else branch picks gdt for num 0 to 30 (31 of 101 values) and toutiao
        // otherwise.
        if (origin1.getPrecent() < origin2.getPrecent()) {//获取百分比较小的
            return num < origin1.getPrecent() ? origin1.getOrigin() : origin2.getOrigin();
        } else {
            return num <= origin2.getPrecent() ? origin2.getOrigin() : origin1.getOrigin();
        }

    }

    /**
     * Must run on the main thread. isToutiao is only passed on to showAdView and is true when this
     * call is a fallback after the other platform failed.
     */
    private void showByOrigin(AD.AdOrigin origin, AD.AdType type, boolean isToutiao) {
        switch (origin) {
            case gdt:
                // Only the gdt view gets the skip button.
                adView = new GDT_AD();
                adView.setSkipVew(skipView);
                LogUtils.i(TAG, "AdManager showByOrigin   \u5e7f\u70b9\u901a- gdt - " + page + " ---" + type);
                break;
            case toutiao:
                adView = new TT_AD();
                break;
            case google:
                // No break, so google falls into default.
                LogUtils.i(TAG, "AdManager showByOrigin   Google-- " + page + " ---" + type);
            default:
                // No SDK serves google or bd: nothing is requested, and a splash goes on without an ad.
                if (type == AD.AdType.SPLASH) {
                    goHome();
                }
                return;
        }
        adView.setActivity(activity);
        adView.setContainer(container);
        adView.setNativeAdLayout(nativeAdLayout);
        adView.setPage(page);
        adView.setLogo(logo);
        adView.setLoading(isLoading);
        adView.setListener(this);

        // The listener and views are already attached; with no network the banner container is
        // hidden and nothing is requested.
        if (!NetworkUtils.isConnected(BaseApplication.sInstance)) {
            if (container != null) {
                container.setVisibility(View.GONE);
                LogUtils.i(TAG, "\u5173\u95ed\u7f51\u7edc\uff0c\u4e0d\u663e\u793abanner\u5bb9\u5668");
            }
            return;
        }

        // isRunning gates only banners, so after a banner auto-close or cancelTask, other types
        // still show.
        if (isRunning || !AD.AdType.BANNER.equals(type)) {
            // On an error, a failed "TT" request retries with gdt and a failed "GDT" request
            // retries with toutiao, both marked as fallbacks.
            adView.showAdView(type, new AbsADParent.ErrorCallback() {
                @Override
                public void onError(String ad_origin, AD.AdType type) {
                    if (ad_origin.equals("TT")) {
                        showByOrigin(AD.AdOrigin.gdt, type, true);
                    } else if (ad_origin.equals("GDT")) {
                        showByOrigin(AD.AdOrigin.toutiao, type, true);
                    }
                }
            }, isToutiao);
        } else {
            LogUtils.i(TAG, "\u5df2\u7ecf\u5230\u65f6\u95f4\u5173\u95ed\u4e86\uff0c\u4e0d\u80fd\u5c55\u793a\u5e7f\u544a~~");
        }
    }

    /**
     * @return 页面与数据<页面,支持的广告平台和比例>
     */
    public HashMap<AD.AdType, List<OriginBean>> getShowTypeAndOrigin() {
        // Has side effects besides building the map: it writes the page's switches and periods
        // (configured times × 1000 ms) to SharedPreferences, and these are later read by the
        // execute methods. With pageBean still null it returns an empty map.
        HashMap<AD.AdType, List<OriginBean>> originArray = new HashMap<>();

        StatusBean spread_screen = null, banner_screen = null, insert_screen = null, native_advertising = null, native_screen = null, incentive_video = null;

        if (pageBean != null) {
            spread_screen = pageBean.getSpread_screen(); //闪屏页广告
            banner_screen = pageBean.getBanner_screen(); //banner广告
            insert_screen = pageBean.getInsert_screen();//插屏
            native_advertising = pageBean.getNative_advertising();//原生广告广告
            native_screen = pageBean.getNative_screen();//原生
            incentive_video = pageBean.getIncentive_video();//tag_video 激励视频
        }

        if (spread_screen != null) {
            originArray.put(AD.AdType.SPLASH, getOriginBean(spread_screen));
            SharedPreferencesUtil.getInstance().putBoolean("ad_splash_status", spread_screen.getStatus());//闪屏页广告开关
            // Splash keys are global, not prefixed by page, so the last page loaded sets them.
            SharedPreferencesUtil.getInstance().putLong("ad_spread_period", (long) spread_screen.getTimes() * 1000);//闪屏周期
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u95ea\u5c4f\u5e7f\u544a\u5468\u671f:" + ((long) spread_screen.getTimes() * 1000));
        }

        if (banner_screen != null) {
            originArray.put(AD.AdType.BANNER, getOriginBean(banner_screen));
        }

        if (insert_screen != null) {
            originArray.put(AD.AdType.INSET, getOriginBean(insert_screen));
            SharedPreferencesUtil.getInstance().putBoolean("ad_insert_status", insert_screen.getStatus());//插屏广告开关
            // Example: insert times 60 is stored as 60000 ms under this page's insert period key.
            SharedPreferencesUtil.getInstance().putLong(page + "ad_insert_change_period", ((long) insert_screen.getTimes() * 1000));//插屏周期
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u63d2\u5c4f\u5e7f\u544a\u5468\u671f:" + ((long) insert_screen.getTimes() * 1000));
        }

        if (native_advertising != null) {
            originArray.put(AD.AdType.EXIT, getOriginBean(native_advertising));//原生广告广告
            SharedPreferencesUtil.getInstance().putBoolean("ad_native_status", native_advertising.getStatus());//原生广告广告`原生`开关
            SharedPreferencesUtil.getInstance().putLong(page + "ad_native_change_period", ((long) native_advertising.getTimes() * 1000));//原生周期
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u539f\u751f\u5e7f\u544a\u5468\u671f:" + ((long) native_advertising.getTimes() * 1000));
        }

        // Written after native_advertising to the same keys, so when both sections exist,
        // native_screen's switch and period are the ones that executeNative and
        // executeNativeAdvertising read.
        if (native_screen != null) {//原生
            originArray.put(AD.AdType.NATIVE, getOriginBean(native_screen));
            SharedPreferencesUtil.getInstance().putBoolean("ad_native_status", native_screen.getStatus());//原生广告广告`原生`开关
            SharedPreferencesUtil.getInstance().putLong(page + "ad_native_change_period", ((long) native_screen.getTimes() * 1000));//原生周期
            LogUtils.i(TAG, "\u9875\u9762:" + page + ",\u539f\u751f\u5e7f\u544a\u5468\u671f:" + ((long) native_screen.getTimes() * 1000));
        }

        // The rewarded-video section is mapped only on pages whose tag_ad is "tag_video".
        if (incentive_video != null && tag_ad.equals("tag_video")) {
            originArray.put(AD.AdType.SETTING, getOriginBean(incentive_video));
        }
        return originArray;
    }

    /**
     * Splits the underscore-separated origin and weight strings from the end, so the list comes
     * out in reverse configuration order.
     */
    private List<OriginBean> getOriginBean(StatusBean statusBean) {
        List<OriginBean> beanList = new ArrayList<>();
        String adOrigin = statusBean.getAd_origin(); //获取到adOrigin    名字为gdt_toutiao_bd
        String adPercent = statusBean.getAd_percent();//例如  30_30_40
        String stripped = adOrigin.replace("_", "");
        // The length difference is the underscore count, and the loop makes one more bean than
        // that: "gdt_toutiao_bd" gives 2, so three beans.
        int len = adOrigin.length() - stripped.length();
        for (int i=0;i<=len;i++){
            OriginBean bean = new OriginBean();
            int index = adOrigin.lastIndexOf("_");
            // AD.AdOrigin.valueOf throws IllegalArgumentException for any token that is not an
            // enum name.
            bean.setOrigin(AD.AdOrigin.valueOf(adOrigin.substring(index + 1, adOrigin.length())));
            // When no underscore is left, the string is kept whole, so the last iteration reads
            // the first token.
            adOrigin = index > 0 ? adOrigin.substring(0, index) : adOrigin;

            int percentIndex = adPercent.lastIndexOf("_");
            // Weight tokens are consumed in the same way; with fewer weights than origins, the
            // first weight repeats: "gdt_toutiao_bd" with "50_40" gives bd 40, toutiao 50 and gdt
            // 50. A non-numeric token throws NumberFormatException.
            bean.setPrecent(Integer.valueOf(adPercent.substring(percentIndex + 1, adPercent.length())));
            adPercent = percentIndex > 0 ? adPercent.substring(0, percentIndex) : adPercent;
            beanList.add(bean);
        }
        return beanList;

    }

    /**
     * Stops the banner refresh and views through cancelTask, destroys the last ad view's insert
     * state, then stops the pool.
     */
    public void destroy() {
        cancelTask();

        if (adView != null) {
            adView.destroy(AD.AdType.INSET);
        }
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
    }

    /**
     * 取消定时任务
     */
    private void cancelTask() {
        // Clearing isRunning first makes any banner tick still queued on the main thread cancel
        // instead of showing.
        isRunning = false;
        if (scheduledExecutorService != null && (!scheduledExecutorService.isShutdown() || !scheduledExecutorService.isTerminated())) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        SharedPreferencesUtil.getInstance().putBoolean(page + "ad_banner_is_timer", false);
        LogUtils.e(TAG, "BANNER-----\u8bb0\u5f55\u5b9a\u65f6\u5668\u5df2\u6d88\u5931:" + page + "ad_banner_is_timer");

        if (adView != null) {
            adView.destroy(AD.AdType.BANNER);
        }

        // Only views currently shown are cleared and dropped; afterwards showByOrigin passes a
        // null container to new ad views.
        if (container != null && container.isShown()) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
            container = null;
            LogUtils.i(TAG, page + " \u5173\u95edBanner\u5e7f\u544a");
        }
        if (nativeAdLayout != null && nativeAdLayout.isShown()) {
            nativeAdLayout.removeAllViews();
            nativeAdLayout.setVisibility(View.GONE);
            nativeAdLayout = null;
        }
    }

    /**
     * Listener
     */

    @Override
    public void clickNextPage() {
        // Shows an interstitial when the count of next-page clicks equals the insert section's
        // times, the same number that getShowTypeAndOrigin turns into a period in seconds.
        // Example: times 5 shows it on the fifth click after the last reset, and on no other click
        // unless the count resets.
        pages++;
        LogUtils.i(TAG, "click Next Page ==" + pages);
        if (pageBean != null && pageBean.getInsert_screen() != null && pageBean.getInsert_screen().getTimes() == pages && pageBean.getInsert_screen().getStatus()) {
            LogUtils.i(TAG, "Pages ==" + pageBean.getInsert_screen().getTimes());
            showByOrigin(getAdOriginByPercent(map.get(AD.AdType.INSET)), AD.AdType.INSET, false);
        }
    }

    @Override
    public void onNoAD(String tag, String ad_origin, String message) {
        // Feeds the 10000 ms retry spacing in retryRequest_Banner for all instances.
        lastExecuted = System.currentTimeMillis();
        if (tag.contains("interstitial")) {
            pages = 0;
        }
        dataReport("noAD", ad_origin, tag, message);
    }

    @Override
    public void onFailedAD(int errorCode, AD.AdOrigin origin) {
        // Every failure report goes through the banner retry path, whatever type failed.
        retryRequest_Banner(errorCode, origin);
    }

    @Override
    public void onShowAD(String tag, String ad_origin, String message) {
        // A successful show ends the retry streak.
        retryCounts = 0;
        if (tag.contains("interstitial")) {
            pages = 0;
        }
        dataReport("adPresent", ad_origin, tag, message);
    }

    /**
     * 广告点击
     *
     * @param tag    广告位置
     * @param origin 广告平台
     * @param action 动作
     */
    @Override
    public void onClickAD(String tag, String origin, String action) {
        if (tag.contains("interstitial")) {
            pages = 0;
        }
        dataReport("adClicked", origin, tag, action);
        if (!tag.toLowerCase().contains("banner")) {
        }
    }

    @Override
    public void onClosedAD() {
        pages = 0;
    }

    /**
     * 组装广告事件数据
     */
    private void dataReport(String event, String ad_source, String tag, String action) {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("event", event);
        stringStringMap.put("ad_source", ad_source);
        stringStringMap.put("action_type", "ad_report");
    }

    /**
     * 广告拉取失败，重新请求
     */
    private void retryRequest_Banner(final int errorCode, final AD.AdOrigin origin) {
        // 广点通只有这两个错误码才重试
        if (AD.AdOrigin.gdt.name().equals(origin.name()) && errorCode != 604 && errorCode != 102006) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long lastChangeTime = SharedPreferencesUtil.getInstance().getLong(page + "AD_BANNER_LAST_CHANGE");
        long timeDiff = currentTimeMillis - lastChangeTime;

        // change_times is in seconds: with 30, jump is 30000, so a failure 12000 ms after the last
        // banner change is retried, while one at 31000 ms is left for the next scheduled change.
        long jump = pageBean.getBanner_screen().getChange_times() * 1000L;
        if (timeDiff > jump) {
            LogUtils.i(TAG, "\u5230\u5207\u6362\u5e7f\u544a\u6e90\u65f6\u95f4\uff0c\u4e0d\u91cd\u8bd5~~");
            return;
        }

        retryCounts++;
        LogUtils.i(TAG, "retryRequest_Banner\uff0c\u91cd\u65b0\u8bf7\u6c42\u5e7f\u544a\u6b21\u6570==" + retryCounts);
        // The fifth consecutive failure switches platform instead of retrying: gdt goes to toutiao,
        // and any other origin goes to gdt. The counter also resets whenever an ad shows.
        if (retryCounts == 5) {
            retryCounts = 0;
            AD.AdOrigin nextOrigin;
            if (origin == AD.AdOrigin.gdt) {
                nextOrigin = AD.AdOrigin.toutiao;
            } else {
                nextOrigin = AD.AdOrigin.gdt;
            }
            LogUtils.i(TAG, "\u8bf7\u6c42\u5931\u8d25\u8fbe\u52305\u6b21\uff0c\u5207\u6362\u5e7f\u544a\u6e90==" + nextOrigin.name());
            showByOrigin(nextOrigin, AD.AdType.BANNER, false);
            return;
        } else {
            final long currentTimeMills = System.currentTimeMillis();
            // Keeps retries 10000 ms after the latest no-fill: if that was 4000 ms ago, the retry
            // is posted with a 6000 ms delay; at 10000 ms or more it runs at once.
            if ((currentTimeMills - lastExecuted) >= 10000) {
                LogUtils.i(TAG, "\u91cd\u65b0\u8bf7\u6c42\u5e7f\u544a==" + origin.name());
                showByOrigin(origin, AD.AdType.BANNER, false);
            } else {
                BaseApplication.getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "\u5ef6\u65f6\u91cd\u65b0\u8bf7\u6c42\u5e7f\u544a==" + origin.name());
                        showByOrigin(origin, AD.AdType.BANNER, false);
                    }
                }, 10000 - (currentTimeMills - lastExecuted));
            }
        }
    }
}
