package com.youhua.luping.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.elmemex.base.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrobex.lupingds.fromwjm.present.impl.WeChatPresentImpl;

/**
 * WeChat's answers come here, by the WeChat SDK's rule (the app's package + ".wxapi.WXEntryActivity"). A granted
 * authorisation starts the WeChat login with its code; a refused or cancelled one is told. Either way it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeChatPresentImpl.APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                WeChatPresentImpl.getInstance().toAccredit(((SendAuth.Resp) resp).code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.showToast("已取消微信登录");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToast("微信授权被拒绝");
                break;
            default:
                ToastUtil.showToast("微信登录失败");
                break;
        }
    }
}
