/*
 * Drives the start pages one at a time under Robolectric. Each page is built from the Intent its
 * predecessor recorded (shadowOf(...).getNextStartedActivity()), so no page starts by itself. Each
 * test gets a fresh Robolectric application, so the refusal test starts without the acceptance the
 * first test stores.
 */
package com.elmemex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valrobex.lupingds.MainActivity;
import com.valrobex.lupingds.widget.ExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher -> agreement on a first start -> splash -> the main screen and its four tabs; later starts skip the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The intent a launch from the home screen carries, so the splash runs as on a normal start.
     */
    private Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void firstStartShowsTheAgreementAcceptingGoesOnAndTheNextStartSkipsIt() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // With no accepted agreement, the splash finishes at once and records the agreement page
        // as its next start.
        assertTrue(first.isFinishing());
        Intent agreement = shadowOf(first).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());

        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        page.findViewById(R.id.tv_privacy_policy).performClick();
        Intent privacy = shadowOf(page).getNextStartedActivity();
        // The privacy link sends FLAG_YINSI under the FLAG extra, and the content page picks its
        // title and text by that extra.
        assertEquals(AgreementContentActivity.FLAG_YINSI, privacy.getStringExtra(AgreementContentActivity.FLAG));
        AgreementContentActivity policy = Robolectric.buildActivity(AgreementContentActivity.class, privacy).setup().get();
        assertEquals("隐私政策", ((TextView) policy.findViewById(R.id.barTitle)).getText().toString());
        assertTrue(((TextView) policy.findViewById(R.id.agreementContent)).getText().toString().startsWith("录屏 隐私政策"));
        // Accepting stores the flag that BaseConstant reads back and returns to the splash.
        page.findViewById(R.id.btn_agree).performClick();
        assertTrue(BaseConstant.INSTANCE.isAgreement());
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // no ad config for start_page: the splash goes home by itself, to the main screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // Now that the agreement is accepted, the splash stays open at first and finishes only
        // after work that needs the main looper to run, which Waits.until drives.
        assertFalse(splash.isFinishing());
        Waits.until(splash::isFinishing);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ViewPager pages = main.findViewById(R.id.viewPager);
        // Checks the tabs and the pager in both directions: clicking tab3 moves the pager to index
        // 2, and paging to 3 checks tab4.
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(((RadioButton) main.findViewById(R.id.tab1)).isChecked());
        main.findViewById(R.id.tab3).performClick();
        assertEquals(2, pages.getCurrentItem());
        pages.setCurrentItem(3);
        assertTrue(((RadioButton) main.findViewById(R.id.tab4)).isChecked());

        // The back key shows the exit dialog. Cancel leaves the main page running; a second back
        // press and sure finishes it through finishAffinity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        exit.findViewById(R.id.tv_cancel).performClick();
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusingTheAgreementLeavesTheApp() {
        // Built without an intent, straight onto the agreement page.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        page.findViewById(R.id.btn_refuse).performClick();
        assertTrue(page.isFinishing());
        // Refusing starts no page and stores no acceptance.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(BaseConstant.INSTANCE.isAgreement());
    }
}
