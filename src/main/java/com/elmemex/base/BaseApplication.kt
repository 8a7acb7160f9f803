package com.elmemex.base

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper

import com.elmemex.base.ads.ForegroundObserver

/**
 * Application base: the instance, the main-thread handler and the state the pages share.
 */
// Context has a hidden instance getMainThreadHandler(); the SDK a device build compiles against leaves it out,
// android-all (the compile class path here) does not, so the static one below would clash.
@Suppress("ACCIDENTAL_OVERRIDE")
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        sInstance = this
        handler = Handler(Looper.getMainLooper())
        orientation = resources.configuration.orientation
        registerActivityLifecycleCallbacks(ForegroundObserver())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientation = newConfig.orientation
    }

    companion object {
        lateinit var sInstance: BaseApplication

        /** True while a screen recording runs. */
        @JvmField
        var isRecording = false

        /** The current screen orientation (Configuration.ORIENTATION_*). */
        @JvmField
        var orientation = 0

        @JvmField
        var handler: Handler? = null

        @JvmStatic
        fun getMainThreadHandler(): Handler = handler!!

        @JvmStatic
        fun getBaseAppContext(): Context = sInstance.applicationContext
    }
}
