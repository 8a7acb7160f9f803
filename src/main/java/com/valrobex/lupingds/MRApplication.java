/*
 * Does the process-wide setup at app start: it saves the package name behind appPackage(),
 * registers MainActivity with Jump's HomeActivity, starts InitService and installs a crash handler
 * that logs and ends the process. The static fields are read by other code through the class, and
 * getWindowWidth copies screen metrics into Constants whenever it is called.
 */
package com.valrobex.lupingds;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.Jump;
import com.elmemex.base.constants.Constants;
import com.elmemex.base.util.DateUtils;
import com.valrobex.lupingds.service.InitService;

import java.util.ArrayList;
import java.util.List;

public class MRApplication extends BaseApplication {
    private static String PACKAGE_NAME;
    public static boolean startFromFloat = true;
    public static List<Integer> videoOrientations = new ArrayList<>();

    public static String APP_INIT_ACTION = "app_init_action";

    public static String appPackage(){
        return PACKAGE_NAME;
    }

    public static void setRecording(boolean isRecording){
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // PACKAGE_NAME stays null until this line runs, so appPackage() returns null if it is read
        // before onCreate.
        PACKAGE_NAME = getPackageName();
        Jump.HomeActivity.setCls(MainActivity.class);
        Log.e("时间节点1", DateUtils.formatDateForName(System.currentTimeMillis()));

        InitService.start(this);

        // Replaces the default handler for every thread that has no handler of its own. The
        // timestamps logged around this step bracket the startup work.
        Thread.setDefaultUncaughtExceptionHandler(new OwnUncaughtExceptionHandler());
        Log.e("时间节点2", DateUtils.formatDateForName(System.currentTimeMillis()));
    }

    public static BaseApplication getsInstance() {
        return sInstance;
    }


    /**
     * 拿到宽高放进去方便用
     */

    public void getWindowWidth() {
        // Reads the current display metrics, so the stored width and height match the orientation
        // at the moment of the call.
        Resources resources = this.getResources();//这里获取手机屏幕的宽度
        DisplayMetrics dm = resources.getDisplayMetrics();
        Constants.width = dm.widthPixels;
        Constants.height = dm.heightPixels;
        Constants.screenDensity = dm.density;

    }


    public class OwnUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Builds one message from the exception's toString followed by each stack frame on its
            // own line. An empty trace leaves only the first line.
            StackTraceElement[] elements = e.getStackTrace();
            StringBuilder builder = new StringBuilder(e.toString());
            if (elements != null && elements.length > 0) {
                for (StackTraceElement element : elements) {
                    builder.append("\n");
                    builder.append(element.toString());
                }
            }
            Log.e("录屏大师闪退了", builder.toString());
            // Ends the process straight after logging, so the handler that was the default before
            // onCreate is never called.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        android.os.Process.killProcess(android.os.Process.myPid());
        Log.e("onTerminate","onTerminate");
    }
}
