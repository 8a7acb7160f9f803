/*
 * Tools page that sends each tap on a tool tile to its screen, first asking for runtime
 * permissions where the tool needs them and routing the distance tool to a purchase screen unless
 * the user is logged in with a positive VIP level. initClick reads the login and VIP values from
 * the "user_info" preferences once and binds every listener. onResume runs initClick again, builds
 * a fresh ad controller and shows ads only for non-VIP users. onPause destroys that controller and
 * hides the native ad slot, and onDestroy shuts down the flashlight manager set up in initClick.
 */
package com.valrobex.lupingds.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.ads.AdController
import com.elmemex.base.util.AdVIPUtil
import com.elmemex.base.util.permission.PermissionUtils
import com.sr.cejuyiczclds.activity.CompassActivity
import com.sr.cejuyiczclds.activity.DecibelActivity
import com.sr.cejuyiczclds.activity.HandleActivity
import com.sr.cejuyiczclds.activity.HorizontalActivity
import com.sr.cejuyiczclds.activity.PhotoActivity
import com.sr.cejuyiczclds.activity.ProtractorActivity
import com.sr.cejuyiczclds.activity.RangingActivity
import com.sr.cejuyiczclds.activity.RulerActivity
import com.sr.cejuyiczclds.flashlight_controller.FlashLightManager
import com.valrobex.lupingds.MRApplication
import com.valrobex.lupingds.R
import com.valrobex.lupingds.fromwjm.ui.activity.BuyVipActivity
import com.umeng.analytics.MobclickAgent

class Fragment4 : BaseFragment() {
    /**
     * Rebuilt in each onResume and destroyed in each onPause, so it holds the controller of the
     * current resumed period only.
     */
    lateinit var adController: AdController

    override fun getLayoutId(): Int = R.layout.layout_fragment4

    /**
     * Lazy, so the preferences are opened on first use; it goes through the application context,
     * so it does not hold on to the fragment's own context.
     */
    private val mSp: SharedPreferences by lazy {
        MRApplication.getsInstance().applicationContext
            .getSharedPreferences("user_info", Context.MODE_PRIVATE)
    }

    override fun initView() {
        initClick()
    }

    private fun initClick() {
        // Read once per initClick, and the handlers below capture these values. A change made
        // elsewhere, such as buying VIP, takes effect only once onResume runs initClick again.
        val isLogin = mSp.getBoolean("isLogin", false)
        //用户VIP等级
        val vipLevel = mSp.getInt("vip_level", 0)

        requireView().findViewById<TextView>(R.id.rel_ruler).setOnClickListener {
            startActivity(Intent(context, RulerActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.rel_compass).setOnClickListener {
            // The start of the compass screen is handed to askPermission as its callback, so the
            // screen opens only when that helper invokes it.
            PermissionUtils.askPermission(
                requireContext(),
                "\u6211\u4eec\u5c06\u5411\u60a8\u7533\u8bf7\u5b9a\u4f4d\u6743\u9650\uff0c\u8be5\u529f\u80fd\u9700\u8981\u83b7\u53d6\u7528\u6237\u4f4d\u7f6e\u4fe1\u606f",
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                startActivity(Intent(context, CompassActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.rel_decibel).setOnClickListener {
            PermissionUtils.askPermission(
                requireContext(),
                "\u6211\u4eec\u5c06\u5411\u60a8\u7533\u8bf7\u5f55\u97f3\u6743\u9650\uff0c\u8be5\u6743\u9650\u5c06\u7528\u6765\u5f55\u5236\u73af\u5883\u58f0\u97f3",
                arrayOf(
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                startActivity(Intent(context, DecibelActivity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.rel_distance).setOnClickListener {
            // Both checks must pass. With the defaults (false, 0), or with isLogin true and
            // vipLevel 0, the tap opens BuyVipActivity instead of asking for the camera.
            if (isLogin && vipLevel>0){
                PermissionUtils.askPermission(
                    requireContext(),
                    "\u6211\u4eec\u5c06\u5411\u60a8\u7533\u8bf7\u76f8\u673a\u6743\u9650\uff0c\u8be5\u6743\u9650\u5c06\u7528\u6765\u62cd\u6444\u9700\u6d4b\u91cf\u7684\u7269\u4f53",
                    arrayOf(
                        Manifest.permission.CAMERA
                    )
                ) {
                    startActivity(Intent(context, RangingActivity::class.java))
                }

            }else {
                startActivity(Intent(activity, BuyVipActivity::class.java))
            }

        }
        requireView().findViewById<ImageView>(R.id.rel_protractor).setOnClickListener {
            PermissionUtils.askPermission(
                requireContext(),
                "\u6211\u4eec\u5c06\u5411\u60a8\u7533\u8bf7\u76f8\u673a\u6743\u9650\uff0c\u8be5\u6743\u9650\u5c06\u7528\u6765\u62cd\u6444\u9700\u6d4b\u91cf\u7684\u7269\u4f53",
                arrayOf(
                    Manifest.permission.CAMERA
                )
            ) {
                startActivity(Intent(context, ProtractorActivity::class.java))
            }

        }
        requireView().findViewById<ImageView>(R.id.rel_level).setOnClickListener {
            startActivity(Intent(context, HorizontalActivity::class.java))
        }
        // Runs on every initClick call, so the manager is initialised again on each resume as well
        // as on first view setup.
        FlashLightManager.getInstance().init(context)
        requireView().findViewById<ImageView>(R.id.rel_flashlight).setOnClickListener {
            // Toggles the light by passing the inverse of its current state: on becomes off and
            // off becomes on.
            FlashLightManager.getInstance().startFlashLight(!FlashLightManager.getInstance().getFlashLightState())
        }
        requireView().findViewById<ImageView>(R.id.rel_mirror).setOnClickListener {
            PermissionUtils.askPermission(
                requireContext(),
                "\u6211\u4eec\u5c06\u5411\u60a8\u7533\u8bf7\u76f8\u673a\u6743\u9650\uff0c\u8be5\u6743\u9650\u5c06\u7528\u6765\u62cd\u6444\u56fe\u7247",
                arrayOf(
                    Manifest.permission.CAMERA
                )
            ) {
                startActivity(Intent(context, PhotoActivity::class.java))
            }
        }
        requireView().findViewById<ImageView>(R.id.rel_handle).setOnClickListener {
            PermissionUtils.askPermission(
                requireContext(),
                "\u6211\u4eec\u5c06\u5411\u60a8\u7533\u8bf7\u76f8\u673a\u6743\u9650\uff0c\u8be5\u6743\u9650\u5c06\u7528\u6765\u62cd\u6444\u9700\u6d4b\u91cf\u7684\u7269\u4f53",
                arrayOf(
                    Manifest.permission.CAMERA
                )
            ) {
                startActivity(Intent(context, HandleActivity::class.java))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with MobclickAgent.onResume at the end of onResume, so analytics records each
        // visible period.
        MobclickAgent.onPause(activity)
        // A new controller is built on each resume, so the previous one is destroyed here; onPause
        // always follows onResume, so adController is set by then.
        adController.destroy()
        // Hides the native ad slot, so a stale native ad is not left on screen while the fragment
        // is paused.
        requireView().findViewById<FrameLayout>(R.id.ll_ad_native).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the login and VIP values and rebinds every listener, replacing the previous
        // ones, so the distance tile reflects the current preferences.
        initClick()
        adController = AdController.Builder(activity as Activity)
            .setContainer(requireView().findViewById<FrameLayout>(R.id.ll_ad_banner))
            .setNativeAdLayout(requireView().findViewById<FrameLayout>(R.id.ll_ad_native))
            .setPage("tools_page")
            .create()
        // The controller is built and later destroyed whatever the VIP state; only the show call
        // is skipped for VIP users.
        if (!AdVIPUtil.isVIP()) {
            adController.show()
        }
        MobclickAgent.onResume(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flashlight is shut down here and not in onPause, so a light left on keeps its state
        // while the fragment is only paused.
        FlashLightManager.getInstance().killFlashLight()
    }
}
