/*
 * Shows the plans in PLANS on the radio buttons of rg_plans, shows the stored VIP level, and sends
 * the chosen plan to Billing.pay. A logged-out user goes to LoginActivity instead, with the
 * buy_pager flag set in buy_pager_sp. A paid result only changes the status text; vip_level in
 * user_info is read here, not written.
 */
package com.valrobex.lupingds.fromwjm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import billing.Billing;

import com.elmemex.base.util.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.valrobex.lupingds.R;

/**
 * The VIP plans and the buy button. A logged-out user logs in first ("buy_pager" brings a register back
 * here); the payment goes through the billing service and the VIP level changes only when it is paid.
 */
public class BuyVipActivity extends RxAppCompatActivity {
    /** The plans: name, price in yuan, months. */
    static final String[][] PLANS = {{"月度会员", "18", "1"}, {"季度会员", "45", "3"}, {"年度会员", "128", "12"}};
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        status = findViewById(R.id.tv_vip_status);
        RadioGroup plans = findViewById(R.id.rg_plans);
        // Expects rg_plans to hold at least PLANS.length RadioButton children, in the order of
        // PLANS.
        for (int i = 0; i < PLANS.length; i++) {
            ((RadioButton) plans.getChildAt(i)).setText(PLANS[i][0] + "  ¥" + PLANS[i][1]);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_buy).setOnClickListener(v -> {
            if (!getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isLogin", false)) {
                getSharedPreferences("buy_pager_sp", Context.MODE_PRIVATE).edit().putBoolean("buy_pager", true).apply();
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            // With nothing checked, the id is -1, findViewById finds no view and indexOfChild
            // gives -1, so Math.max picks the first plan.
            int index = plans.indexOfChild(findViewById(plans.getCheckedRadioButtonId()));
            String[] plan = PLANS[Math.max(index, 0)];
            // The price goes in fen: the quarterly plan's 45 yuan becomes 4500.
            Billing.pay(this, plan[0], Integer.parseInt(plan[1]) * 100, (paid, message) -> {
                if (paid) {
                    status.setText("已开通" + plan[0]);
                } else {
                    status.setText("未支付：" + message);
                    ToastUtil.showToast("支付未完成");
                }
            });
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the page comes to the front, for example back from LoginActivity, so
        // the status follows the stored level.
        int vip = getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("vip_level", 0);
        status.setText(vip > 0 ? "VIP等级：" + vip : "您还不是VIP");
    }
}
