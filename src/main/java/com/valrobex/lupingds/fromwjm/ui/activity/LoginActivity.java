/*
 * Runs the login screen: phone-and-password login, QQ login, a WeChat authorization request, and
 * links to the register, forgot-password and agreement pages. Every login button first requires
 * the agreement checkbox to be ticked. Password login sends the number and an MD5 of the password
 * through LoginPresentImpl, and the result comes back through the ILoginCallback methods. QQ login
 * runs a chain: the SDK listener stores the openid, a register check decides between doQQLogin and
 * doRegister, and onThirdlyLoginSuccess saves the user and closes. The shared "not_back" flag in
 * the "back_sp" preferences is set true only after QQ authorization, and is reset to false in
 * initData, onThirdlyLoginSuccess and release.
 */
package com.valrobex.lupingds.fromwjm.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.base.BaseConstant;
import com.elmemex.base.DeclaimActivity;
import com.elmemex.base.ads.ForegroundObserver;
import com.elmemex.base.ads.LogUtils;
import com.elmemex.base.baseclass.BaseActivity;
import com.elmemex.base.util.ToastUtil;
import com.elmemex.base.widget.Rx.RxDialogShapeLoading;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valrobex.lupingds.MRApplication;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.fromwjm.bean.LoginBean;
import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.bean.ThirdlyRegisterBean;
import com.valrobex.lupingds.fromwjm.custom.DiyToolbar;
import com.valrobex.lupingds.fromwjm.present.impl.LoginPresentImpl;
import com.valrobex.lupingds.fromwjm.present.impl.ThirdlyLoginPresentImpl;
import com.valrobex.lupingds.fromwjm.utils.BarUtil;
import com.valrobex.lupingds.fromwjm.utils.Contents;
import com.valrobex.lupingds.fromwjm.utils.Md5Util;
import com.valrobex.lupingds.fromwjm.utils.MyStatusBarUtil;
import com.valrobex.lupingds.fromwjm.utils.PackageUtil;
import com.valrobex.lupingds.fromwjm.utils.SpUtil;
import com.valrobex.lupingds.fromwjm.view.ILoginCallback;
import com.valrobex.lupingds.fromwjm.view.IThirdlyLoginCallback;
import com.valrobex.lupingds.widget.SmoothCheckBox;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   登陆实现
 *
 */
public class LoginActivity extends BaseActivity implements ILoginCallback, IThirdlyLoginCallback {


    private TextView login_register;//注册
    private TextView change_pwd;//忘记密码
    private EditText number;//手机号
    private EditText pwd;//密码
    private Button login;//登陆
    private ImageView weiXin;//用微信登陆
    private ImageView qq;//qq登陆
    /**
     * Captured on each login click and reused by onLoginSuccess, which stores it with mMd5Pwd
     * under user type "2".
     */
    private String mNumberStr;//手机号
    private boolean mIsBuyPager;
    private TextView fuwu;
    private TextView yinsi;
    private SmoothCheckBox smoothCheckBox;
    private TextView textView3;
    private View divider2;
    private View divider3;
    /**
     * MD5 of the trimmed password, recomputed on every click even when validation then fails.
     */
    private String mMd5Pwd;


    @Override
    protected void initImmersionBar(int color) {

    }

    @Override
    protected int getLayoutId() {
        MyStatusBarUtil.setFullWindow(this);
        return R.layout.activity_login;
    }
    private DiyToolbar mDiyToolbar;
    /**
     * Shared loading dialog: shown by onLoading, doCheckRegister and onThirdlyRegisterSuccess, and
     * dismissed by each error callback and by the success paths.
     */
    private RxDialogShapeLoading mRxDialog;
    private IWXAPI mWxapi;
    private Tencent mTencent;


    @Override
    protected void initView() {
        mDiyToolbar = findViewById(R.id.login_toolbar);
        login_register = findViewById(R.id.login_register);
        change_pwd = findViewById(R.id.change_pwd);
        number = findViewById(R.id.number);
        pwd = findViewById(R.id.pwd);
        login = findViewById(R.id.login);
        weiXin = findViewById(R.id.weiXin);
        qq = findViewById(R.id.qq);
        fuwu = findViewById(R.id.xieyi);
        yinsi = findViewById(R.id.yinsi);
        smoothCheckBox=findViewById(R.id.smooth_check_box);
        textView3 = findViewById(R.id.textView3);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        BarUtil.setToolBar(this, mDiyToolbar, "", true);
        
        //loding
        mRxDialog = new RxDialogShapeLoading(this);
        mRxDialog.setLoadingText("正在登陆...");
        // Not cancelable, so only a presenter callback can close it while a request runs.
        mRxDialog.setCancelable(false);
        // The WeChat API is created and registered with the app id here, before checkWXInstalled
        // can call sendReq on it.
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWxapi.registerApp("YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MRApplication.getBaseAppContext());
        // On the "_vivo" channel the QQ and WeChat buttons, their label and both dividers are
        // hidden, leaving only password login.
        if (BaseConstant.INSTANCE.getChannel().equals("_vivo")) {
            invisible(textView3, divider2, divider3, qq, weiXin);
        }
    }

    private LoginPresentImpl mLoginPresent;
    private ThirdlyLoginPresentImpl mThirdlyLoginPresent;




    @Override
    protected void initData() {
        
        // Both presenters are shared singletons; this activity registers itself as their callback
        // here and unregisters in release.
        mLoginPresent = LoginPresentImpl.getInstance();
        mLoginPresent.registerCallback(this);
        mThirdlyLoginPresent = ThirdlyLoginPresentImpl.getInstance();
        mThirdlyLoginPresent.registerCallback(this);
        // Cleared each time the screen opens, so a true value left by an earlier QQ attempt does
        // not carry over.
        SharedPreferences sp = getSharedPreferences("back_sp", MODE_PRIVATE);
        sp.edit().putBoolean("not_back", false).apply();
    }


    @Override
    protected void initEvent() {
        mDiyToolbar.finishActivity(false);
        mDiyToolbar.setOnBackClickListener(new DiyToolbar.OnBackClickListener() {

            @Override
            public void onFragmentBackClick() {

            }

            @Override
            public void onActivityBackClick() {
                finish();
            }
        });

        login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoginActivity.this, "50001_login_zhuce_click");
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // RegisterActivity passes this "type" to NumberFragment.getInstance; "0" is sent
                // from the register link and "1" from the forgot-password link.
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
        change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoginActivity.this, "50004_login_wangjimima");
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are trimmed, so a password of only spaces counts as empty.
                mNumberStr = number.getText().toString().trim();
                String password = pwd.getText().toString().trim();
                mMd5Pwd = Md5Util.md5(password);
                LogUtils.i("------------>" + mNumberStr);
               // The checkbox is tested first. For example, with the box unticked and both fields
               // empty, the user sees the checkbox prompt, not the empty-fields message.
               if (!smoothCheckBox.isChecked()){
                   ToastUtil.showToast("请先勾选下方按钮");
               }else if (!TextUtils.isEmpty(mNumberStr) && !TextUtils.isEmpty(password)) {
                    // TreeMap makes the request keys iterate in sorted order (mobile, then
                    // password).
                    Map<String, String> map = new TreeMap<>();
                    map.put("mobile", mNumberStr);
                    map.put("password", mMd5Pwd);
                    // With no presenter the click does nothing and logs no event.
                    if (mLoginPresent != null) {
                        MobclickAgent.onEvent(LoginActivity.this, "50005_login_login");
                        // The outcome returns through onLoading, then onLoginSuccess or
                        // onLoginError.
                        mLoginPresent.toLogin(map);
                    }
                } else {
                    ToastUtil.showToast("账号，密码不能为空");
                }
            }
        });
        weiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike password login, this event is logged before the checkbox test, so it
                // counts clicks that go no further.
                MobclickAgent.onEvent(LoginActivity.this, "50003_login_wechat");
                if (!smoothCheckBox.isChecked()){
                    ToastUtil.showToast("请先勾选下方按钮");
                }else {
                    checkWXInstalled();
                }
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoginActivity.this, "50002_login_qq_click");
                if (!smoothCheckBox.isChecked()){
                    ToastUtil.showToast("请先勾选下方按钮");
                }else {
                    loginQQ();
                }

            }
        });
        // Both agreement links open DeclaimActivity; the fuwu view passes type "1" and the yinsi
        // view passes type "2".
        fuwu.setOnClickListener(view -> {
            Intent intent = new Intent(this, DeclaimActivity.class);
            intent.putExtra("type","1");
            startActivity(intent);
        });
        yinsi.setOnClickListener(view -> {
            Intent intent = new Intent(this, DeclaimActivity.class);
            intent.putExtra("type","2");
            startActivity(intent);
        });

    }

    /**
     * Held in a field because onActivityResult must hand the same listener back to the QQ SDK for
     * onComplete to fire.
     */
    private IUiListener listener;
    /**
     * Set from the QQ login response; doCheckRegister, doRegister and doQQLogin send it, and
     * onThirdlyLoginSuccess stores it with user type "1".
     */
    private String mOpenId;

    private void loginQQ() {
        /**调用SDK的QQ登录，scope 为 "all" 表示请求所有权限，
         * 登录结果由 IUiListener 回调 */
        ForegroundObserver.isShowAd=false;
         listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                /**从返回结果中获取 openID、accessToken 和 expires_in
                 */
                JSONObject obj = (JSONObject) o;

                try {
                    // getString throws JSONException when a key is missing, and a non-JSONObject
                    // result fails the cast; both go to the catch, which closes the dialog and
                    // shows the failure toast.
                    String accessToken = obj.getString ("access_token");
                    String expires = obj.getString ("expires_in");
                    mOpenId = obj.getString ("openid");
                    // The token and openid must be set on mTencent before getQQInfo builds its
                    // UserInfo from getQQToken.
                    mTencent.setAccessToken (accessToken, expires);
                    mTencent.setOpenId(mOpenId);
                    // The register check is sent before the flag is set and before the profile
                    // request, so the check runs alongside getQQInfo.
                    doCheckRegister();
                    getSharedPreferences("back_sp",MODE_PRIVATE).edit().putBoolean("not_back",true).apply();
                    getQQInfo();
                }catch (Exception e){
                    e.printStackTrace();
                    mRxDialog.dismiss();
                    ToastUtil.showToast("QQ登陆失败");
                }
            }
            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        };
        mTencent.login (this, "all", listener);
    }

    private void getQQInfo() {
        // Relies on the token and openid set in onComplete, so it is only called from there.
        QQToken token = mTencent.getQQToken ();
        UserInfo userInfo = new UserInfo (this, token);
        userInfo.getUserInfo (new IUiListener () {
            @Override
            public void onComplete(Object o) {

                try {
                    String figureurl = ((JSONObject) o).getString ("figureurl_2");
                    String name = ((JSONObject) o).getString ("nickname");
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the returned data to the QQ SDK with the stored listener; without this the
        // login result would never reach onComplete.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (requestCode == 10100) {
            if (resultCode == 11101) {
                Tencent.handleResultData(data, listener);
            }
        }
    }

    private void doCheckRegister() {
        // The dialog is shown before the presenter null check and stays up until a check callback
        // dismisses it.
        mRxDialog.show();
        if (mThirdlyLoginPresent != null) {
            Map<String, String> map = new TreeMap<>();
            map.put("openId", mOpenId);
            // Type "1" marks the account as QQ in this request and in doRegister and doQQLogin;
            // the answer arrives in onCheckThirdlyRegisterSuccess or onCheckError.
            map.put("type", "1");
            mThirdlyLoginPresent.checkRegister(map);
        }
    }

    private void checkWXInstalled() {
        /** 判断手机中是否安装微信，如果没有安装，则返回
         */
        if (!mWxapi.isWXAppInstalled()) {
            // Without WeChat installed, only a toast is shown and the screen stays open.
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            ForegroundObserver.isShowAd=false;
            SendAuth.Req req=new SendAuth.Req();
            //授权读取用户信息
            req.scope = "snsapi_userinfo";
            //自定义信息
            req.state = "wechat_sdk_demo_test";
            //向微信发送请求
            mWxapi.sendReq(req);
            // The activity closes right after sending, so nothing in this class receives the
            // WeChat response.
            finish();
        }
    }

    @Override
    public void onCheckError() {
        mRxDialog.dismiss();
        ToastUtil.showToast("QQ登陆失败");
    }

    @Override
    public void onError() {
        mRxDialog.dismiss();
        ToastUtil.showToast("请检查网络是否连接");
    }

    @Override
    public void onThirdlyLoginError() {
        mRxDialog.dismiss();
        ToastUtil.showToast("QQ登陆失败");
    }


    @Override
    public void onThirdlyRegisterError() {
        mRxDialog.dismiss();
        ToastUtil.showToast("QQ注册失败");
    }


    @Override
    public void onThirdlyLoginSuccess(LoginBean loginBean) {
        // The flag is reset before ret is checked, so it is cleared on a failed login as well.
        SharedPreferences sp = getSharedPreferences("back_sp", MODE_PRIVATE);
        sp.edit().putBoolean("not_back", false).apply();
        mRxDialog.dismiss();
        //是否登录成功
        if (loginBean.getRet() == 200) {
            // QQ users are stored as type "1" with only the openid; password users are stored as
            // type "2" with number and hash.
            SpUtil.saveUserInfo(loginBean, SpUtil.saveUserType("1", "", "", mOpenId));
            finish();
             LogUtils.i("----------------------->：" + loginBean.getMsg());
        }

    }

    @Override
    public void onCheckThirdlyRegisterSuccess(RegisterBean bean) {
        int ret = bean.getRet();
        //是否注册了
        if (ret == 200 && bean.getData().equals("1")) {
            doQQLogin();
        }
        if (ret == 200&&bean.getData().equals("0")){
            doRegister();
        }
    }

    @Override
    public void onThirdlyRegisterSuccess(ThirdlyRegisterBean registerBean) {
        // Shown again because the flow continues into doQQLogin.
        mRxDialog.show();
        int ret = registerBean.getRet();
        LogUtils.i("onThirdlyRegisterSuccess----------------------->：" + ret);

        if (ret == 200) {
            //注册成功，登陆
            doQQLogin();
            LogUtils.i(
                    "onThirdlyRegisterSuccess---------200-------------->："
                            + ret);
        } else if (ret == 700 && registerBean.getMsg().equals("该帐号已经注册")) {
            //已经注册，登陆
            doQQLogin();
            LogUtils.i("onThirdlyRegisterSuccess--------------700--------->：");
        } else {
            onThirdlyRegisterError();
        }

    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        // Unlike onThirdlyLoginSuccess, no ret code is checked here; reaching this callback is
        // treated as success.
        SpUtil.saveUserInfo(loginBean, SpUtil.saveUserType("2", mNumberStr, mMd5Pwd, ""));
        mRxDialog.dismiss();
        finish();
    }

    @Override
    public void onLoginError() {
        mRxDialog.dismiss();
        ToastUtil.showToast("登陆失败");
    }

    @Override
    public void onLoading() {
        mRxDialog.show();
    }





    /**
     * 注册
     */
    private void doRegister() {
        if (mThirdlyLoginPresent != null) {
            Map<String, String> map = new TreeMap<>();
            map.put("type", "1");
            map.put("openId", mOpenId);
            map.put("package", Contents.APP_PACKAGE);
            // The platform value is read from the app's "CHANNEL" manifest meta-data.
            map.put("platform", PackageUtil.getAppMetaData(this, "CHANNEL") );
            mThirdlyLoginPresent.toThirdlyRegister(map);
        }
    }

    /**
     * QQ三方登陆
     */
    private void doQQLogin() {
        if (mThirdlyLoginPresent != null) {
            Map<String, String> map = new TreeMap<>();
            // Sends the same openId and type "1" as doCheckRegister; the result arrives in
            // onThirdlyLoginSuccess or onThirdlyLoginError.
            map.put("openId", mOpenId);
            map.put("type", "1");
            mThirdlyLoginPresent.toThirdlyLogin(map);
        }
    }

    @Override
    protected void release() {
        if (mLoginPresent != null) {
            // Unregistering stops the singleton presenters from calling back into a finished
            // activity.
            mLoginPresent.unregisterCallback(this);
        }
        if (mThirdlyLoginPresent != null) {
            mThirdlyLoginPresent.unregisterCallback(this);
        }
        SharedPreferences sp = getSharedPreferences("back_sp", MODE_PRIVATE);
        // Cleared on exit so a QQ attempt that never finished does not leave "not_back" set true.
        sp.edit().putBoolean("not_back", false).apply();
    }


}
