/*
 * A floating circular menu of six items that drives recording, screenshots, hiding, returning home
 * and a camera anchor window. The constructor fills mList and binds it to the CircleMenuLayout
 * through MyAdapter. Each clicked position is mapped to an analytics event and an
 * onItemClickListener callback. Positions come from the order in which items are added, so the
 * click switch depends on that order. Stop starts hidden and appears after Start is pressed;
 * reSetUI rebuilds the list and adapter to restore that initial state. Touches outside the panel
 * go to the registered OutsideClick listener.
 */
package com.valrobex.lupingds.xfloatview.smart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrobex.lupingds.MRApplication;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.bean.Item;
import com.valrobex.lupingds.utils.ScreenUtils;
import com.valrobex.lupingds.widget.CircleMenuLayout;
import com.valrobex.lupingds.xfloatview.XFloatView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SmartPanel extends XFloatView implements View.OnClickListener, SmartView.OutsideClick {
    private CircleMenuLayout circleMenuLayout;
    private Context mContext;
    private Activity mActivity;
    /**
     * Null whenever no anchor window is open; only the position-4 click creates or clears it.
     */
    SmartAnchorView mSmartAnchorView;
    private SmartView.OutsideClick mOutsideClickListener;

    private TextView tv_start_record;
    private TextView tv_stop_record;
    private TextView tv_capture;
    private TextView tv_home;
    private TextView tv_hide;

    public SmartAnchorView getAnchorView() {
        return mSmartAnchorView;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public XFloatView setOnFloatOutSideClickListener(SmartView.OutsideClick onCLickListener) {
        this.mOutsideClickListener = onCLickListener;
        return this;
    }

    @Override
    protected boolean isAdsorbView() {
        return false;
    }

    /**
     * 单机弹窗以外区域，关闭弹窗
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Unlike the icon and anchor views, this uses calcViewScreenLocation rather than the
        // landscape variant.
        RectF rectF = calcViewScreenLocation(v);
        if (rectF.contains(event.getRawX(), event.getRawY())) {
            super.onTouch(v, event);
        } else {
            if (mOutsideClickListener != null) {
                mOutsideClickListener.onOutsideClick();
            }
        }
        return true;
    }

    @Override
    protected boolean canMoveOrTouch() {
        return true;
    }

    @Override
    public void initFloatView() {
        circleMenuLayout = (CircleMenuLayout) findViewById(R.id.circle_layout);
        int screenheight = ScreenUtils.getScreenHeight(MRApplication.getsInstance(), false);//竖版
        // The vertical offset is a quarter of the space left beside the panel, minus the status
        // bar: with screen height 1920, panel height 600 and status bar 60, it is (1920 - 600) / 4
        // - 60 = 270.
        initFloatViewPosition( screenheight - ScreenUtils.dip2px(55), (screenheight - getFloatRootView().getMeasuredHeight()) / 4 - getStatusBarHeight());
    }


    public SmartPanel(Context mContext, Activity activity, int mState) {
        super(mContext, mState);
        this.mContext = mContext;
        mActivity = activity;
        // initView dereferences circleMenuLayout, which only initFloatView assigns, so
        // initFloatView must already have run by this point.
        initView();
    }

    /**
     * Field initializers run after the super constructor and before initView, so addItem finds
     * this list already created.
     */
    List<Item> mList = new ArrayList<>();

    private onItemClickListener mListener;
    private boolean isFirstPage = true;

    /**
     * Appends without clearing, and the order fixes the click positions: 0 Start, 1 Stop, 2 Hide,
     * 3 Home, 4 Anchor, 5 Capture.
     */
    private void addItem() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        mList.add(new Item("开始", R.drawable.float_record_selector));
        mList.add(new Item("停止", R.mipmap.panel_stop));
        mList.add(new Item("隐藏", R.mipmap.panel_hide));
        mList.add(new Item("主页", R.mipmap.panel_home));
        mList.add(new Item("主播", R.drawable.float_anchor_selector));
        mList.add(new Item("截图", R.mipmap.panel_capture));
    }


    @SuppressLint("ResourceAsColor")
    private void initView() {

        //mList的元素添加在这里
        addItem();

        circleMenuLayout.setAdapter(new MyAdapter());

        // The pos values here must match the order in addItem and reSetUI.
        circleMenuLayout.setOnItemClickListener(new CircleMenuLayout.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int pos) {
                switch (pos) {
                    case 0:
                        // Child 1 is the Stop item, which is revealed the first time recording
                        // starts; refresh re-lays out the circle with the extra item.
                        View autoView = circleMenuLayout.getChildAt(1);
                        if (autoView.getVisibility() == View.GONE) {
                            autoView.setVisibility(View.VISIBLE);
                            circleMenuLayout.refresh();
                        }
                        View iv = view.findViewById(R.id.iv_circle_item);
                        // The toggled selection is the new state: selected means start and
                        // deselected means pause. The analytics event and onStart fire only when a
                        // listener is set.
                        iv.setSelected(!iv.isSelected());
                        if (mListener != null) {
                            if (iv.isSelected()) {
                                MobclickAgent.onEvent(mActivity, "10010_xuanfuchuang_start_click");
                            } else {
                                MobclickAgent.onEvent(mActivity, "10011_xuanfuchuang_pause_click");
                            }
                            mListener.onStart(iv.isSelected());
                        }
                        break;
                    case 1://停止

                        MobclickAgent.onEvent(mActivity, "10012_xuanfuchuang_stop_click");
                        if (mListener != null) {
                            mListener.onStop();
                        }
                        // Stop hides its own item, so it stays unavailable until Start is pressed
                        // again.
                        view.setVisibility(View.GONE);
                        circleMenuLayout.refresh();
                        break;

                    case 2://隐藏
                        MobclickAgent.onEvent(mActivity, "10016_xuanfuchuang_hidden_click");
                        if (mListener != null) {
                            mListener.onHide();
                        }
                        break;

                    case 3://主页
                        MobclickAgent.onEvent(mActivity, "10015_xuanfuchuang_zhuyeopen_click");
                        if (mListener != null) {
                            mListener.onHome();
                        }
                        break;

                    case 4://主播

                        // The icon's selection is toggled before the open-or-close decision, so it
                        // alternates together with the anchor window's presence.
                        View iv2 = view.findViewById(R.id.iv_circle_item);
                        iv2.setSelected(!iv2.isSelected());
                        if (mListener != null) {
                            mListener.onAnchor();
                        }
                        // A null reference means the anchor window is closed, so this click opens
                        // one with state 1. Otherwise the window is dismissed and the reference
                        // cleared, so the next click opens a new one.
                        if (mSmartAnchorView == null) { //打开主播

                            MobclickAgent.onEvent(mActivity, "10014_xuanfuchuang_openzhubo_click");
                            mSmartAnchorView = new SmartAnchorView(mContext, mActivity, 1);
                            mSmartAnchorView.show();
                            TextView textView4 = circleMenuLayout.getChildAt(4).findViewById(R.id.tv_circle_item);
                            textView4.setText("主播");
                        } else { //关闭主播
                            mSmartAnchorView.dismiss();
                            mSmartAnchorView = null;
                            TextView textView4 = circleMenuLayout.getChildAt(4).findViewById(R.id.tv_circle_item);
                            textView4.setText("主播");
                        }
                        break;


                    case 5://截图
                        MobclickAgent.onEvent(mActivity, "10013_xuanfuchuang_jietu_click");
                        if (mListener != null) {
                            mListener.onCapture();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Inflates a fresh view on every call without reusing convertView, and hides the Stop item.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.circle_menu_item, parent, false);
            Log.e("菜单","getView");
            // Stop is found by its label, so changing that text here or in the item lists would
            // leave Stop visible from the start.
            if (mList.get(position).text.equals("停止")) {
                view.setVisibility(View.GONE);
            }

            initMenuItem(view, position);

            return view;

        }

        private void initMenuItem(View view, int position) {
            Item item = (Item) getItem(position);
            TextView tv = view.findViewById(R.id.tv_circle_item);
            ImageView iv = view.findViewById(R.id.iv_circle_item);
            tv.setText(item.text);
            iv.setImageResource(item.imageRes);
            Log.e("菜单",item.text + item.imageRes);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onOutsideClick() {

    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Callbacks for the menu actions; onStart receives the Start icon's new selected state.
     */
    public interface onItemClickListener {
        void onStart(boolean isSelect);

        void onStop();

        void onHome();

        void onCapture();

        void onHide();

        void onAnchor();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.circle_layout;
    }

    /**
     * Clears the list and re-adds the same six items in the same order as addItem, so the two
     * lists must stay in sync. The new adapter hides Stop again, and the null check covers a panel
     * whose menu layout was never found.
     */
    public void reSetUI() {
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }

        mList.add(new Item("开始", R.drawable.float_record_selector));
        mList.add(new Item("停止", R.mipmap.panel_stop));
        mList.add(new Item("隐藏", R.mipmap.panel_hide));
        mList.add(new Item("主页", R.mipmap.panel_home));
        mList.add(new Item("主播", R.drawable.float_anchor_selector));
        mList.add(new Item("截图", R.mipmap.panel_capture));

        if (circleMenuLayout != null) {
            circleMenuLayout.setAdapter(new MyAdapter());
            circleMenuLayout.refresh();
        }

    }
}
