/*
 * Controls a floating recorder overlay made of a small icon and a circular menu panel, with one of
 * the two shown at a time. Taps on the panel go to start, pause, resume, stop, screenshot, hide
 * and home actions. These actions drive the shared MediaProjectionHelper singleton and post
 * EventBus events so the main screen can follow. Events posted from elsewhere flow the other way
 * and update this overlay only while SmartViewService reports it is running. One Handler, bound to
 * the thread that builds this object, carries both the one-second elapsed-time ticker and the
 * toast messages sent back from recorder and capture callbacks. destroy() removes the windows,
 * pending messages and the EventBus registration.
 */
package com.valrobex.lupingds.xfloatview.smart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.mask.photo.interfaces.SaveBitmapCallback;
import com.valrobex.lupingds.MRApplication;
import com.valrobex.lupingds.MainActivity;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.event.CancelEvent;
import com.valrobex.lupingds.event.DismissFloat;
import com.valrobex.lupingds.event.Fragment1PauseEvent;
import com.valrobex.lupingds.event.Fragment1ResumeEvent;
import com.valrobex.lupingds.event.Fragment1StartEvent;
import com.valrobex.lupingds.event.Fragment1StopEvent;
import com.valrobex.lupingds.event.OpenAudioEvent;
import com.valrobex.lupingds.event.PauseEvent;
import com.valrobex.lupingds.event.ResumeEvent;
import com.valrobex.lupingds.event.StartEvent;
import com.valrobex.lupingds.event.StopEvent;
import com.valrobex.lupingds.interfaces.MediaRecorderCallback;
import com.valrobex.lupingds.interfaces.ScreenCaptureCallback;
import com.valrobex.lupingds.service.SmartViewService;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.utils.MediaProjectionHelper;
import com.valrobex.lupingds.utils.TimeUtils;
import com.valrobex.lupingds.widget.CircleMenuLayout;
import com.valrobex.lupingds.xfloatview.permission.rom.MiuiUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartView {

    private Context mContext;
    private SmartIcon mSmartIcon;
    private SmartPanel mSmartPanel;
    private Activity mActivity;
    TextView tv_time;
    /**
     * Item 0 of this menu holds the start label, which doubles as the elapsed-time display, and
     * its selected state. Items 1 and 2 have their labels swapped between the recording and idle
     * layouts.
     */
    CircleMenuLayout circleMenuLayout;
    ImageView iv_circle_item;
    /**
     * Elapsed time shown on the collapsed icon while recording; it is emptied on stop.
     */
    TextView  tv_icon_time;
    TextView tv_stop_record;
    TextView tv_hide;
    /**
     * Elapsed recording time in milliseconds, advanced by 1000 per TimeCount tick and zeroed only
     * in onStop.
     */
    long time = 0;

    /**
     * Builds the views at once, so the panel is on screen as soon as the object exists. The
     * activity is kept for starting the projection service, the permission screen and saving
     * screenshots.
     */
    public SmartView(Context context, Activity activity) {

        this.mContext = context;
        this.mActivity = activity;
        initView();
    }

    /**
     * init view
     */
    public void initView() {

        // Registered here, once: refreshSmartView() runs initView() again on a registered view.
        // Unregistered only in destroy().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Fresh icon and panel on every call, so after refreshSmartView the cleared views are
        // replaced, and all listeners below must be attached to these new instances.
        mSmartIcon = new SmartIcon(mContext, 1);
        mSmartPanel = new SmartPanel(mContext, mActivity, 2);

        tv_icon_time = (TextView) mSmartIcon.findViewById(R.id.tv_icon_time);
        circleMenuLayout = (CircleMenuLayout) mSmartPanel.findViewById(R.id.circle_layout);

        // Tapping the collapsed icon expands it into the panel.
        mSmartIcon.setOnFloatViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSmartPanel.show();
                mSmartIcon.dismiss();
            }
        });

        // A touch outside the panel collapses it back to the icon.
        mSmartPanel.setOnFloatOutSideClickListener(new SmartView.OutsideClick() {
            @Override
            public void onOutsideClick() {
                mSmartPanel.dismiss();
                mSmartIcon.show();
            }
        });
        // Created once and kept across refreshes, so handler.removeCallbacks(timeCount) always
        // matches the Runnable that is posted.
        if (timeCount == null) {
            timeCount = new TimeCount();
        }
        mSmartPanel.setOnItemClickListener(new SmartPanel.onItemClickListener() {
            @Override
            public void onStop() {
                SmartView.this.onStop();
            }

            @Override
            public void onStart(boolean playOrPause) {
                SmartView.this.onStart(playOrPause);
            }

            @Override
            public void onHide() {
                SmartView.this.onHide();
            }

            @Override
            public void onCapture() {
                SmartView.this.onCapture();
            }

            @Override
            public void onHome() {
                SmartView.this.onHome();
            }

            @Override
            public void onAnchor() {
                // The anchor item is handled elsewhere; this view only announces it through
                // OpenAudioEvent.
                EventBus.getDefault().post(new OpenAudioEvent());
            }
        });

        // Every init or refresh ends with the panel visible and the icon hidden.
        mSmartPanel.show();
        mSmartIcon.dismiss();
    }

    /**
     * Message codes for handler. Recorder and capture callbacks send a code, and the matching
     * toast is then shown on the handler's thread.
     */
    final int RECORD_SUCCESS = 0;
    final int RECORD_FAIL = 1;
    final int CAPTURE_SUCCESS = 2;
    final int CAPTURE_FAIL = 3;
    /**
     * The no-arg Handler binds to the looper of the thread creating this SmartView. TimeCount runs
     * on it too, so clearing it in destroy() also stops the ticker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORD_SUCCESS:
                    showRecordSuccessToast();
                    break;
                case RECORD_FAIL:
                    showRecordFailToast();
                    break;
                case CAPTURE_SUCCESS:
                    showCaptureSuccessToast();
                    break;
                case CAPTURE_FAIL:
                    showCaptureFailToast();
                    break;
            }
        }
    };

    private void showRecordSuccessToast() {
        Toast.makeText(mContext, "录制成功，请前往视频列表查看", Toast.LENGTH_LONG).show();
    }

    private void showRecordFailToast() {
        Toast.makeText(mContext, "录制异常，请回主界面重试", Toast.LENGTH_LONG).show();
    }
    private void showCaptureFailToast() {
        Toast.makeText(mContext, "录制过程中才可进行截图,请先开启录制", Toast.LENGTH_LONG).show();
    }

    private void showCaptureSuccessToast() {
        Toast.makeText(mContext, "保存成功,请前往图片列表查看", Toast.LENGTH_LONG).show();
    }

    private void onStart(boolean playOrPause) {
        // With the projection service off, this tap only starts the service using the saved float
        // and voice preferences, and no recording begins until the next tap.
        if (!MediaProjectionHelper.getInstance().isServiceOn()) {
            boolean hasFloat = SharedPreferencesUtil.getInstance().getBoolean("has_float");
            boolean hasVoice = SharedPreferencesUtil.getInstance().getBoolean("has_voice");
            MediaProjectionHelper.getInstance().startService(mActivity, hasFloat, hasVoice,true);
            return;
        }
        // A fresh recording starts only when the panel asks to play and nothing is recording yet;
        // every other tap falls through to pause, resume or stop below.
        if (playOrPause && !BaseApplication.isRecording) {//开始录制
            MRApplication.startFromFloat = true;

            mSmartPanel.dismiss();
            mSmartIcon.show();

            // Switches the menu to its recording layout: item 1's label shown, item 2's hidden,
            // item 0 reset to 00:00.
            circleMenuLayout.getChildAt(1).findViewById(R.id.tv_circle_item).setVisibility(View.VISIBLE);
            circleMenuLayout.getChildAt(2).findViewById(R.id.tv_circle_item).setVisibility(View.GONE);
            circleMenuLayout.refresh();
            tv_icon_time.setText("00:00");
            tv_icon_time.setBackgroundResource(R.drawable.mengceng);
            ((TextView)circleMenuLayout.getChildAt(0).findViewById(R.id.tv_circle_item)).setText("00:00");
            // The result arrives through the handler, which shows a success or failure toast.
            MediaProjectionHelper.getInstance().startMediaRecorder(new MediaRecorderCallback() {
                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    handler.sendEmptyMessage(RECORD_SUCCESS);
                }

                @Override
                public void onFail() {
                    super.onFail();
                    handler.sendEmptyMessage(RECORD_FAIL);
                }
            });
            // The first tick runs immediately and displays the current time value, which is 0
            // after a previous onStop.
            handler.post(timeCount);
            EventBus.getDefault().post(new Fragment1StartEvent());
        } else {
            // On API 24 and above, a tap on an active recording toggles it: playOrPause true
            // resumes and false pauses. Below API 24 the same tap stops the recording.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (playOrPause) {
                    onResume();
                } else {
                    onPause();
                }
            } else {
                onStop();
            }
        }
    }


    /**
     * Reposts the ticker without resetting time, so the count continues from where the pause left
     * it. For example, pausing with time at 5000 resumes by displaying 5000 ms.
     */
    private void onResume() {
        circleMenuLayout.getChildAt(0).findViewById(R.id.iv_circle_item).setSelected(true);
        MediaProjectionHelper.getInstance().resumepMediaRecorder();
        handler.post(timeCount);
        EventBus.getDefault().post(new Fragment1ResumeEvent());
    }


    private void onPause() {
        circleMenuLayout.getChildAt(0).findViewById(R.id.iv_circle_item).setSelected(false);
        MediaProjectionHelper.getInstance().pauseMediaRecorder();
        // Removing the ticker freezes time at its current value.
        handler.removeCallbacks(timeCount);
        EventBus.getDefault().post(new Fragment1PauseEvent());
    }


    private void onStop() {

        // Stops the ticker and zeroes time before anything else, so a later start counts from
        // zero.
        handler.removeCallbacks(timeCount);
        time = 0;
        // Stopping the recorder runs on a worker thread, keeping the UI thread free; the UI below
        // is reset without waiting for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaProjectionHelper.getInstance().stopMediaRecorder();
            }
        }).start();

        // The anchor window belongs to the panel and is dismissed with it; it may be null if it
        // was never opened.
        SmartAnchorView anchorView  = mSmartPanel.getAnchorView();
        if (anchorView !=  null) {
            anchorView.dismiss();
        }
        mSmartPanel.reSetUI();
        mSmartPanel.dismiss();
        mSmartIcon.show();

        // Restores the idle layout, the reverse of the swap done when a recording starts.
        circleMenuLayout.getChildAt(1).findViewById(R.id.tv_circle_item).setVisibility(View.GONE);
        circleMenuLayout.getChildAt(2).findViewById(R.id.tv_circle_item).setVisibility(View.VISIBLE);
        circleMenuLayout.getChildAt(0).findViewById(R.id.iv_circle_item).setSelected(false);

        circleMenuLayout.refresh();
        tv_icon_time.setText("");
        tv_icon_time.setBackgroundResource(R.color.transparent);
        ((TextView)circleMenuLayout.getChildAt(0).findViewById(R.id.tv_circle_item)).setText("开始");
        EventBus.getDefault().post(new Fragment1StopEvent());
    }

    /**
     * Hides every floating window without stopping any recording in progress.
     */
    private void onHide() {
        SmartAnchorView anchorView  = mSmartPanel.getAnchorView();
        if (anchorView !=  null) {
            anchorView.dismiss();
        }
        mSmartPanel.dismiss();
        mSmartIcon.dismiss();
        // Persisting false makes later service starts in onStart and onCapture pass hasFloat as
        // false.
        SharedPreferencesUtil.getInstance().putBoolean("has_float",false);
        EventBus.getDefault().post(new DismissFloat());
    }

    /**
     * Matches only manufacturer strings containing "OPPO" or "oppo" exactly as cased.
     */
    public static boolean isOppo(){
        return Build.MANUFACTURER.contains("OPPO") || Build.MANUFACTURER.contains("oppo");
    }

    /**
     * True only when the manufacturer string equals "xiaomi", ignoring case.
     */
    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        return "xiaomi".equalsIgnoreCase(manufacturer);
    }

    /**
     * Returns to MainActivity. On Xiaomi devices it first opens the permission editor with a
     * toast, and on OPPO devices it shows a toast only.
     */
    private void onHome() {
        if (mActivity == null) {
            return;
        }
        if (isMIUI()) {
            MiuiUtils.jumpToPermissionsEditorActivity(mActivity);
            if (mActivity != null) {
                Toast.makeText(mActivity, "请去应用设置里允许'后台弹出界面‘权限,已有请忽略", Toast.LENGTH_LONG).show();
            }
        } else {
            if (isOppo()) {
                if (mActivity != null) {
                    Toast.makeText(mActivity, "OPPO请去应用设置里允许'后台弹出界面‘权限,已有请忽略", Toast.LENGTH_LONG).show();
                }
            }
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.getApplicationContext().startActivity(intent);
    }

    /**
     * Takes a screenshot during an active projection. If the service is off it starts the service
     * instead and returns without capturing.
     */
    private void onCapture() {
        if (!MediaProjectionHelper.getInstance().isServiceOn()) {
            boolean hasFloat = SharedPreferencesUtil.getInstance().getBoolean("has_float");
            boolean hasVoice = SharedPreferencesUtil.getInstance().getBoolean("has_voice");
            // Marks this service start as coming from a capture request rather than a recording
            // start.
            SharedPreferencesUtil.getInstance().putBoolean("only_start_service",true);
            MediaProjectionHelper.getInstance().startService(mActivity, hasFloat, hasVoice,true);
            return;
        }
        mSmartPanel.dismiss();
        mSmartIcon.show();
        // The panel is collapsed first, and the 100 ms delay gives that dismissal time to take
        // effect before the frame is grabbed.
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MediaProjectionHelper.getInstance().capture(new ScreenCaptureCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        super.onSuccess(bitmap);
                        Log.e("doScreenCapture", "截取成功" + bitmap.getWidth() + "|" + bitmap.getHeight());
                        saveBitmapToFile(bitmap, "ScreenCapture");
                    }

                    @Override
                    public void onFail() {
                        Log.e("doScreenCapture", "服务未启动");
                        handler.sendEmptyMessage(CAPTURE_FAIL);
                        super.onFail();
                    }
                });
            }
        }, 100);

    }

    /**
     * Writes a bitmap as a PNG into the activity's pictures directory on a worker thread and
     * reports back through callback.
     */
    public void saveBitmapToFile(Activity activity, final Bitmap bitmap, String filePrefix, final SaveBitmapCallback callback) {
        // A null bitmap fails at once on the caller's thread, with no thread started.
        if (bitmap == null) {
            callback.onFail(new NullPointerException("Bitmap不能为null"));
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no activity there is no directory or UI thread to use, so the view is torn
                // down and nothing is written.
                if (activity == null) {
                    destroy();
                    return;
                }
                File picturesDir = FileUtils.getPicturesDir(activity);
                // Creates the directory if absent; an existing directory is left as is.
                picturesDir.mkdirs();

                final File outFile = new File(picturesDir, FileUtils.getDateName(filePrefix) + ".png");

                try (FileOutputStream fos = new FileOutputStream(outFile)) {
                    // Quality 100 has no effect for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    // Both the success and failure outcomes are delivered on the activity's UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(outFile);
                        }
                    });
                } catch (Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * Returns null once destroy() has released the panel.
     */
    public SmartAnchorView getAnchorView() {
        if (mSmartPanel != null) {
            return mSmartPanel.getAnchorView();
        }
        return null;
    }

    /**
     * Overload used by onCapture. Success shows the saved toast through the handler; failure is
     * only printed, with no toast.
     */
    private void saveBitmapToFile(Bitmap bitmap, String filePrefix) {
        saveBitmapToFile(mActivity, bitmap, filePrefix, new SaveBitmapCallback() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                handler.sendEmptyMessage(CAPTURE_SUCCESS);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                e.printStackTrace();
            }
        });
    }

    /**
     * Implemented by the panel's owner to react to touches outside the panel.
     */
    public interface OutsideClick {
        void onOutsideClick();
    }

    /**
     * clear the icon and panel, then build them again
     */
    public void refreshSmartView() {
        // Clearing first removes the old windows before initView builds new ones. The EventBus
        // registration and timeCount carry over unchanged.
        if (mSmartIcon != null) {
            mSmartIcon.clear();
        }
        if (mSmartPanel != null) {
            mSmartPanel.clear();
        }
        initView();
    }

    /**
     * 清除悬浮图标和面板
     */
    public void reSetTouchArea() {
        // Removes both windows but keeps the references non-null; nothing is rebuilt here.
        if (mSmartIcon != null) {
            mSmartIcon.clear();
        }
        if (mSmartPanel != null) {
            mSmartPanel.clear();
        }
    }

    /**
     * Only deselects item 0; labels and the timer are untouched.
     */
    private void cancel() {
        circleMenuLayout.getChildAt(0).findViewById(R.id.iv_circle_item).setSelected(false);
    }



    /**
     * destroy view and remove from window
     */
    public void destroy() {
        // Nulls the icon and panel so getAnchorView returns null afterwards.
        if (mSmartIcon != null) {
            mSmartIcon.clear();
            mSmartIcon = null;
        }
        if (mSmartPanel != null) {
            SmartAnchorView anchorView  = mSmartPanel.getAnchorView();
            if (anchorView !=  null) {
                anchorView.clear();
            }
            mSmartPanel.clear();
            mSmartPanel = null;
        }
        // Passing null removes every pending message and Runnable, including the TimeCount loop
        // and any queued toast.
        handler.removeCallbacksAndMessages(null);
        // After this no event handlers below are called for this object.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartEvent(StartEvent startEvent) {
        // Each event handler ignores events while SmartViewService is not running.
        if (!SmartViewService.isRunning()) {
            return;
        }

        // Mirrors the start layout of onStart but does not start the recorder, which was started
        // by whoever posted StartEvent.
        mSmartPanel.dismiss();
        mSmartIcon.show();

        circleMenuLayout.getChildAt(1).findViewById(R.id.tv_circle_item).setVisibility(View.VISIBLE);
        circleMenuLayout.getChildAt(2).findViewById(R.id.tv_circle_item).setVisibility(View.GONE);
        circleMenuLayout.getChildAt(0).findViewById(R.id.iv_circle_item).setSelected(true);
        circleMenuLayout.refresh();
        tv_icon_time.setText("00:00");
        tv_icon_time.setBackgroundResource(R.drawable.mengceng);
        ((TextView)circleMenuLayout.getChildAt(0).findViewById(R.id.tv_circle_item)).setText("00:00");

        // Removing before posting keeps a single tick loop if the ticker was already running.
        handler.removeCallbacks(timeCount);
        handler.post(timeCount);

    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(StopEvent stopEvent) {
        if (!SmartViewService.isRunning()) {
            return;
        }

        // Same full stop path as the panel's stop item, including stopping the recorder.
        onStop();
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResumeEvent(ResumeEvent resumeEvent) {
        if (!SmartViewService.isRunning()) {
            return;
        }

        // Resumes the recorder and the ticker exactly as a panel tap would.
        onResume();
    }

    /**
     * EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseEvent(PauseEvent pauseEvent) {
        if (!SmartViewService.isRunning()) {
            return;
        }

        // Pauses the recorder and the ticker exactly as a panel tap would.
        onPause();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelEvent(CancelEvent cancelEvent) {
        if (!SmartViewService.isRunning()) {
            return;
        }

       // Resets only the start item's selected state.
       cancel();
    }

    private TimeCount timeCount;
    /**
     * Shows the elapsed time, adds 1000 ms, then reposts itself one second later. It runs until
     * removeCallbacks(timeCount) is called. For example, after three ticks the labels show 00:02 and
     * time holds 3000.
     */
    class  TimeCount implements Runnable  {

        @Override
        public void run() {
            String time1 = TimeUtils.
                    formatTimeIntervalMinSecMills(time);
            tv_icon_time.setText(time1);
            ((TextView)circleMenuLayout.getChildAt(0).findViewById(R.id.tv_circle_item)).setText(time1);
            time+=1000;
            // Reposts the same timeCount field, so one removeCallbacks(timeCount) call cancels the
            // whole loop.
            handler.postDelayed(timeCount,1000);
        }
    }

}
