/*
 * Collects feedback text and an optional contact and sends them through AccountApi.feedback on an
 * IO thread, handling the answer on the main thread. The server's msg is always shown as a toast.
 * The screen closes only when ret is 200. Any error in the call shows a fixed failure toast and
 * keeps the input for another try.
 */
package com.valrobex.lupingds.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.elmemex.base.retrofitnet.HttpUtils;
import com.elmemex.base.util.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.fromwjm.model.AccountApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Feedback: the text and an optional contact go to the server; an empty text is refused.
 */
public class FeedBackActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        EditText content = findViewById(R.id.et_feedback_content);
        EditText contact = findViewById(R.id.et_feedback_contact);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            // Because the text is trimmed first, input of only spaces counts as empty and never
            // reaches the server.
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToast("请输入反馈内容");
                return;
            }
            // The contact is trimmed too, and an empty contact is still sent.
            HttpUtils.setService(AccountApi.class).feedback(text, contact.getText().toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        ToastUtil.showToast(bean.getMsg());
                        if (bean.getRet() == 200) {
                            finish();
                        }
                    }, error -> ToastUtil.showToast("提交失败，请检查网络"));
        });
    }
}
