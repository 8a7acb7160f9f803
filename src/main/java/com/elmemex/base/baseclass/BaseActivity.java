package com.elmemex.base.baseclass;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Template for a page: its layout, then the status bar, views, data and listeners in that order;
 * release() when the page goes.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initImmersionBar(Color.WHITE);
        initView();
        initData();
        initEvent();
    }

    protected abstract int getLayoutId();

    protected abstract void initImmersionBar(int color);

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    protected void release() {
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * 设置为不可见（仍占位）
     */
    public void invisible(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }
}
