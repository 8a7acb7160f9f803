package com.elmemex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: launcher -> agreement on a first start -> splash -> home; later starts skip the agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Before
    public void home() {
        Jump.HomeActivity.setCls(DeclaimActivity.class);
    }

    private Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void firstStartShowsTheAgreementAcceptingGoesOnAndTheNextStartSkipsIt() throws Exception {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertTrue(first.isFinishing());
        Intent agreement = shadowOf(first).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());

        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        page.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(AgreementContentActivity.FLAG_YINSI,
                shadowOf(page).getNextStartedActivity().getStringExtra(AgreementContentActivity.FLAG));
        page.findViewById(R.id.btn_agree).performClick();
        assertTrue(BaseConstant.INSTANCE.isAgreement());
        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // no ad config for start_page: the splash goes home by itself
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertFalse(splash.isFinishing());
        Waits.until(splash::isFinishing);
        assertEquals(DeclaimActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementLeavesTheApp() {
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        page.findViewById(R.id.btn_refuse).performClick();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(BaseConstant.INSTANCE.isAgreement());
    }
}
