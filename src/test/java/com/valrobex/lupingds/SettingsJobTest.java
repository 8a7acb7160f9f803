/*
 * Exercises the settings page reached from tab 1, and the buy-VIP page, in both logged-out and
 * logged-in states. The user_info preferences written by logIn decide which state each page shows.
 * Navigation is checked by reading the next intent each page started, and a page is built from
 * that intent when its content matters. The account test runs a local AccountServer and points the
 * app's server preference at it. It registers a user over plain HTTP, then deregisters that user
 * through the page, and the server is stopped in a finally block.
 */
package com.valrobex.lupingds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmemex.base.DeclaimActivity;
import com.elmemex.base.Waits;
import com.elmemex.base.retrofitnet.HttpUtils;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.valrobex.lupingds.activity.AboutUsActivity;
import com.valrobex.lupingds.activity.FeedBackActivity;
import com.valrobex.lupingds.activity.SettingsActivity;
import com.valrobex.lupingds.fromwjm.ui.activity.BuyVipActivity;
import com.valrobex.lupingds.fromwjm.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import accountserver.AccountServer;

/** The settings page, opened from tab 1, and the buy-VIP page it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    /**
     * The Robolectric application context; its preferences and clipboard are the ones the
     * activities use.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SettingsActivity settings;

    /**
     * Robolectric records a started activity but does not launch it, so the settings page is built
     * from the very intent the main screen started.
     */
    private SettingsActivity openSettings() {
        MainActivity main = RecordJobTest.mainScreen();
        main.findViewById(R.id.iv_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the activity the click started; throws NullPointerException if the
     * click started none.
     */
    private String opens(int id) {
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * commit() writes synchronously, so the page built next reads the login. It stores VIP level 0
     * and the current time as login time.
     */
    private void logIn(String id) {
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).putString("id", id)
                .putInt("vip_level", 0).putLong("login_time", System.currentTimeMillis()).commit();
    }

    @Test
    public void theSettingsShowTheLoginAndRunTheirEntries() {
        settings = openSettings();
        // With no login, the label shows the log-in prompt, and the exit button only toasts
        // instead of asking.
        assertEquals("立即登录", text(R.id.tv_login));
        assertEquals(LoginActivity.class.getName(), opens(R.id.rl_login));
        settings.findViewById(R.id.exit_login).performClick();
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.constrant_contact_us).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邮箱复制成功", ShadowToast.getTextOfLatestToast());

        // Non-default values are set first so the reset is visible: confirming the dialog brings
        // has_voice to false and recorder_px to 0.
        SharedPreferencesUtil.getInstance().putBoolean("has_voice", true);
        SharedPreferencesUtil.getInstance().putInt("recorder_px", 2);
        settings.findViewById(R.id.constrant_clear_default).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertFalse(SharedPreferencesUtil.getInstance().getBoolean("has_voice"));
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("recorder_px"));

        settings.findViewById(R.id.constrant_ajustpx).performClick();
        // The ratio popup is found through the application shadow's latest popup; its second
        // position stores 2 and the label shows a 3:4 ratio.
        PopupWindow ratio = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ratio.getContentView().findViewById(R.id.tv_position2).performClick();
        assertEquals(2, SharedPreferencesUtil.getInstance().getInt("ajust_px"));
        assertEquals("分辨率比例：3:4", text(R.id.tv_resolution));

        settings.findViewById(R.id.constrant_safety).performClick();
        // Both policy entries open DeclaimActivity and differ only in the "type" extra, "1" or
        // "2"; the first is built to check its text.
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeclaimActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("1", agreement.getStringExtra("type"));
        settings.findViewById(R.id.constrant_security).performClick();
        assertEquals("2", shadowOf(settings).getNextStartedActivity().getStringExtra("type"));
        DeclaimActivity page = Robolectric.buildActivity(DeclaimActivity.class, agreement).setup().get();
        assertTrue(((TextView) page.findViewById(com.elmemex.base.R.id.tv_content)).getText().toString().contains("录屏"));

        assertEquals(AboutUsActivity.class.getName(), opens(R.id.constrant_about_us));
        assertEquals(FeedBackActivity.class.getName(), opens(R.id.constrant_feedback));
        assertEquals(BuyVipActivity.class.getName(), opens(R.id.iv_vip_go));
    }

    @Test
    public void aLoggedInUserLogsOutOrDeregistersOnTheServer() throws Exception {
        // The stop in the finally block runs even when an assertion fails, so the server never
        // outlives the test.
        AccountServer server = AccountServer.start(0);
        try {
            // Stored before any screen is built, so this test's requests use this server's
            // address.
            SharedPreferencesUtil.getInstance().putString(HttpUtils.SERVER_KEY, server.url());
            logIn("10001");
            settings = openSettings();
            // A logged-in user with VIP level 0 sees their id as the label and the non-VIP tip.
            assertEquals("10001", text(R.id.tv_login));
            assertEquals("您还不是VIP", text(R.id.tv_login_tip));
            settings.findViewById(R.id.exit_login).performClick();
            // Logged in, the exit button asks first; confirming clears isLogin and the label
            // returns to the log-in prompt.
            assertEquals("确定要退出登录吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.elmemex.base.R.id.tv_content)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(com.elmemex.base.R.id.tv_sure).performClick();
            assertEquals("立即登录", text(R.id.tv_login));
            assertFalse(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isLogin", false));

            // a registered account, deregistered from the page
            String code = registerOnServer(server);
            // The server's code for the number is 5 characters long; the user id it then assigns
            // is what logIn stores.
            assertTrue(code.length() == 5);
            logIn(String.valueOf(server.user("13800002222").id));
            settings = openSettings();
            settings.findViewById(R.id.rl_logout).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.elmemex.base.R.id.tv_sure).performClick();
            // Deregistering goes to the server, so the test polls for the toast before checking
            // that the server no longer knows the number.
            Waits.until(() -> "注销成功！".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(server.user("13800002222"));
            assertEquals("立即登录", text(R.id.tv_login));
        } finally {
            server.stop();
        }
    }

    /**
     * Registers a number the way a client would: ask for a code, read the code from the server
     * side, then register with it.
     */
    private static String registerOnServer(AccountServer server) throws Exception {
        java.net.HttpURLConnection send = (java.net.HttpURLConnection) new java.net.URL(server.url() + "user/code").openConnection();
        // setDoOutput makes the request a POST carrying the form body.
        send.setDoOutput(true);
        send.getOutputStream().write("mobile=13800002222".getBytes());
        // getInputStream sends the request and waits for the reply, throwing IOException on an
        // error status; the body is not read.
        send.getInputStream().close();
        String code = server.codeFor("13800002222");
        java.net.HttpURLConnection register = (java.net.HttpURLConnection) new java.net.URL(server.url() + "user/register").openConnection();
        register.setDoOutput(true);
        register.getOutputStream().write(("mobile=13800002222&password=123456&code=" + code).getBytes());
        register.getInputStream().close();
        return code;
    }

    @Test
    public void buyingVipAnswersUnpaidAndALoggedOutUserLogsInFirst() {
        // Built directly, with no login: buying first starts the login page and sets the buy_pager
        // flag in buy_pager_sp.
        BuyVipActivity buy = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        buy.findViewById(R.id.btn_buy).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.getSharedPreferences("buy_pager_sp", Context.MODE_PRIVATE).getBoolean("buy_pager", false));

        logIn("10001");
        buy.findViewById(R.id.btn_buy).performClick();
        // After logging in, the purchase attempt's posted work is run; it ends unpaid and leaves
        // vip_level at 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) buy.findViewById(R.id.tv_vip_status)).getText().toString().startsWith("未支付"));
        assertEquals(0, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("vip_level", 0));
    }
}
