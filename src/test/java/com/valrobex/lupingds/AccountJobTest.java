/*
 * Runs the login, register, password-reset, QQ and WeChat flows against a local AccountServer that
 * each test starts. Its URL is stored under HttpUtils.SERVER_KEY so the app's requests reach it.
 * Pages are opened through open(), which keeps their controllers and destroys any finished ones
 * first. login() reaches the login page by clicking the settings page's entry and opening the
 * intent it started. Outcomes are read from toasts and from the "user_info" preferences (isLogin,
 * id, password, openid, user_type), which the app writes.
 */
package com.valrobex.lupingds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmemex.base.Waits;
import com.elmemex.base.retrofitnet.HttpUtils;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valrobex.lupingds.activity.SettingsActivity;
import com.valrobex.lupingds.fromwjm.custom.VerifyCodeView;
import com.valrobex.lupingds.fromwjm.ui.activity.LoginActivity;
import com.valrobex.lupingds.fromwjm.ui.activity.RegisterActivity;
import com.valrobex.lupingds.fromwjm.utils.Md5Util;
import com.valrobex.lupingds.widget.SmoothCheckBox;
import com.youhua.luping.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import accountserver.AccountServer;

/** Login, register and the forgotten password, from the settings page's login entry, against the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    /**
     * A single phone number that every registering test uses.
     */
    private static final String PHONE = "13800003333";
    private final SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    private AccountServer server;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0);
        // Stored before any page opens, so each request in the test goes to this test's server.
        SharedPreferencesUtil.getInstance().putString(HttpUtils.SERVER_KEY, server.url());
    }

    @After
    public void stopServer() {
        // Finishing every page and then opening SettingsActivity makes open() destroy the finished
        // ones before the server stops.
        for (ActivityController<?> opened : pages) {
            opened.get().finish();
        }
        open(SettingsActivity.class, null);
        server.stop();
    }

    /**
     * Controllers of pages opened by open(), in opening order.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    /** Opens a page; pages that have finished are destroyed first, as the host would. */
    private <T extends android.app.Activity> T open(Class<T> page, Intent intent) {
        // The loop runs over a copy because removing from pages while iterating it would throw
        // ConcurrentModificationException.
        for (ActivityController<?> opened : new ArrayList<>(pages)) {
            if (opened.get().isFinishing()) {
                opened.pause().stop().destroy();
                pages.remove(opened);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        pages.add(controller);
        return controller.get();
    }

    private LoginActivity login() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        settings.findViewById(R.id.rl_login).performClick();
        // The intent the settings click started is reused, so LoginActivity gets whatever extras
        // settings put in it.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Settings is finished so that the next open() destroys it, as the host would.
        settings.finish();
        return open(LoginActivity.class, intent);
    }

    private void type(android.app.Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Phone, code (as the server sent it) and password through the three register steps; type "0" registers, "1" resets. */
    private RegisterActivity registerSteps(LoginActivity login, int entry, String pwd) throws Exception {
        login.findViewById(entry).performClick();
        // Opens the register page from the intent started by the given entry button.
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(register, R.id.et_phone_input, PHONE);
        register.findViewById(R.id.iv_register_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code exists only after the server has answered, so the test polls for both the
        // stored code and the code view.
        Waits.until(() -> server.codeFor(PHONE) != null && register.findViewById(R.id.verify_code_view) != null);
        VerifyCodeView code = register.findViewById(R.id.verify_code_view);
        ((EditText) ((LinearLayout) code).getChildAt(0)).setText(server.codeFor(PHONE));
        register.findViewById(R.id.iv_ver_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(register, R.id.et_pwd_input, pwd);
        register.findViewById(R.id.iv_pwd_go).performClick();
        return register;
    }

    @Test
    public void aNewUserRegistersWithTheCodeAndIsLoggedIn() throws Exception {
        LoginActivity login = login();
        RegisterActivity register = registerSteps(login, R.id.login_register, "123456");
        // The register page finishes itself on success.
        Waits.until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user.getBoolean("isLogin", false));
        // The stored id is the server's numeric id converted to a string.
        assertEquals(String.valueOf(server.user(PHONE).id), user.getString("id", ""));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginNeedsTheAgreementBoxBothFieldsAndTheRightPassword() throws Exception {
        registerSteps(login(), R.id.login_register, "123456");
        Waits.until(() -> user.getBoolean("isLogin", false));
        // Clearing the preferences logs the user out, while the account stays on the server.
        user.edit().clear().commit();

        LoginActivity login = login();
        // With the box unchecked, the agreement toast comes first.
        login.findViewById(R.id.login).performClick();
        assertEquals("请先勾选下方按钮", ShadowToast.getTextOfLatestToast());
        ((SmoothCheckBox) login.findViewById(R.id.smooth_check_box)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        assertEquals("账号，密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.number, PHONE);
        type(login, R.id.pwd, "654321");
        login.findViewById(R.id.login).performClick();
        // The wrong password gives the failure toast, and no login state is stored.
        Waits.until(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.getBoolean("isLogin", false));

        type(login, R.id.pwd, "123456");
        login.findViewById(R.id.login).performClick();
        Waits.until(login::isFinishing);
        assertTrue(user.getBoolean("isLogin", false));
        // The stored password is the MD5 of the plain text, not the text itself.
        assertEquals(Md5Util.md5("123456"), user.getString("password", ""));
    }

    @Test
    public void aForgottenPasswordIsReplaced() throws Exception {
        registerSteps(login(), R.id.login_register, "123456");
        Waits.until(() -> user.getBoolean("isLogin", false));
        user.edit().clear().commit();

        // The change_pwd entry goes through the same three steps and sets the new password.
        RegisterActivity reset = registerSteps(login(), R.id.change_pwd, "888888");
        Waits.until(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        LoginActivity login = login();
        ((SmoothCheckBox) login.findViewById(R.id.smooth_check_box)).setChecked(true);
        type(login, R.id.number, PHONE);
        type(login, R.id.pwd, "888888");
        login.findViewById(R.id.login).performClick();
        // Logging in with the new password finishing the page shows that the old password was
        // replaced.
        Waits.until(login::isFinishing);
    }

    @Test
    public void qqSignsInAndWeChatIsNotThere() throws Exception {
        LoginActivity login = login();
        ((SmoothCheckBox) login.findViewById(R.id.smooth_check_box)).setChecked(true);
        // The host has no WeChat client, so the click only shows a toast.
        login.findViewById(R.id.weiXin).performClick();
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.qq).performClick();
        Waits.until(login::isFinishing);
        assertTrue(user.getBoolean("isLogin", false));
        // QQ logins are stored with user_type "1".
        assertEquals("1", user.getString("user_type", ""));
        // The stored id must belong to the server's user with the stored openid.
        assertEquals(String.valueOf(server.userByOpenId(user.getString("openid", "")).id), user.getString("id", ""));
    }

    @Test
    public void aQqLoginThatCannotReachTheServerSaysSoAndFreesTheLoginPage() throws Exception {
        // Starting and then stopping a server gives an address with no listener, so the QQ request
        // fails.
        AccountServer gone = AccountServer.start(0);
        gone.stop();
        SharedPreferencesUtil.getInstance().putString(HttpUtils.SERVER_KEY, gone.url());
        LoginActivity login = login();
        ((SmoothCheckBox) login.findViewById(R.id.smooth_check_box)).setChecked(true);
        login.findViewById(R.id.qq).performClick();
        Waits.until(() -> "请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown during the attempt must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(user.getBoolean("isLogin", false));
    }

    @Test
    public void theRegisterPageRestoredKeepsItsOneStepScreen() {
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("type", "0")).setup();
        // Recreating the activity simulates a restore; exactly one fragment must remain
        // afterwards.
        register.recreate();
        assertEquals(1, register.get().getSupportFragmentManager().getFragments().size());
    }

    /** WeChat's answer to an authorisation, sent as WeChat sends it through its SDK to the app's WXEntryActivity. */
    private void weChatAnswers(String code) {
        // The response is written into a Bundle, with WeChat's token key added.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts the target package's entry activity and returns true when it did.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        WXEntryActivity entry = open(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // WXEntryActivity must finish itself after handling the response.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatsAnswerRegistersAndLogsInAndTheSameUserKeepsItsId() throws Exception {
        // Settings is opened first so its login label can be checked after the WeChat login.
        SettingsActivity settings = open(SettingsActivity.class, null);
        weChatAnswers("code-of-one-user");
        Waits.until(() -> user.getBoolean("isLogin", false));
        String id = user.getString("id", "");
        assertEquals(String.valueOf(server.userByOpenId(user.getString("openid", "")).id), id);
        // The settings page's login label is updated to show the new user's id.
        assertEquals(id, ((TextView) settings.findViewById(R.id.tv_login)).getText().toString());
        // WeChat logins are stored with user_type "0", unlike QQ's "1".
        assertEquals("0", user.getString("user_type", ""));

        user.edit().clear().commit();
        // The same code leads to the same openid, so logging in again must reuse the existing user
        // and id.
        weChatAnswers("code-of-one-user");
        Waits.until(() -> user.getBoolean("isLogin", false));
        assertEquals(id, user.getString("id", ""));
    }
}
