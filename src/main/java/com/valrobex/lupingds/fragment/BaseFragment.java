/*
 * Hosts each subclass's own layout inside a shared base frame and runs its setup hooks.
 * onCreateView inflates fragment_base and adds the layout from getLayoutId into its fl_content
 * container. onViewCreated then stores the activity, builds the loading dialog and calls initView,
 * initPresent and intiEvent in that order, so every hook can use mRootView and loadingDialog.
 * onDestroyView closes the dialog before calling release.
 */
package com.valrobex.lupingds.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.widget.LoadingDialog;

public abstract class BaseFragment extends RxFragment {

    protected LoadingDialog loadingDialog;
    protected View mRootView;

    /** 当前Fragment所在的Activity **/
    public Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_base, container, false);
        ViewGroup flContent = mRootView.findViewById(R.id.fl_content);
        // Inflated with no parent, so the child's root layout_ attributes are dropped and addView
        // gives it flContent's default layout params.
        View inflate = getLayoutInflater().inflate(getLayoutId(), null);
        flContent.addView(inflate);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();

        // A new dialog is made each time the view is created; showLoading and dismissLoading do
        // nothing while it is still null, before onViewCreated.
        loadingDialog = new LoadingDialog(getActivity());

        initView();
        initPresent();
        intiEvent();
    }

    protected abstract int getLayoutId();

    protected void initPresent() {

    }

    protected void initView() {

    }

    protected void intiEvent() {

    }

    public void showLoading() {
        if (loadingDialog != null) {
            // Not cancelable, so the back key cannot close it; only dismissLoading does.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void release() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open dialog before the view goes away, then release lets subclasses free
        // their own resources.
        dismissLoading();
        release();
    }

    /**
     * 显示view
     */
    public void visible(View... views) {
        // Null entries are skipped, here and in gone and invisible.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏View
     */
    public void gone(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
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
