/*
 * Shows the register or forgot-password screen as a single NumberFragment, built from the "type"
 * extra that LoginActivity sends ("0" or "1"), inside register_container.
 */
package com.valrobex.lupingds.fromwjm.ui.activity;

import com.elmemex.base.baseclass.BaseActivity;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.fromwjm.ui.fragment.NumberFragment;
import com.valrobex.lupingds.fromwjm.utils.MyStatusBarUtil;

/**
 *   注册/忘记密码  Activity
 *
 */

public class RegisterActivity extends BaseActivity {
    private NumberFragment mNumberFragment;



    @Override
    protected void initImmersionBar(int color) {

    }



    @Override
    protected int getLayoutId() {
        MyStatusBarUtil.setFullWindow(this);
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        String type = getIntent().getStringExtra("type");
        mNumberFragment = NumberFragment.getInstance(type);
        // After a restore the fragment manager has brought back the screens it had.
        if (getSupportFragmentManager().findFragmentByTag("a") == null) {
            // commit() is asynchronous, so the fragment is attached only after initView returns.
            getSupportFragmentManager().beginTransaction().add(R.id.register_container, mNumberFragment, "a").commit();
        }
    }

    @Override
    protected void initEvent() {

    }

}
