/*
 * Settings screen that shows the stored login state, signs the user out locally or cancels the
 * account through a presenter, and opens related screens. onCreate must call bindView before
 * intiEvent: bindView builds both confirm dialogs and the ratio popup, and intiEvent attaches
 * listeners to those dialogs. initPresent reads the "user_info" preferences to fill the header and
 * registers this activity with four presenter singletons, which onDestroy unregisters. Presenter
 * callbacks redraw the header through loginState or logoutState. A ratio index from 0 to 3 is
 * stored under "ajust_px" and shown as a label, and config-driven entry views can download an APK
 * on a worker thread, tracked by the shared fileState.
 */
package com.valrobex.lupingds.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.elmemex.base.DeclaimActivity
import com.elmemex.base.ads.AdController
import com.elmemex.base.ads.PackageUtils
import com.elmemex.base.ads.SettingLinkConfig
import com.elmemex.base.ads.SettingLinkService
import com.elmemex.base.retrofitnet.HttpUtils
import com.elmemex.base.util.SharedPreferencesUtil
import com.elmemex.base.util.ToastUtil
import com.elmemex.base.widget.Rx.RxDialogSureCancel
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valrobex.lupingds.MRApplication
import com.valrobex.lupingds.R
import com.valrobex.lupingds.fromwjm.bean.LoginBean
import com.valrobex.lupingds.fromwjm.bean.RegisterBean
import com.valrobex.lupingds.fromwjm.bean.ThirdlyRegisterBean
import com.valrobex.lupingds.fromwjm.bean.WeiXinBean
import com.valrobex.lupingds.fromwjm.present.impl.LoginPresentImpl
import com.valrobex.lupingds.fromwjm.present.impl.LogoutPresentImpl
import com.valrobex.lupingds.fromwjm.present.impl.ThirdlyLoginPresentImpl
import com.valrobex.lupingds.fromwjm.present.impl.WeChatPresentImpl
import com.valrobex.lupingds.fromwjm.ui.activity.BuyVipActivity
import com.valrobex.lupingds.fromwjm.ui.activity.LoginActivity
import com.valrobex.lupingds.fromwjm.utils.MyStatusBarUtil
import com.valrobex.lupingds.fromwjm.utils.SpUtil
import com.valrobex.lupingds.fromwjm.view.ILoginCallback
import com.valrobex.lupingds.fromwjm.view.ILogoutCallback
import com.valrobex.lupingds.fromwjm.view.IThirdlyLoginCallback
import com.valrobex.lupingds.fromwjm.view.IWeChatCallback
import com.valrobex.lupingds.utils.FileUtils
import com.umeng.analytics.MobclickAgent
import com.zyyoona7.popup.EasyPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_settings.*

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Acts as the callback for four presenters, but only the login-success variants and
 * onLogoutSuccess change the screen; every other callback body is empty.
 */
class SettingsActivity : RxAppCompatActivity(), ILoginCallback, IWeChatCallback, IThirdlyLoginCallback, ILogoutCallback {
    /**
     * Created in bindView; its dismiss listener redraws tv_resolution, so any way of closing the
     * popup refreshes the label.
     */
    private var ajustPop: EasyPopup? = null
    private var mSharedPreferences: SharedPreferences? = null
    var adController: AdController? = null
    private var mLoginPresent: LoginPresentImpl? = null
    private var mWeChatPresent: WeChatPresentImpl? = null
    private var mThirdlyLoginPresent: ThirdlyLoginPresentImpl? = null
    private var mLogoutPresent: LogoutPresentImpl? = null
    private var mRxDialogOut: RxDialogSureCancel?=null
    /**
     * Only initPresent reads this; the click handlers re-read "isLogin" from preferences so they
     * see changes made after the screen opened.
     */
    private var mIsLogin: Boolean? = false
    /**
     * Local sign-out confirmation, while mRxDialogOut is the account-cancel confirmation that
     * calls the logout presenter.
     */
    private var mRxDialogSureCancel: RxDialogSureCancel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyStatusBarUtil.setColor(this, Color.WHITE)
        setContentView(R.layout.activity_settings)
        bindView()
        initPresent()
        intiEvent()
        // Runs last so the label reflects whatever index is already stored.
        showResolutionRatio()
    }
    /**
     * Assigned only in startDownload; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dir: File
    /**
     * Written on the download thread and read on the main thread to reopen the installer after a
     * finished download.
     */
    var file: File? = null

    private fun initPresent() {
        mSharedPreferences = MRApplication.getsInstance().applicationContext.getSharedPreferences("user_info", Context.MODE_PRIVATE)
        mIsLogin = mSharedPreferences?.getBoolean("isLogin", false)
        val id = mSharedPreferences?.getString("id", "")
        val vipLevel = mSharedPreferences?.getInt("vip_level", 0)
        val vipTime = mSharedPreferences?.getString("vip_time", "")
        // The !! relies on the lookup above returning a preferences object, since a null
        // mSharedPreferences would leave mIsLogin null.
        if (mIsLogin!!) {
            tv_login.text = id
            // For example vip_level 2 shows "VIP等级：2  有效期：" followed by the stored vip_time, while
            // level 0 shows the not-VIP text.
            tv_login_tip.text = if (vipLevel == 0) "您还不是VIP" else "VIP等级：" + vipLevel + "  有效期：" + vipTime
            iv_login_icon.setImageResource(R.mipmap.icon_login)
        } else {
            logoutState()
        }
        // Presenters are getInstance singletons, so each registration here must be matched by the
        // unregister in onDestroy or the singleton keeps a reference to this activity.
        mLoginPresent = LoginPresentImpl.getInstance()
        mLoginPresent?.registerCallback(this)
        mWeChatPresent = WeChatPresentImpl.getInstance()
        mWeChatPresent?.registerCallback(this)
        mThirdlyLoginPresent = ThirdlyLoginPresentImpl.getInstance()
        mThirdlyLoginPresent?.registerCallback(this)
        mLogoutPresent = LogoutPresentImpl.getInstance()
        mLogoutPresent?.registerCallback(this)
    }

    private fun intiEvent() {
        rl_logout.setOnClickListener {
            // The login flag is checked at click time, not taken from mIsLogin.
            if (mSharedPreferences!!.getBoolean("isLogin", false)) {
                mRxDialogOut?.setContent("您确定要注销此账号吗？")
                mRxDialogOut?.show()
            } else {
                ToastUtil.showToast("您还没有登录")
            }
        }
        exit_login.setOnClickListener {
            if (mSharedPreferences!!.getBoolean("isLogin", false)) {
                mRxDialogSureCancel!!.show()
            } else {
                ToastUtil.showToast("您还没有登录")
            }
        }
        // Sends the stored "id" as the logout token; an empty id returns without a request and
        // leaves the dialog open.
        mRxDialogOut?.setSureListener {
            val token = mSharedPreferences?.getString("id", "")
            if (TextUtils.isEmpty(token)) {
                return@setSureListener
            }
            mLogoutPresent?.toLogout(token)
        }
        mRxDialogOut?.setCancelListener {
            mRxDialogOut?.dismiss()
        }

        rl_login.setOnClickListener {
            if (mSharedPreferences!!.getBoolean("isLogin", false)) {
                mRxDialogSureCancel!!.show()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                // Clears the "buy_pager" flag in the separate "buy_pager_sp" file each time the
                // login screen is opened from here.
                getSharedPreferences("buy_pager_sp",Context.MODE_PRIVATE).edit().putBoolean("buy_pager",false).apply()
            }
        }
        // Local sign-out only: clears stored user info through SpUtil and resets the header
        // without any network call.
        mRxDialogSureCancel!!.setSureListener {
            SpUtil.deleteUserInfo()
            mRxDialogSureCancel!!.dismiss()
            logoutState()
        }
        mRxDialogSureCancel!!.setCancelListener {
            mRxDialogSureCancel!!.dismiss()
        }
    }

    /**
     * When data is null, bean?.id.toString() yields the text "null", and because null is not equal
     * to 0 the VIP branch is taken with null values.
     */
    private fun loginState(loginBean: LoginBean?) {
        val bean = loginBean?.data
        tv_login.text = bean?.id.toString()
        tv_login_tip.text = if (bean?.vip == 0) "您还不是VIP" else "VIP等级：" + bean?.vip + "  有效期：" + bean?.vipexpiretime
        iv_login_icon.setImageResource(R.mipmap.icon_login)
    }

    /**
     * Placeholder header shown whenever no user is stored or the user signs out.
     */
    private fun logoutState() {
        tv_login.text = "立即登录"
        tv_login_tip.text = "登陆后享受更多服务"
        iv_login_icon.setImageResource(R.mipmap.icon_no_login)
    }


    override fun onLoading() {

    }

    /**
     * Password, third-party and WeChat login successes all redraw the header the same way.
     */
    override fun onLoginSuccess(loginBean: LoginBean?) {
        loginState(loginBean)

    }

    override fun onThirdlyLoginSuccess(loginBean: LoginBean?) {
        loginState(loginBean)
    }

    override fun onLoginError() {

    }

    override fun onError() {
    }

    override fun onThirdlyLoginError() {
    }

    override fun onWxAccreditSuccess(weiXinBean: WeiXinBean?) {
    }

    override fun onWxRegisterSuccess(thirdlyRegisterBean: ThirdlyRegisterBean?) {
    }

    override fun onWxLoginSuccess(loginBean: LoginBean?) {
        loginState(loginBean)
    }

    override fun onWxAccreditError() {
    }

    override fun onWxRegisterError() {
    }

    override fun onWxLoginError() {
    }

    override fun onCheckWxRegisterSuccess(bean: RegisterBean?) {
    }

    override fun onCheckThirdlyRegisterSuccess(bean: RegisterBean?) {
    }

    override fun onCheckError() {
    }

    override fun onThirdlyRegisterSuccess(registerBean: ThirdlyRegisterBean?) {
    }

    override fun onThirdlyRegisterError() {
    }

    /**
     * Only ret 200 counts; a null bean or any other code leaves the dialog open and the stored
     * user info untouched.
     */
    override fun onLogoutSuccess(registerBean: RegisterBean?) {
        if (registerBean != null && registerBean.ret == 200) {
            if (mRxDialogOut != null) {
                mRxDialogOut?.dismiss()
            }
            logoutState()
            // Stored info is cleared after the header reset, so later clicks see "isLogin" as
            // false.
            SpUtil.deleteUserInfo()
            ToastUtil.showToast("注销成功！")
        }
    }

    override fun onLogoutError() {
    }
    override fun onDestroy() {
        super.onDestroy()
        // Matches the four registrations in initPresent.
        mLoginPresent?.unregisterCallback(this)
        mWeChatPresent?.unregisterCallback(this)
        mThirdlyLoginPresent?.unregisterCallback(this)
        mLogoutPresent?.unregisterCallback(this)
    }
    private fun bindView() {
        // Both dialogs must exist here, because intiEvent dereferences mRxDialogSureCancel with !!
        // and attaches listeners to mRxDialogOut.
        mRxDialogSureCancel = RxDialogSureCancel(this)
        mRxDialogOut = RxDialogSureCancel(this)
        // initPresent runs after this and sets the header again from "isLogin", so this reset only
        // remains if that flag is false by then.
        if (SpUtil.loginTimeOut()) {
            logoutState()
            ToastUtil.showToast("身份登录已过期")
        }
        // Copies a fixed support address to the clipboard under the label "set".
        constrant_contact_us.setOnClickListener {
            (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(
                    ClipData.newPlainText(
                        "set", "support@mail.example"
                    )
                )
            ToastUtil.showToast("邮箱复制成功")
        }
        iv_vip_go.setOnClickListener {
            startActivity(Intent(this, BuyVipActivity::class.java))
        }
        iv_back.setOnClickListener {
            finish()
        }
        constrant_update.setOnClickListener {
        }
        constrant_about_us.setOnClickListener {
            startActivity(Intent(this,AboutUsActivity::class.java))
        }
        constrant_feedback.setOnClickListener {
            startActivity(Intent(this,FeedBackActivity::class.java))
        }
        constrant_clear_default.setOnClickListener {
            showClearConfig()
        }
        constrant_safety.setOnClickListener {
            // Both document rows open the same activity and differ only in the "type" extra, "1"
            // here and "2" below.
            val intent = Intent(this, DeclaimActivity::class.java)
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        constrant_security.setOnClickListener {
            val intent = Intent(this, DeclaimActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }
        // 初始化EasyPopup
        ajustPop = EasyPopup.create().setContentView(this, R.layout.layout_ajustpop)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(true)
            .setOutsideTouchable(true)
            .setDimValue(0.4f)
            // 设置视图监听器
            .setOnViewListener(object : EasyPopup.OnViewListener {
                // Each of the four options stores its position index 0 to 3 under "ajust_px" and
                // then dismisses, which triggers showResolutionRatio through the dismiss listener.
                override fun initViews(view: View, easyPopup: EasyPopup) {
                    // 获取弹窗视图中的TextView并设置监听器
                    view.findViewById<TextView>(R.id.tv_position0).run {
                        setOnClickListener {
                            SharedPreferencesUtil.getInstance().putInt("ajust_px", 0)
                            ajustPop?.dismiss()

                        }
                    }

                    view.findViewById<TextView>(R.id.tv_position1).run {
                        setOnClickListener {
                            SharedPreferencesUtil.getInstance().putInt("ajust_px", 1)
                            ajustPop?.dismiss()

                        }
                    }

                    view.findViewById<TextView>(R.id.tv_position2).run {
                        setOnClickListener {
                            SharedPreferencesUtil.getInstance().putInt("ajust_px", 2)
                            ajustPop?.dismiss()
                        }
                    }

                    view.findViewById<TextView>(R.id.tv_position3).run {
                        setOnClickListener {

                            SharedPreferencesUtil.getInstance().putInt("ajust_px", 3)
                            ajustPop?.dismiss()
                        }
                    }
                }
            }).apply()
        // 设置弹窗消失监听器
        ajustPop?.setOnDismissListener {
            // Also fires when the popup is closed by an outside touch, where the stored value is
            // unchanged.
            showResolutionRatio()
        }
        constrant_ajustpx.setOnClickListener {
            // Shows the popup anchored to the tapped row with zero offsets.
            ajustPop?.showAtAnchorView(it, 0, 0)
        }

    }

    private fun showResolutionRatio() {
        // Maps the stored index to a ratio label, for example 1 gives "5:6" and 3 gives "1:2"; any
        // value outside 0 to 3 falls back to "1:1", the same as 0.
        tv_resolution.text = "分辨率比例：" + when (SharedPreferencesUtil.getInstance().getInt("ajust_px", 0)) {
            0 -> {
                "1:1"
            }

            1 -> {
                "5:6"

            }

            2 -> {
                "3:4"

            }

            3 -> {
                "1:2"

            }

            else -> {
                "1:1"

            }
        }
    }


    /**
     * The dialog must be shown before its window content is set, because findViewById only finds
     * the views after setContentView on a shown dialog.
     */
    private fun showClearConfig() {
        val alertDialog = AlertDialog.Builder(this).create()
        alertDialog.show()

        // Either early return leaves the already shown dialog open without a custom layout or
        // listeners.
        if (alertDialog.window == null) {
            return
        }

        alertDialog.window?.setContentView(R.layout.pop_user)
        val tvMsg = alertDialog.findViewById<TextView>(R.id.tv_msg)
        val tvCancel = alertDialog.findViewById<Button>(R.id.btn_cancle)
        val tvSure = alertDialog.findViewById<Button>(R.id.btn_sure)

        if (tvMsg == null || tvCancel == null || tvSure == null) {
            return
        }

        tvMsg.text = "确定清除默认设置方式？"

        tvCancel.setOnClickListener {
            alertDialog.dismiss()
        }

        // Resets "has_float" and "has_voice" to false and "recorder_px" to 0; the "ajust_px" ratio
        // choice is not touched.
        tvSure.setOnClickListener {
            SharedPreferencesUtil.getInstance().putBoolean(
                "has_float", false)
            SharedPreferencesUtil.getInstance().putBoolean(
                "has_voice", false)
            SharedPreferencesUtil.getInstance().putInt(
                "recorder_px",
                0
            )
            Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show()
            alertDialog.dismiss()
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Treats time as seconds and returns only the hours within the day and the minutes, so 90061
     * seconds gives day 1, hour 1, minute 1, second 1 and returns "1小时1分".
     */
    fun getInterval(time: Long): String {
        // 计算天数
        val day = time / (24 * 60 * 60)
        // 计算小时
        val hour = time % (24 * 60 * 60) / (60 * 60)
        // 计算分钟
        val minute = time % (60 * 60) / 60
        // 计算秒
        val second = time % 60
        return "${hour}小时${minute}分"
    }

    /**
     * A single state shared by every APK entry, because the screen tracks only one download at a
     * time.
     */
    enum class FileState {
        notDownloaded,
        downloading,
        downloadComplete
    }

    /**
     * Set to downloading when the user confirms, to downloadComplete on the main thread after the
     * write, and back to notDownloaded on any failure.
     */
    var fileState = FileState.notDownloaded
    /**
     * Runs the request on a new thread with 5 second connect and read timeouts, and reads the
     * whole response body into memory before writing it in a single call.
     */
    private fun startDownload(settingItem: SettingLinkConfig.SettingItem) {
        dir = File(FileUtils.getApksDir(this).path)
        Toast.makeText(this, "下载中", Toast.LENGTH_SHORT).show()
        Thread {
            // 处理文件下载的逻辑
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                // 创建URL对象并打开连接
                val url = URL(settingItem.url)
                val connection = url.openConnection() as? HttpURLConnection
                connection?.readTimeout = 5000
                connection?.connectTimeout = 5000
                connection?.setRequestProperty("Charset", "UTF-8")
                connection?.requestMethod = "GET"
                // Only HTTP 200 proceeds; any other code or a non-HTTP connection falls through to
                // the failure branch.
                if (connection?.responseCode == HttpURLConnection.HTTP_OK) {
                    // 创建目录
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    // 获取URL中的文件名
                    val fileName = settingItem.url.split("/").lastOrNull() ?: "feisu.apk"

                    try {
                        // 创建输出流
                        file = File(dir, fileName)
                        outputStream = FileOutputStream(file)
                        // 读取文件内容
                         inputStream = connection.inputStream
                        val data = inputStream.readBytes()
                         // 将内容写入文件
                        outputStream?.write(data)
                        // Launching the installer and marking the state complete both happen on
                        // the main thread after the bytes are written.
                        runOnUiThread {
                            // 下载完成后执行操作
                            file?.let { toAppOpenApkFile(it) }

                            fileState = FileState.downloadComplete
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fileState = FileState.notDownloaded
                        runOnUiThread {
                            Toast.makeText(this, "下载失败,请检查读写权限", Toast.LENGTH_SHORT).show()
                        }

                    } finally {
                        // 关闭流
                        inputStream?.close()
                        outputStream?.close()
                    }
                } else {
                    fileState = FileState.notDownloaded
                    runOnUiThread {
                        Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                fileState = FileState.notDownloaded
                runOnUiThread {
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }
    /**
     * Returns silently if the file is gone; the authority packageName + ".fileProvider" must match
     * a FileProvider declared in the manifest for getUriForFile to succeed.
     */
    private fun toAppOpenApkFile(file: File) {
        if (!file.exists()) return
        val intent = Intent(Intent.ACTION_VIEW)
        val contentUri = FileProvider.getUriForFile(this, packageName + ".fileProvider", file);
        // Grants the installer temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //设置标记
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    // 请求设置页推荐配置，并为每个启用的条目添加视图
    private fun requestADconfig() {
        // The config is requested by package name, the "UMENG_CHANNEL" meta-data value and the
        // version name.
        val service = HttpUtils.setServiceForSettingAD(SettingLinkService::class.java)
        service.getSettingConfig(this.packageName, PackageUtils.getAppMetaData(this, "UMENG_CHANNEL"), PackageUtils.getVersionName(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ config ->
                val data = config.data
                // Null or empty data leaves ll_view_root unchanged, and request errors are ignored
                // by the empty error consumer.
                if (data.isNullOrEmpty()) {
                    return@subscribe
                }
                data.forEach { settingItem ->
                    if (settingItem.status) {
                        // Inflated with ll_view_root for layout parameters but not attached; it is
                        // added explicitly after the click listener is set.
                        val view = LayoutInflater.from(this).inflate(R.layout.layout_ad_vedio, ll_view_root, false)
                        val icon = view.findViewById<ImageView>(R.id.img_tuijian_icon)
                        view.findViewById<TextView>(R.id.describe).text = settingItem.name
                        Glide.with(this).load(settingItem.imageUrl).into(icon)
                        view.setOnClickListener {
                            // Mini-program and APK clicks are also logged as analytics events,
                            // while h5 links open without logging.
                            when (settingItem.linkType) {
                                SettingLinkConfig.LinkType.miniprogram -> {
                                    settingItem.openMiniProgram()
                                    MobclickAgent.onEvent(this, "setting_mini_progress_click")
                                }
                                SettingLinkConfig.LinkType.h5 -> {
                                    settingItem.openBmw(this)
                                }
                                SettingLinkConfig.LinkType.APK -> {
                                    MobclickAgent.onEvent(this, "setting_apk_click")
                                    // The action depends on the shared download state rather than
                                    // on which entry was tapped.
                                    when (fileState) {
                                        FileState.notDownloaded -> {
                                            AlertDialog.Builder(this)
                                                .setMessage("是否下载" + settingItem.name + "？")
                                                .setNegativeButton("否") { _, _ -> }
                                                .setPositiveButton("是") { _, _ ->
                                                    fileState = FileState.downloading
                                                    // The state is set to downloading before the thread
                                                    // starts, so a second tap during the download shows
                                                    // the toast instead of starting another download.
                                                    startDownload(settingItem)
                                                }
                                                .show()
                                        }
                                        FileState.downloading -> {
                                            Toast.makeText(this, "下载中", Toast.LENGTH_SHORT).show()
                                        }
                                        FileState.downloadComplete -> {
                                            // Reopens the installer for the file saved by the last
                                            // finished download.
                                            file?.let { toAppOpenApkFile(it) }
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        ll_view_root.addView(view)
                    }
                }
            }, {
            })
    }

    override fun onPause() {
        super.onPause()
        // The null-safe call does nothing when adController is unset, and otherwise destroys it on
        // every pause, not only when the screen finishes.
        adController?.destroy()
    }

}
