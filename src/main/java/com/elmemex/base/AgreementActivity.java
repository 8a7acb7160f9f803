package com.elmemex.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.base.util.SharedPreferencesUtil;

/**
 * The privacy agreement of a first start: accepting saves it and goes on to the splash, refusing leaves the app.
 */
public class AgreementActivity extends AppCompatActivity {
    /** Saved true once the user accepted; BaseConstant.isAgreement reads it. */
    public static final String key = "agreement_accepted";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.tv_user_agreement).setOnClickListener(v -> openContent(AgreementContentActivity.FLAG_FUWU));
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> openContent(AgreementContentActivity.FLAG_YINSI));
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            SharedPreferencesUtil.getInstance().putBoolean(key, true);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
        findViewById(R.id.btn_refuse).setOnClickListener(v -> finish());
    }

    private void openContent(String flag) {
        startActivity(new Intent(this, AgreementContentActivity.class).putExtra(AgreementContentActivity.FLAG, flag));
    }
}
