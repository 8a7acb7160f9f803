/*
 * Checks two simple pages. The About page must show a fixed version and app name. The feedback
 * page must refuse an empty submission and send a filled one to a local account server. The
 * feedback test first stores the server's url, then builds the page, then clicks submit once empty
 * and once filled, and stops the server in a finally block whatever the outcome.
 */
package com.valrobex.lupingds.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.elmemex.base.Waits;
import com.elmemex.base.retrofitnet.HttpUtils;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.valrobex.lupingds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {
    @Test
    public void aboutUsShowsTheVersionAndTheAppName() {
        // Building with setup() runs the activity through create, start and resume, so the text
        // views are already filled when they are read.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("2.7", ((TextView) about.findViewById(R.id.appVersion)).getText().toString());
        assertEquals("录屏", ((TextView) about.findViewById(R.id.appName)).getText().toString());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAnotherToTheServer() throws Exception {
        AccountServer server = AccountServer.start(0);
        try {
            // Storing the test server's url under HttpUtils.SERVER_KEY before the page is built is
            // what sends the feedback request to this server and not elsewhere.
            SharedPreferencesUtil.getInstance().putString(HttpUtils.SERVER_KEY, server.url());
            FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

            // With both fields still empty the click must only raise the prompt toast, and the
            // page has to stay open.
            page.findViewById(R.id.btn_submit).performClick();
            assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
            assertFalse(page.isFinishing());

            ((EditText) page.findViewById(R.id.et_feedback_content)).setText("录制时没有声音");
            ((EditText) page.findViewById(R.id.et_feedback_contact)).setText("13800001111");
            page.findViewById(R.id.btn_submit).performClick();
            // The reply arrives asynchronously, so the test waits for the page to finish before it
            // reads what the server stored.
            Waits.until(page::isFinishing);
            // The server keeps each submission as content and contact joined by " | ", so the
            // first stored entry must be exactly these two strings.
            assertEquals("录制时没有声音 | 13800001111", server.feedback().get(0));
            assertTrue(page.isFinishing());
        } finally {
            // Stopping in finally frees the server even when an assertion above fails.
            server.stop();
        }
    }
}
