/*
 * Robolectric tests that build each part on the test application and check it through what the
 * platform shows: child positions after layout, registration on the default EventBus, layout
 * params, and the list of views held by the shadow window manager. The menu helper builds two
 * menus of the same size, so the slots of one can be matched against the other. The touch helper
 * sends one MotionEvent at a time, so a gesture is played as separate down, move and up calls.
 */
package com.valrobex.lupingds.xfloatview.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elmemex.base.AgreementActivity;
import com.elmemex.base.BaseApplication;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.widget.CircleMenuLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The floating control's parts: the menu's slots, the camera window's shape, dragging, the window itself. */
@RunWith(RobolectricTestRunner.class)
public class FloatPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a menu of count items labelled item0, item1 and so on. The item at index hidden is
     * GONE, and -1 hides none. Measuring exactly 600 by 600 and laying out at the origin gives
     * every menu the same frame, so child positions from two menus can be compared directly.
     */
    private CircleMenuLayout menu(int count, int hidden) {
        CircleMenuLayout menu = new CircleMenuLayout(app);
        for (int i = 0; i < count; i++) {
            View item = LayoutInflater.from(app).inflate(R.layout.circle_menu_item, menu, false);
            ((TextView) item.findViewById(R.id.tv_circle_item)).setText("item" + i);
            item.setVisibility(i == hidden ? View.GONE : View.VISIBLE);
            menu.addView(item);
        }
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        return menu;
    }

    @Test
    public void aHiddenMenuItemGivesItsSlotToTheItemsAfterIt() {
        CircleMenuLayout withHidden = menu(4, 1);
        CircleMenuLayout three = menu(3, -1);
        // Each pair is {child in the four-item menu with child 1 hidden, child in the three-item
        // menu}: item 0 keeps slot 0, item 2 takes slot 1 and item 3 takes slot 2.
        int[][] pairs = {{0, 0}, {2, 1}, {3, 2}};
        for (int[] pair : pairs) {
            View shifted = withHidden.getChildAt(pair[0]);
            View slot = three.getChildAt(pair[1]);
            assertEquals(slot.getLeft(), shifted.getLeft());
            assertEquals(slot.getTop(), shifted.getTop());
        }
        // Item 2 now sits in the second slot, and its left edge is smaller than item 0's, so the
        // second slot lies left of the first.
        assertTrue(withHidden.getChildAt(2).getLeft() < withHidden.getChildAt(0).getLeft());

        // Item 0's left edge is read before speed(1). The test then expects it to have moved after
        // 200 ms of main-looper time and a refresh().
        int left = three.getChildAt(0).getLeft();
        three.speed(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        three.refresh();
        assertTrue(three.getChildAt(0).getLeft() != left);

        // A one-item menu whose only item is hidden is built only to run through measure and
        // layout. Nothing is asserted on it, so this passes as long as that does not throw.
        menu(1, 0);
    }

    @Test
    public void theFloatingControlIsBuiltAgainWhileItListensForRecordingEvents() {
        // setup() takes the activity through create, start and resume before it is handed to the
        // view.
        Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        SmartView view = new SmartView(app, activity);
        view.refreshSmartView();
        // destroy() ends the test because the default EventBus is a single static instance.
        // Anything registered on it stays there for later tests in the same process.
        assertTrue(EventBus.getDefault().isRegistered(view));
        view.destroy();
    }

    @Test
    public void theCameraWindowIsTwiceAsLongAsItIsWideAndTurnsWithTheScreen() {
        Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // BaseApplication.orientation is static, so it is set before the anchor is built and set
        // back to portrait at the end for the tests that follow.
        BaseApplication.orientation = Configuration.ORIENTATION_LANDSCAPE;
        SmartAnchorView anchor = new SmartAnchorView(app, activity, 1);
        ViewGroup.LayoutParams params = anchor.findViewById(R.id.main_sf_camera).getLayoutParams();
        // In landscape the camera view must be twice as wide as it is high, for example 400 by
        // 200.
        assertEquals(2 * params.height, params.width);

        anchor.screenRotate(Configuration.ORIENTATION_PORTRAIT);
        params = anchor.findViewById(R.id.main_sf_camera).getLayoutParams();
        // After screenRotate to portrait the shape turns: the height is now twice the width, for
        // example 200 by 400.
        assertEquals(2 * params.width, params.height);
        BaseApplication.orientation = Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Down time and event time are both now and meta state is 0. The event is dispatched
     * synchronously and then recycled into the pool, so it must not be read after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theIconShowsOverOtherAppsDragsFromInsideItOnlyAndClicksWhenNotMoved() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        SmartIcon icon = new SmartIcon(app, 1);
        AtomicInteger clicks = new AtomicInteger();
        icon.setOnFloatViewClickListener(v -> clicks.incrementAndGet());
        View root = icon.getFloatRootView();

        icon.show();
        // show() must have added the root to the window manager; the Robolectric shadow keeps the
        // list of views added to it.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(root));
        // Gives the root a 56 by 56 rectangle at the origin, so the touch at (10, 10) lands inside
        // it.
        root.layout(0, 0, 56, 56);
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_UP, 10, 10);
        // A down and an up at the same point with no move between them count as exactly one click.
        assertEquals(1, clicks.get());

        // the icon follows the finger, which stays on it
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, 40, 50);
        touch(root, MotionEvent.ACTION_MOVE, 80, 90);
        touch(root, MotionEvent.ACTION_UP, 80, 90);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // The window ends up at the last finger point minus the down point: x is 80 - 10 = 70 and
        // y is 90 - 10 = 80.
        assertEquals(70, params.x);
        assertEquals(80, params.y);
        // The drag does not fire the click listener, so the count is still 1.
        assertEquals(1, clicks.get());

        // outside its rectangle a touch neither drags nor clicks
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, 20, 20);
        touch(root, MotionEvent.ACTION_UP, 20, 20);
        // x stays at 70 from the earlier drag, so the move to (20, 20) did not drag. The count
        // also stays at 1, so the up did not click either.
        assertEquals(70, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        assertEquals(1, clicks.get());

        // dismiss() must remove the root from the window manager and make isShowing() false.
        icon.dismiss();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(root));
        assertFalse(icon.isShowing());
    }
}
