/*
 * Runs the account presenters against a local AccountServer, the way the login, register and
 * settings pages call them. Before each test, the server is started, its url is stored as the HTTP
 * base, and one Recorder is registered with all five singleton presenters. After each test, the
 * Recorder is unregistered from them and the server is stopped. Each presenter reply becomes a
 * short text event in Recorder.events. next() waits for the first event with a given prefix,
 * returns it and clears the list, so each assertion sees only replies to the call just made.
 */
package com.valrobex.lupingds.fromwjm.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.elmemex.base.Waits;
import com.elmemex.base.retrofitnet.HttpUtils;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valrobex.lupingds.fromwjm.bean.LoginBean;
import com.valrobex.lupingds.fromwjm.bean.RegisterBean;
import com.valrobex.lupingds.fromwjm.bean.ThirdlyRegisterBean;
import com.valrobex.lupingds.fromwjm.present.impl.FindPwdPresentImpl;
import com.valrobex.lupingds.fromwjm.present.impl.LoginPresentImpl;
import com.valrobex.lupingds.fromwjm.present.impl.LogoutPresentImpl;
import com.valrobex.lupingds.fromwjm.present.impl.RegisterPresentImpl;
import com.valrobex.lupingds.fromwjm.present.impl.ThirdlyLoginPresentImpl;
import com.valrobex.lupingds.fromwjm.utils.Md5Util;
import com.valrobex.lupingds.fromwjm.utils.SpUtil;
import com.valrobex.lupingds.fromwjm.view.IFindPwdCallback;
import com.valrobex.lupingds.fromwjm.view.ILoginCallback;
import com.valrobex.lupingds.fromwjm.view.ILogoutCallback;
import com.valrobex.lupingds.fromwjm.view.IRegisterCallback;
import com.valrobex.lupingds.fromwjm.view.IThirdlyLoginCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import accountserver.AccountServer;

/** The account presenters against the account server replacement, as the login, register and settings pages use them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Used for every register and login, and also as the key the server uses to hand out its
     * verification code.
     */
    private static final String PHONE = "13800001111";
    private AccountServer server;
    /**
     * Shared by all presenters, so it collects their callbacks in one list.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start(0);
        SharedPreferencesUtil.getInstance().putString(HttpUtils.SERVER_KEY, server.url());
        // The presenters are singletons that outlive a test, which is why registration happens per
        // test and is undone in stopServer.
        LoginPresentImpl.getInstance().registerCallback(recorder);
        RegisterPresentImpl.getInstance().registerCallback(recorder);
        FindPwdPresentImpl.getInstance().registerCallback(recorder);
        LogoutPresentImpl.getInstance().registerCallback(recorder);
        ThirdlyLoginPresentImpl.getInstance().registerCallback(recorder);
    }

    @After
    public void stopServer() {
        // Without these calls, a later test's presenters would still report into this test's
        // Recorder.
        LoginPresentImpl.getInstance().unregisterCallback(recorder);
        RegisterPresentImpl.getInstance().unregisterCallback(recorder);
        FindPwdPresentImpl.getInstance().unregisterCallback(recorder);
        LogoutPresentImpl.getInstance().unregisterCallback(recorder);
        ThirdlyLoginPresentImpl.getInstance().unregisterCallback(recorder);
        server.stop();
    }

    /**
     * Reads the arguments as key, value pairs, so an odd count throws at pairs[i + 1]. The TreeMap
     * keeps the keys sorted.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new TreeMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Takes the first matching event, then clears every recorded event, including ones that did
     * not match. The next call to next() therefore cannot pick up a stale reply.
     */
    private String next(String event) throws InterruptedException {
        Waits.until(() -> recorder.events.stream().anyMatch(e -> e.startsWith(event)));
        String found = recorder.events.stream().filter(e -> e.startsWith(event)).findFirst().get();
        recorder.events.clear();
        return found;
    }

    /**
     * Runs the full sign-up: ask for a code, read the code the server issued for PHONE, register
     * with it, and return the "register" event.
     */
    private String register(String pwd) throws InterruptedException {
        RegisterPresentImpl.getInstance().getVerificationCode(PHONE);
        assertEquals("loadCode 200", next("loadCode"));
        RegisterPresentImpl.getInstance().registerNumber(map("mobile", PHONE, "password", pwd, "code", server.codeFor(PHONE)));
        return next("register");
    }

    @Test
    public void registerNeedsTheRightCodeThenLoginTakesTheRightPasswordOnly() throws Exception {
        RegisterPresentImpl.getInstance().getVerificationCode(PHONE);
        assertEquals("loadCode 200", next("loadCode"));
        // The server exposes the code it generated, because no SMS is involved here.
        String code = server.codeFor(PHONE);
        assertTrue(code.matches("\\d{5}"));
        // Picks a wrong code that always differs from the real 5-digit one. "00000" is used unless
        // that is the real code, and then "11111" is used.
        String wrong = code.equals("00000") ? "11111" : "00000";
        RegisterPresentImpl.getInstance().registerNumber(map("mobile", PHONE, "password", "123456", "code", wrong));
        assertEquals("register 700 验证码错误", next("register"));
        RegisterPresentImpl.getInstance().registerNumber(map("mobile", PHONE, "password", "123456", "code", code));
        assertEquals("register 200 注册成功", next("register"));

        // Login sends the MD5 of the password, so a hash of a different password must fail.
        LoginPresentImpl.getInstance().toLogin(map("mobile", PHONE, "password", Md5Util.md5("654321")));
        assertEquals("loginError", next("login"));
        LoginPresentImpl.getInstance().toLogin(map("mobile", PHONE, "password", Md5Util.md5("123456")));
        // A successful login reports the server's id for this phone and a vip value of 0.
        assertEquals("loginSuccess " + server.user(PHONE).id + " vip 0", next("login"));
    }

    @Test
    public void qqSignInIsCheckedRegisteredOnceAndLoggedIn() throws Exception {
        List<String> openIds = new ArrayList<>();
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", RuntimeEnvironment.getApplication());
        // Tencent.login answers through onComplete with a JSON object, and its "openid" field
        // becomes the account key for the QQ steps below.
        tencent.login(Robolectric.buildActivity(android.app.Activity.class).get(), "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                openIds.add(((JSONObject) o).optString("openid"));
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
        Waits.until(() -> !openIds.isEmpty());
        String openId = openIds.get(0);
        ThirdlyLoginPresentImpl qq = ThirdlyLoginPresentImpl.getInstance();

        // The sequence must be kept in this order. First the check reports 0 for an unknown
        // openId, then registering succeeds once, and then a second registration is refused with a
        // message. After that the check reports 1, and the login returns the id that the server
        // stored for that openId.
        qq.checkRegister(map("openId", openId, "type", "1"));
        assertEquals("check 0", next("check"));
        qq.toThirdlyRegister(map("openId", openId, "type", "1", "package", "p", "platform", "xiaomi"));
        assertEquals("thirdlyRegister 200", next("thirdlyRegister"));
        qq.toThirdlyRegister(map("openId", openId, "type", "1", "package", "p", "platform", "xiaomi"));
        assertEquals("thirdlyRegister 700 该帐号已经注册", next("thirdlyRegister"));
        qq.checkRegister(map("openId", openId, "type", "1"));
        assertEquals("check 1", next("check"));
        qq.toThirdlyLogin(map("openId", openId, "type", "1"));
        assertEquals("thirdlyLogin " + server.userByOpenId(openId).id, next("thirdlyLogin"));
    }

    @Test
    public void aLoginLastsThirtyDays() {
        // Writes straight into the "user_info" preferences that SpUtil.loginTimeOut is expected to
        // read. commit() writes synchronously, so the values are in place before the check.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // 29L makes the arithmetic long. 31 days is 2,678,400,000 ms, which would overflow an int,
        // whose maximum is 2,147,483,647.
        sp.edit().putBoolean("isLogin", true).putString("id", "10001")
                .putLong("login_time", System.currentTimeMillis() - 29L * 24 * 3600 * 1000).commit();
        // 29 days is inside the limit, so the login stands and the flag stays set.
        assertFalse(SpUtil.loginTimeOut());
        assertTrue(sp.getBoolean("isLogin", false));

        sp.edit().putLong("login_time", System.currentTimeMillis() - 31L * 24 * 3600 * 1000).commit();
        // After 31 days the check reports a timeout and clears isLogin.
        assertTrue(SpUtil.loginTimeOut());
        assertFalse(sp.getBoolean("isLogin", false));
        // A second check returns false, because with isLogin already cleared there is no login
        // left to expire.
        assertFalse(SpUtil.loginTimeOut());
    }

    /** Records what the presenters tell the pages. */
    static class Recorder implements ILoginCallback, IRegisterCallback, IFindPwdCallback, ILogoutCallback, IThirdlyLoginCallback {
        final List<String> events = new ArrayList<>();

        @Override public void onLoading() { }
        @Override public void onLoginSuccess(LoginBean bean) { events.add("loginSuccess " + bean.getData().getId() + " vip " + bean.getData().getVip()); }
        @Override public void onLoginError() { events.add("loginError"); }
        @Override public void onLoadCode(RegisterBean bean) { events.add("loadCode " + bean.getRet()); }
        @Override public void onError() { events.add("error"); }
        @Override public void onRegisterSuccess(RegisterBean bean) { events.add("register " + bean.getRet() + " " + bean.getMsg()); }
        @Override public void onFindPwdSuccess(RegisterBean bean) { events.add("findPwd " + bean.getRet()); }
        @Override public void onFindLoadCode() { }
        @Override public void onLogoutSuccess(RegisterBean bean) { events.add("logout " + bean.getRet()); }
        @Override public void onLogoutError() { events.add("logoutError"); }
        @Override public void onCheckThirdlyRegisterSuccess(RegisterBean bean) { events.add("check " + bean.getData()); }
        @Override public void onCheckError() { events.add("checkError"); }
        /**
         * The message is appended only when ret is not 200, so a success reads "thirdlyRegister
         * 200" and a refusal carries its reason.
         */
        @Override public void onThirdlyRegisterSuccess(ThirdlyRegisterBean bean) { events.add("thirdlyRegister " + bean.getRet() + (bean.getRet() == 200 ? "" : " " + bean.getMsg())); }
        @Override public void onThirdlyRegisterError() { events.add("thirdlyRegisterError"); }
        @Override public void onThirdlyLoginSuccess(LoginBean bean) { events.add("thirdlyLogin " + bean.getData().getId()); }
        @Override public void onThirdlyLoginError() { events.add("thirdlyLoginError"); }
    }
}
