package com.valrobex.lupingds.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elmemex.base.BaseConstant;
import com.elmemex.base.bean.ad.ADConstantsKGDTMobSDKAppKeyInit;
import com.elmemex.base.bean.ad.ADConstantsKTouTiaoAppKeyInit;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;
import com.valrobex.lupingds.MRApplication;

/**
 * Initialises, off the main thread, what the app uses from its start: analytics and the two ad SDKs.
 */
public class InitService extends IntentService {

    public InitService() {
        super("InitService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, InitService.class).setAction(MRApplication.APP_INIT_ACTION));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !MRApplication.APP_INIT_ACTION.equals(intent.getAction())) {
            return;
        }
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", BaseConstant.INSTANCE.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        GDTAdSdk.init(this, ADConstantsKGDTMobSDKAppKeyInit.INSTANCE.invoke());
        TTAdSdk.init(this, new TTAdConfig.Builder().appId(ADConstantsKTouTiaoAppKeyInit.INSTANCE.invoke()).build());
    }
}
