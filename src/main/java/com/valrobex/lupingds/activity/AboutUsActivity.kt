/*
 * Shows the app's about screen, filling its version and name labels from shared constants and the
 * manifest metadata when the activity is created.
 */
package com.valrobex.lupingds.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.BaseConstant
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valrobex.lupingds.R
import com.valrobex.lupingds.fromwjm.utils.PackageUtil

class AboutUsActivity : RxAppCompatActivity(){
    /**
     * Tally of taps on the app icon; each new activity instance starts it at 0.
     */
    var counts = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initView()
    }
    fun initView(){
        val versionName = BaseConstant.versionName
        findViewById<TextView>(R.id.appVersion).text=versionName
        findViewById<TextView>(R.id.appName).text=PackageUtil.getAppMetaData(this,"APP_NAME")
        findViewById<ImageView>(R.id.iv_appIcon).setOnClickListener {
            counts+=1
        }
    }
}
