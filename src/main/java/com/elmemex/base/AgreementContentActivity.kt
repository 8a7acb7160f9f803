/*
 * Shows either the user agreement or the privacy policy as plain text in one screen, chosen by a
 * string extra. The text comes from a string resource filled in with the app label and a fixed
 * company name.
 */
package com.elmemex.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.gyf.barlibrary.ImmersionBar

import kotlinx.android.synthetic.main.activity_agreement_content_base.*

class AgreementContentActivity : AppCompatActivity() {

    private val companyName = "示例甲企业"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement_content_base)
        // Makes the status bar transparent with dark icons, so the bar stays readable over a light
        // layout.
        ImmersionBar.with(this)
            .statusBarColor("#00000000")
            .statusBarDarkFont(true).init()
        val flag = intent.getStringExtra(FLAG)
        // Only FLAG_FUWU is checked. A missing extra, FLAG_YINSI or any other value falls through
        // to the privacy branch.
        if (flag == FLAG_FUWU) {
            barTitle.text = "用户协议"
            fuwu()
        } else {
            barTitle.text = "隐私政策"
            yinSi()
        }
        barBack.setOnClickListener { finish() }
    }

    /**
     * 服务协议
     */
    private fun fuwu() {
        // The app label fills the resource's first format argument and companyName the second.
        agreementContent.text = getString(
            R.string.userAgreement,
            packageManager.getApplicationLabel(applicationInfo), companyName
        )
    }

    /**
     * 隐私协议
     */
    private fun yinSi() {
        agreementContent.text = getString(
            R.string.privacyStatement,
            packageManager.getApplicationLabel(applicationInfo), companyName
        )
    }

    companion object {
        const val FLAG = "agreement_flag"
        const val FLAG_FUWU = "fuwu"
        const val FLAG_YINSI = "yingsi"
    }

}
