/*
 * Shows a full-screen AgentWeb page for the URL passed in the URL_KEY extra, or a fixed address
 * when that extra is absent. Back presses move back through the page history before closing the
 * activity, and the WebView is destroyed along with the activity.
 */
package com.elmemex.base.ads

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.elmemex.base.R
import com.just.agentweb.AgentWeb

class WebViewActivity : AppCompatActivity() {
    private var agentWeb: AgentWeb? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initView()
    }

    val layoutId: Int
        get() = R.layout.act_webview

    fun initView() {
        val url = intent.getStringExtra(URL_KEY)?:"http://www.baidu.com"
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.view), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)
    }

    override fun onDestroy() {
        // agentWeb stays null if initView never ran, so the safe call skips destruction in that
        // case.
        agentWeb?.webView?.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // A true result means the press was used for web navigation, so the activity stays open.
        if (agentWeb?.back() == true) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val URL_KEY = "url_key"
        const val IS_FINISH = "isFinish"
    }
}
