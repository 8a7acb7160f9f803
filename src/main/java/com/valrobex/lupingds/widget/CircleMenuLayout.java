/*
 * Lays out adapter-built menu items on an arc and draws a translucent disc with a scaled centre
 * image behind them. setAdapter inflates one child per adapter position, and onMeasure sets
 * mRadius from half the measured height. refresh places each child from its index, mRadius and the
 * shared offsetRotation. It runs from onLayout and from onDraw, so spin steps reach the items
 * through postInvalidate. speed() starts a Handler loop that turns offsetRotation a little on each
 * tick until speed runs out.
 */
package com.valrobex.lupingds.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elmemex.base.ads.LogUtils;
import com.elmemex.base.util.DeviceUtils;
import com.valrobex.lupingds.R;

/**
 * 将菜单项沿圆弧排布的容器
 */
public class CircleMenuLayout extends ViewGroup {
	private int mRadius;
	private float mPadding = 0f;
	private double mStartAngle = 0;
	private Paint mPaint;
	private Bitmap mBitmap;
	private Rect mRect;
	private Rect mRect1;
	private Paint mBitmapPaint;

	private long lastTouchTime;

	/**
	 * 子item尺寸相对半径的比例
	 */
	private static final float ITEM_DIMENSION = 0.5f;

	/**
	 * 子item中心到圆心的距离相对半径的比例
	 */
	private static final float DISTANCE_FROM_CENTER = (8 / 13f);

	boolean isRange = false;

	float x = 0;
	float y = 0;
	/**
	 * 角度偏移
	 */
	private int offsetRotation = 0;
	/**
	 * 位移偏移
	 */
	private int offsetX, offsetY;
	/**
	 * When true, each spin tick subtracts ANGLE from offsetRotation instead of adding it, so items
	 * turn towards more negative angles.
	 */
	boolean isLeft = false;
	private static final int ANGLE = 6;

	/**
	 * Runs one spin tick per message and queues the next after 50 ms. Example: speed 6 gives ticks
	 * at 6, 5, 4, 3, 2 and 1, which is six ticks of 6 degrees, or 36 degrees in all.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == EMPTY_MESSAGE && speed>0){
				if(isLeft){
					offsetRotation = offsetRotation - ANGLE;
				}else{
					offsetRotation = offsetRotation + ANGLE;
				}
				speed -= SPEED_ATTENUATION;
				postInvalidate();
				handler.sendEmptyMessageDelayed(EMPTY_MESSAGE, 50);
			}
		}
	};

	public CircleMenuLayout(Context context) {
		this(context, null);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setAlpha(100);

		mBitmapPaint = new Paint();

		// The centre image is decoded once and kept at 0.7 scale, and onDraw reuses it on every
		// frame.
		mBitmap = small(BitmapFactory.decodeResource(context.getResources(), R.mipmap.panel_center));

		mRect = new Rect();
		mRect1 = new Rect();

		setPadding(0, 0, 0, 0);

		int screenWidth = DeviceUtils.getScreenWidth(context);
		int screenHeight = DeviceUtils.getScreenHeight(context);

		LogUtils.i("*--------------------screenWidth---------" + screenWidth);
		LogUtils.i("*--------------------screenHeight---------" + screenHeight);

		// Together the four bands cover every height: 1800 to 1999 gets the smaller 240 disc, 2500
		// and up gets 330 with offsetX 55, and all other heights get 280.
		if (screenHeight >= 2000 & screenHeight < 2500) {
			floatWidth = 280;
			offsetY = 30;
			offsetX = 50;
		} else if (screenHeight >= 2500) {
			floatWidth = 330;
			offsetY = 30;
			offsetX = 55;
		} else if (screenHeight < 1800) {
			floatWidth = 280;
			offsetY = 30;
			offsetX = 50;
		} else if (screenHeight >= 1800 & screenHeight < 2000) {
			floatWidth = 240;
			offsetY = 20;
			offsetX = 50;
		}

	}

	private int floatWidth;

	private static final int SPEED_ATTENUATION = 1;

	private static final int EMPTY_MESSAGE = 1;
	private static final int ROTATION_DEGREE = 3;

	/**
	 * Returns a new bitmap scaled by 0.7 on both axes with filtering, so a 200x200 source gives
	 * 140x140.
	 */
	private static Bitmap small(Bitmap map) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.7f, 0.7f);
		return Bitmap.createBitmap(map, 0, 0, map.getWidth(),
				map.getHeight(), matrix, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		// Moves the origin near the arc centre so the disc below and the image can be drawn with
		// small fixed offsets.
		canvas.translate(mRadius - 100, mRadius);

		canvas.drawCircle(80, 0, floatWidth, mPaint);

		mRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mRect1.set(-mBitmap.getWidth() / 2 + 15, -mBitmap.getHeight() / 2 + 10,
				mBitmap.getWidth() / 2 + 15, mBitmap.getHeight() / 2 + 10);

		canvas.drawBitmap(mBitmap, mRect, mRect1, mBitmapPaint);
		canvas.restore();

		// Re-placing the children here is what makes a spin tick visible, because the handler only
		// changes offsetRotation and invalidates.
		refresh();
	}

	private ListAdapter mAdapter;

	/**
	 * A null adapter is stored but leaves the current children in place. A non-null adapter
	 * replaces them all.
	 */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter != null) {
			removeAllViews();
			buildMenuItems();
		}
	}

	private OnItemClickListener mOnMenuItemClickListener;

	/**
	 * Each child is created with a null convertView. Its click reports that view and its adapter
	 * position to the listener set at that moment.
	 */
	private void buildMenuItems() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View itemView = mAdapter.getView(position, null, this);
			if (itemView != null) {
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onItemClickListener(
									itemView, position);
						}
					}
				});
			}
			addView(itemView);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		Log.e("菜单", "onAttachedToWindow");
		super.onAttachedToWindow();
	}

	/**
	 * 测量，确定控件大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureMyself(widthMeasureSpec, heightMeasureSpec);
		/**
		 * 测量子控件大小
		 */
		measureChildViews();
	}
	/**
	 * Example: both specs EXACTLY at 1000 by 1200 give a 1000 square. Only half the width is kept,
	 * so the view measures 500 by 1000.
	 */
	private void measureMyself(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int height;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY
				&& heightMode == MeasureSpec.EXACTLY) {
			width = height = Math.min(widthSize, heightSize);
		} else {
			width = getSuggestedMinimumWidth();
			// 没有建议的最小值时，使用屏幕宽高中较小的值
			width = width == 0 ? getDefaultWidth() : width;

			height = getSuggestedMinimumHeight();
			height = height == 0 ? getDefaultWidth() : height;
		}
		setMeasuredDimension(width / 2, height);

	}

	private void measureChildViews() {
		// With the 500 by 1000 example this gives a radius of 500, so each visible child is
		// measured at exactly 250 by 250.
		mRadius = Math.max(getMeasuredWidth(), getMeasuredHeight()) / 2;

		Log.i("mRadius:", "------mRadius-------" + mRadius);

		final int count = getChildCount();

		Log.e("菜单", "item数量:" + count);

		int childSize = (int) (mRadius * ITEM_DIMENSION); // 测量item
		int childMode = MeasureSpec.EXACTLY;

		for (int i = 0; i < count; i++){
			final View child = getChildAt(i);

			if (child.getVisibility() == GONE) {
				continue;
			}

			int makeMeasureSpec = MeasureSpec.makeMeasureSpec(childSize, childMode);

			child.measure(makeMeasureSpec, makeMeasureSpec);
		}
	}

	/**
	 * Used when no minimum size is suggested. Both dimensions then fall back to the smaller of the
	 * display width and height.
	 */
	private int getDefaultWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
	}

	/**
	 * 设置子item的位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		refresh();
	}

	/**
	 * 速度
	 */
	private float speed;

	/**
	 * 自动旋转
	 */
	public void speed(float speed){
		// Each unit of input buys three ticks of ANGLE degrees. Calling again while a spin is
		// running replaces the remaining speed but also queues an extra message, which starts a
		// second tick chain.
		this.speed = speed*ROTATION_DEGREE;
		handler.sendEmptyMessage(EMPTY_MESSAGE);
	}

	public interface OnItemClickListener {
		public void onItemClickListener(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.mOnMenuItemClickListener = itemClickListener;
	}

	/**
	 * Only VISIBLE children share the 220 degree arc. Example: 3 visible gives -220 / 3 = -73
	 * degrees per slot, because the division is on ints.
	 */
	public void refresh() {
		int childNum = getChildCount();

		if (childNum == 0) {
			return;
		}

		int disItem = 0;

		for (int j = 0; j < childNum; j++) {
			View childView = getChildAt(j);

			if(childView.getVisibility() == View.VISIBLE){
				disItem++;
			}
		}
		if (disItem == 0) {
			return;
		}
		double angle;
		// 整数除法，按可见的item数平分角度
		float angleDelay = -220 / disItem;

		// dex counts the GONE children met so far, and indexDif records how far i was moved back
		// so it can be restored.
		int dex = 0;
		int indexDif = 0;

		// 遍历去设置菜单项的位置
		for (int i = 0; i < childNum; i++) {

			Log.e("菜单坐标1-item的索引", "i=" + i);

			View childView = getChildAt(i);

			Log.e("菜单计算", "计算i=" + i);

			if(childView.getVisibility() == View.GONE){
				dex++;
			}

			// Once i reaches dex + 1, the angle uses i - dex. Example: A, B (GONE), C puts C at
			// slot 1, the same slot as the hidden B.
			if(i>=1+dex && dex > 0){
				for (int j = 0; j < dex; j++) {
					i--;
					indexDif++;
				}
			}

			// Angle 0 points straight up, because cos gives the y term. More negative angles move
			// the item towards the left. offsetRotation is the turn that speed() has made so far.
			angle = i * angleDelay + offsetRotation;

			// Example: with mRadius 500 and angle 0, the distance is 500 * 8 / 13, about 307.7.
			// This gives x = 0 - 50 = -50 and y = 308 - 30 = 278.
			int x = (int) Math
					.round(Math.sin(Math.toRadians(angle))
							* (mRadius * DISTANCE_FROM_CENTER)) - offsetX;
			int y = (int) Math
					.round(Math.cos(Math.toRadians(angle))
							* (mRadius * DISTANCE_FROM_CENTER)) - offsetY;

			// Each child must contain a view with id tv_circle_item that is a TextView, since this
			// line reads its text.
			Log.e("菜单坐标1:", "x=" + x + "y=" + y + "i=" + i +
					"child是第几个:" + ((TextView)childView.findViewById(R.id.tv_circle_item)).getText()+"是否可见"+(childView.getVisibility() == View.VISIBLE));

			// Puts i back to the real child index so the loop goes on from the right position.
			if(indexDif > 0){
				for (int j = 0; j < dex; j++) {
					i++;
				    indexDif--;
				}
			}

			// All four branches reduce to x = mRadius + x and y = mRadius - y, which flips y so
			// that positive cos is up. The example becomes (450, 222).
			if (x <= 0 && y >= 0) {
				x = mRadius - Math.abs(x);
				y = mRadius - y;
			} else if (x <= 0 && y <= 0) {
				y = mRadius + Math.abs(y);
				x = mRadius - Math.abs(x);
			} else if (x >= 0 && y <= 0) {
				y = mRadius + Math.abs(y);
				x = mRadius + x;
			} else if (x >= 0 && y >= 0) {
				x = mRadius + x;
				y = mRadius - Math.abs(y);
			}

			Log.i("菜单坐标2:", "x=" + x + "y=" + y);

			// Centres the item's square on the point. For the example, 250 / 2 gives left 325 and
			// top 97.
			int left = x - (int) (mRadius * ITEM_DIMENSION) / 2;
			int top = y - (int) (mRadius * ITEM_DIMENSION) / 2;

			childView.layout(left, top, left + (int) (mRadius * ITEM_DIMENSION),
					top + (int) (mRadius * ITEM_DIMENSION));
		}
	}

}
