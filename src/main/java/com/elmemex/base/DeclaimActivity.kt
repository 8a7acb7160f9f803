/*
 * Shows the service agreement as local text or the privacy policy as a remote web page, chosen by
 * a "type" string extra. Any other value sets no title or content, but back still works. For the
 * policy, the web view is configured and loaded with the app label and package name as query
 * parameters. The activity's resume, pause and destroy calls are passed on to the web view in
 * every case. Back steps through web history before finishing.
 */
package com.elmemex.base

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.FragmentActivity

import com.elmemex.base.util.MyStatusBarUtil
import com.elmemex.base.util.PackageUtil

import kotlinx.android.synthetic.main.activity_declaim.*

class DeclaimActivity : FragmentActivity() {

    private var count = 10
    private val companyName = "示例乙企业"
    private val email = "contact@mail.example"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyStatusBarUtil.setColor(this, Color.WHITE)
        setContentView(R.layout.activity_declaim)
        initView()
    }

    fun initView() {
        val type = intent.getStringExtra("type")
        if (type == "1") {
            tv_title.text = "服务协议"
            tv_content.text = PackageUtil.difPlatformName(
                this,
                R.string.user
            )
        } else if (type == "2") {
            tv_title.text = "隐私政策"
            // Only this branch makes the web view visible and loads a page.
            webView.visibility = View.VISIBLE
            initWebView()
        }
        iv_back.setOnClickListener { finish() }

    }

    private fun initWebView() {
        webView.webChromeClient = WebChromeClient()
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // mixedContentMode exists only from Lollipop, hence the version check. Always-allow lets
        // http resources load inside the https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webSettings.setSupportZoom(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.displayZoomControls = false
        webSettings.domStorageEnabled = true
        // Every load goes to the network instead of the cache, so the policy shown is current.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = true

        //是否允许 JS 自动打开窗口（window.open()）
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true

        webSettings.defaultTextEncodingName = "utf-8"
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the web view load every navigation itself instead of
                // passing it to another app.
                return false
            }
        }
        // The app label is URI-encoded because it may hold spaces or non-ASCII text. The package
        // name is appended as is.
        webView.loadUrl("https://privacy.example/android/privacy_policy.html?app_name=" + Uri.encode(
            packageManager.getApplicationLabel(applicationInfo).toString()
        ) + "&pack_name=" + BaseConstant.packageName
        )
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onBackPressed() {
        // Back first walks the page history and finishes only when there is none left.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After destroy the web view must not be used again, which is why it comes last in the
        // lifecycle.
        webView.destroy()
    }
}
