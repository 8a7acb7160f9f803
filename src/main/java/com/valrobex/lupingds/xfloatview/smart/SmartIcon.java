/*
 * A small floating icon whose image view is passed to setRotateView with the panel_center image.
 * It forwards a touch to the base drag handling only when the touch lands inside the icon's
 * computed screen rectangle. It reports every touch as consumed.
 */
package com.valrobex.lupingds.xfloatview.smart;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valrobex.lupingds.R;
import com.valrobex.lupingds.xfloatview.XFloatView;

public class SmartIcon extends XFloatView {
    public SmartIcon(Context mContext, int mState) {
        super(mContext, mState);
    }

    @Override
    protected boolean isAdsorbView() {
        return false;
    }

    @Override
    public void initFloatView() {
        // The layout from getLayoutId must contain ic_show, or the cast target is null.
        ImageView imageView = (ImageView) findViewById(R.id.ic_show);
        setRotateView(imageView, R.mipmap.panel_center);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RectF rectF = calcViewScreenLocationLandscape(v);

        if (rectF.contains(event.getRawX(), event.getRawY())) {
            super.onTouch(v, event);
        }
        return true;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_smarticon;
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected boolean canMoveOrTouch() {
        return true;
    }
}
