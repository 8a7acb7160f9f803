package com.elmemex.base

import android.app.Application
import android.os.Handler

/**
 * BaseApplication's parent, for its static getMainThreadHandler(): Context has a hidden instance method of that
 * signature, which the SDK a device build compiles against leaves out but android-all (the compile class path
 * here) does not, so javac refuses the static one in a Java class; Kotlin lets it be declared.
 */
@Suppress("ACCIDENTAL_OVERRIDE")
open class HandlerApplication : Application() {
    companion object {
        @JvmField
        var handler: Handler? = null

        @JvmStatic
        fun getMainThreadHandler(): Handler = handler!!
    }
}
