package com.elmemex.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.base.ads.AdController;

/**
 * The launcher: a first start goes to the agreement; after it, the splash ad of "start_page" runs and
 * AdManager calls goHome() when it is done or there is none. Started from the background (FROM_BACKGROUND),
 * it only shows the ad and closes.
 */
public class SplashActivity extends AppCompatActivity {
    public static final String FROM_BACKGROUND = "from_background";
    private AdController adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BaseConstant.INSTANCE.isAgreement()) {
            startActivity(new Intent(this, AgreementActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        adController = new AdController.Builder(this)
                .setContainer(findViewById(R.id.splash_container))
                .setLogo(findViewById(R.id.splash_logo))
                .setSkipView(findViewById(R.id.skip_view))
                .setFromBackground(getIntent().getBooleanExtra(FROM_BACKGROUND, false))
                .setPage("start_page")
                .create();
        adController.show();
    }

    public void goHome() {
        if (Jump.HomeActivity.getCls() != null) {
            startActivity(new Intent(this, Jump.HomeActivity.getCls()));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }
    }
}
