/*
 * A floating window that shows a live camera preview in a SurfaceView. The constructor shapes the
 * surface to a 2:1 rectangle based on BaseApplication.orientation. It then attaches the camera
 * holder only if the device reports camera hardware. screenRotate reshapes the same surface when
 * the orientation changes. Touches reach the base drag handling only when they fall inside the
 * view's computed screen rectangle.
 */
package com.valrobex.lupingds.xfloatview.smart;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elmemex.base.BaseApplication;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.xfloatview.XFloatView;
import com.valrobex.lupingds.xfloatview.surfacecamera.Cameras.CameraSurfaceHolder;

public class SmartAnchorView extends XFloatView {

    private Context mContext;
    private Activity mActivity;
    SurfaceView surfaceView;
    CameraSurfaceHolder cameraSurfaceHolder = new CameraSurfaceHolder();

    public SmartAnchorView(Context mContext, Activity activity, int mState) {
        super(mContext, mState);
        this.mContext = mContext;
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        surfaceView = (SurfaceView) findViewById(R.id.main_sf_camera);
        // In landscape the width sets the scale, so a 100 x 100 layout becomes 200 wide by 100
        // high.
        if (BaseApplication.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            int height = params.height;
            int width = params.width;
            // A zero width falls back to the height, so 0 x 120 becomes 240 wide by 120 high.
            if (width == 0) width = height;
            params.width = width * 2;
            params.height = width;
            surfaceView.setLayoutParams(params);
        } else {

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            int height = params.height;
            int width = params.width;

            // In portrait the height sets the scale: 100 x 100 becomes 100 wide by 200 high, and a
            // zero height takes the width instead.
            if (height == 0) height = width;
            params.width = height;
            params.height = height * 2;
            surfaceView.setLayoutParams(params);
        }
        // Without camera hardware no holder is attached and the surface stays empty.
        if (checkCameraHardware(mActivity)) {
            cameraSurfaceHolder.setCameraSurfaceHolder(mActivity, surfaceView);
        }
    }

    /**
     * Both checks are combined into one flag, and the user gets a toast only when the result is
     * false.
     */
    private boolean checkCameraHardware(Context context) {
        boolean result = true;
        result &= (context.getPackageManager() != null);
        result &= context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (!result)
            Toast.makeText(mContext, "不具备摄像头硬件", Toast.LENGTH_SHORT).show();
        return result;
    }

    @Override
    protected boolean isAdsorbView() {
        return false;
    }

    /**
     * Works from the current parameters with no zero fallback, so rotating keeps the 2:1 shape: a
     * portrait 100 x 200 surface becomes 200 x 100 in landscape and returns to 100 x 200 in
     * portrait.
     */
    public void screenRotate(int mState) {
        if (surfaceView == null) return;
        if (mState == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            int width = params.width;
            params.width = width * 2;
            params.height = width;
            surfaceView.setLayoutParams(params);

        } else {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            int height = params.height;
            params.width = height;
            params.height = height * 2;
            surfaceView.setLayoutParams(params);
        }
        // Hiding and reshowing the surface within the same call makes it lay out again with the
        // new parameters.
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * 现在点击anchor区域只有拖动了
     *
     * @see SmartPanel
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is reported as consumed, including events outside the rectangle that never
        // reach the base handling.
        RectF rectF = calcViewScreenLocationLandscape(v);

        if (rectF.contains(event.getRawX(), event.getRawY())) {
            super.onTouch(v, event);
        }
        return true;
    }

    @Override
    protected boolean canMoveOrTouch() {
        // Movement is always allowed; the rectangle check in onTouch is the only filter.
        return true;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initFloatView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_anchor;
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }
}
