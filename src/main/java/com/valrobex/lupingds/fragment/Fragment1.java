/*
 * Screen-recording control page: the user picks an option from a three-column grid (saved as
 * "recorder_px"), sets the overlay and audio switches (saved in shared preferences), and taps the
 * landscape or portrait button to record. A first tap either opens a countdown popup, when
 * MediaProjectionHelper reports its service on, or asks for consent and starts that service. When
 * the countdown ends, recording starts, the home screen opens, and a once-a-second handler tick
 * updates the elapsed-time labels. Later taps toggle pause and resume, and the stop button ends
 * the recording. Each of these goes to SmartViewService as an event when that service runs, and is
 * otherwise done directly. EventBus subscribers apply state changes posted elsewhere to this
 * page's views.
 */
package com.valrobex.lupingds.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.elmemex.base.util.permission.PermissionUtils;
import com.valrobex.lupingds.MRApplication;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.activity.SettingsActivity;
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
import com.valrobex.lupingds.fromwjm.model.DataProvider;
import com.valrobex.lupingds.fromwjm.ui.adapter.SharpnessAdapter;
import com.valrobex.lupingds.fromwjm.utils.PackageUtil;
import com.valrobex.lupingds.interfaces.MediaProjectionNotificationEngine;
import com.valrobex.lupingds.interfaces.MediaRecorderCallback;
import com.valrobex.lupingds.notifycation.NotificationHelper;
import com.valrobex.lupingds.service.SmartViewService;
import com.valrobex.lupingds.utils.MediaProjectionHelper;
import com.valrobex.lupingds.utils.TimeUtils;
import com.valrobex.lupingds.xfloatview.permission.FloatWindowPermission;
import com.umeng.analytics.MobclickAgent;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment1 extends BaseFragment implements View.OnClickListener{
    /**
     * Request code matched in onRequestPermissionsResult; a grant stores "has_voice" true, any
     * other outcome unchecks the audio switch.
     */
    public static final int REQ_CODE_RECORD_AUDIO = 303;
    /**
     * Request code used by checkCameraPermission when it asks for the camera permission.
     */
    public static final int REQ_CODE_CAMERA = 304;
    SwitchCompat sw_hasFloat;
    SwitchCompat sw_hasVoice;
    ImageView iv_setting, iv_record_hori, iv_record_vert;
    TextView tv_hori, tv_vert, tv_xh, tv_m, tv_h;
    TextView tx_record_hint, tx_record_time;
    TextView app_name;
    private Button bt_stop_record;
    private SharpnessAdapter mSharpnessAdapter;
    private RecyclerView rv_sharpnessContainer;
    private EasyPopup mToDesktop;
    TextView tv_coutDown, tv_cout_title;
    TimeCount timeCount;
    /**
     * Countdown value shown in the popup, in seconds; TimeCount lowers it on each run and sets it
     * back to 3 when it finishes.
     */
    int coutdowntime = 3;

    /**
     * Orientation of the current or last recording; each record button sets it on click, and the
     * tick, stop and event handlers read it to choose which label and icon to update.
     */
    boolean isLandScape = true;

    /**
     * True while recording runs, so the next tap on the active button pauses; false while paused,
     * so the next tap resumes.
     */
    boolean playOrPause = false;
    /**
     * Elapsed recording time in milliseconds; startTimer shows it and then adds 1000, and
     * removeCallbacksAndMessages sets it back to 0.
     */
    long time = 0l;

    /**
     * Besides returning the layout, this changes the host activity's window flags each time it is
     * called, so getActivity() must not be null here.
     */
    @Override
    protected int getLayoutId() {
        //强制非全屏
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        return R.layout.layout_fragment1;
    }

    /**
     * Created with no Looper argument, so it uses the thread that builds the fragment, and every
     * case runs there even when the message comes from doMediaRecorderStop's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://计时
                    startTimer();
                    break;
                case 2://正在停止
                    showLoading();
                    break;
                // Case 3 has no break, so after the toast it falls into case 4 and the loading
                // indicator is also dismissed.
                case 3://录制成功
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "录制成功，请前往视频列表查看", Toast.LENGTH_LONG).show();
                    }
                case 4://结束
                    dismissLoading();
                    break;
            }
        }
    };

    /**
     * Each call shows `time`, adds one second, and posts message 1 again, so the labels keep
     * ticking until message 1 is removed. Example: the first tick shows 0 ms and leaves time at
     * 1000; after three ticks the fourth shows 3000 ms.
     */
    private void startTimer() {
        String timeString = TimeUtils.formatTimeIntervalMinSecMills(time);
        if (isLandScape) {
            tv_hori.setText(timeString);
            tv_hori.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_theme_color));
        } else {
            tv_vert.setText(timeString);
            tv_vert.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_theme_color));
        }
        tx_record_hint.setText(isLandScape ? "正在录制横版" : "正在录制竖版");
        tx_record_time.setText(timeString);
        time += 1000l;
        handler.sendEmptyMessageDelayed(1, 1000l);
    }


    /**
     * The four subscribers below run on the main thread and only update this page's views and
     * flags; none of them calls the recorder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragment1StopEvent(Fragment1StopEvent fragment1StopEvent){
        onStopRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragment1ResumeEvent(Fragment1ResumeEvent fragment1ResumeEvent){
        onResumeRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragment1PauseEvent(Fragment1PauseEvent fragment1PauseEvent){
        onPauseRecord();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragment1StartEvent(Fragment1StartEvent fragment1StartEvent){
        onStartRecord();
    }

    @Override
    protected void intiEvent() {
        // Selecting a grid item highlights it and saves its position under "recorder_px", the key
        // that doSelectPx reads back.
        mSharpnessAdapter.setOnItemClickListener((adapter, view, position) -> {
            mSharpnessAdapter.setSelectPosition(position);
            SharedPreferencesUtil.getInstance().putInt("recorder_px", position);
        });
    }

    @Override
    protected void initView() {
        // initView can run more than once for the same instance, so registering only when not yet
        // registered avoids a duplicate-registration error from EventBus.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        tv_vert = mRootView.findViewById(R.id.tv_vert);
        tv_hori = mRootView.findViewById(R.id.tv_hori);
        iv_setting = mRootView.findViewById(R.id.iv_setting);
        iv_record_hori = mRootView.findViewById(R.id.iv_record_hori);
        iv_record_vert = mRootView.findViewById(R.id.iv_record_vert);
        sw_hasFloat = mRootView.findViewById(R.id.sw_hasFloat);
        sw_hasVoice = mRootView.findViewById(R.id.sw_hasVoice);
        app_name = mRootView.findViewById(R.id.app_name);
        tx_record_hint = mRootView.findViewById(R.id.tx_record_hint);
        tx_record_time = mRootView.findViewById(R.id.tx_record_time);
        bt_stop_record = mRootView.findViewById(R.id.bt_stop_record);
        bt_stop_record.setOnClickListener(this);

        iv_record_vert.setOnClickListener(this);
        iv_record_hori.setOnClickListener(this);
        iv_setting.setOnClickListener(this);

        rv_sharpnessContainer = mRootView.findViewById(R.id.rv_sharpnessContainer);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv_sharpnessContainer.setLayoutManager(gridLayoutManager);
        mSharpnessAdapter = new SharpnessAdapter();
        rv_sharpnessContainer.setAdapter(mSharpnessAdapter);
        // The grid gets its entries from DataProvider, and the adapter position is the value saved
        // under "recorder_px".
        mSharpnessAdapter.setList(DataProvider.INSTANCE.getSharpnessData());
        app_name.setText(PackageUtil.getAppMetaData(getActivity(), "APP_NAME"));

        doSelectPx();

        sw_hasVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning audio on during a recording is refused. setChecked(false) re-enters this
                // listener with false, which takes the else branch and saves "has_voice" as false.
                if (BaseApplication.isRecording && isChecked) {
                    Toast.makeText(getActivity(), "请先停止本次录屏", Toast.LENGTH_SHORT).show();
                    sw_hasVoice.setChecked(false);
                } else {
                    SharedPreferencesUtil.getInstance().putBoolean("has_voice", isChecked);
                    if (isChecked) {
                        MobclickAgent.onEvent(getActivity(), "10005_lupingshengying_open_click");
                        // The preference is already saved as true; checkRecordPermission's deny
                        // path sets it back to false and unchecks the switch.
                        checkRecordPermission();
                    }
                }
            }
        });

        // On the first launch, audio starts off and "is_first_in" is set so this branch runs only
        // once. Later launches restore the saved value, and because the listener is already
        // attached, restoring true runs it, including the permission request.
        if (!SharedPreferencesUtil.getInstance().getBoolean("is_first_in")) {
            sw_hasVoice.setChecked(false);
            SharedPreferencesUtil.getInstance().putBoolean("has_voice", false);
            SharedPreferencesUtil.getInstance().putBoolean("is_first_in", true);
        } else {
            sw_hasVoice.setChecked(SharedPreferencesUtil.getInstance().getBoolean("has_voice"));
        }

        sw_hasFloat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same refusal during recording as the audio switch. Setting it back to false
                // re-enters the listener, runs the off branch, saves false and stops
                // SmartViewService.
                if (BaseApplication.isRecording && isChecked) {
                    Toast.makeText(getActivity(), "请先停止本次录屏", Toast.LENGTH_SHORT).show();
                    sw_hasFloat.setChecked(false);
                } else {
                    if (isChecked) {
                        MobclickAgent.onEvent(getActivity(), "10003_xianfuchuang_open_click");
                        SharedPreferencesUtil.getInstance().putBoolean("has_float", true);
                        // The consent dialog for the projection service is shown only when the
                        // overlay-permission request returns no dialog and the projection service
                        // is not yet on.
                        Dialog dialog = FloatWindowPermission.getInstance().applyFloatWindowPermission(getActivity());
                        boolean isService = MediaProjectionHelper.getInstance().isServiceOn();
                        if (dialog == null && !isService) {
                            showFloatPermissionDialog();
                        }
                    } else {
                        MobclickAgent.onEvent(getActivity(), "10004_xianfuchuang_close_click");
                        SharedPreferencesUtil.getInstance().putBoolean("has_float", false);
                        SmartViewService.stop(getActivity());
                    }
                }
            }
        });

        // The listener is attached before this, so restoring true runs the on branch, with its
        // analytics event and permission checks.
        sw_hasFloat.setChecked(SharedPreferencesUtil.getInstance().getBoolean("has_float"));
        initChannelPop();
        initData();
        // The same TimeCount is reused across recordings, because TimeCount reposts and removes
        // the timeCount field itself.
        if(timeCount==null){
            timeCount = new TimeCount();
        }

    }

    /**
     * Starts the overlay service, saves the overlay setting, and asks for projection consent if
     * the projection service is not running.
     */
    public  void confirmStartSmartService(){
        SmartViewService.start(getActivity());
        SharedPreferencesUtil.getInstance().putBoolean("has_float", true);
        boolean isService = MediaProjectionHelper.getInstance().isServiceOn();
        if (!isService) {
            showFloatPermissionDialog();
        }
    }

    /**
     * Starts the projection service with the saved switches and sets "only_start_service", so
     * confirmStartService skips the countdown on its next call. The last argument fills the
     * orientation slot that doServiceStart uses, here true.
     */
    public void startRecordServiceOnly(){
        boolean hasFloat = SharedPreferencesUtil.getInstance().getBoolean("has_float");
        boolean hasVoice = SharedPreferencesUtil.getInstance().getBoolean("has_voice");
        SharedPreferencesUtil.getInstance().putBoolean("only_start_service", true);
        MediaProjectionHelper.getInstance().startService(mActivity, hasFloat, hasVoice,true);
    }

    /**
     * Unchecking runs the switch listener's off branch, which saves "has_float" false and stops
     * SmartViewService; if the switch is already off, nothing changes.
     */
    public void cancelFloat(){
        if(sw_hasFloat!=null){
            sw_hasFloat.setChecked(false);
        }
    }

    /**
     * Passes the activity result straight to createVirtualDisplay. If "only_start_service" was
     * set, it is cleared and nothing else happens; otherwise the countdown popup opens and
     * TimeCount is posted to run at once.
     */
    public void confirmStartService(int requestCode, int resultCode, Intent data) {
        MediaProjectionHelper.getInstance().createVirtualDisplay( requestCode,  resultCode,  data,true, true);
        if (SharedPreferencesUtil.getInstance().getBoolean("only_start_service")) {
            SharedPreferencesUtil.getInstance().putBoolean("only_start_service", false);
        } else {
            if(mToDesktop!=null){
                mToDesktop.showAtAnchorView(mRootView, 0,0);
            }
            handler.post(timeCount);
        }
    }


    /**
     * Gives MediaProjectionHelper the ongoing notification it requests for its service, built with
     * the service_start text.
     */
    private void initData() {
        MediaProjectionHelper.getInstance().setNotificationEngine(new MediaProjectionNotificationEngine() {
            @Override
            public Notification getNotification() {
                String text = getString(R.string.service_start);
                return NotificationHelper.getInstance().createSystem()
                        .setOngoing(true)
                        .setTicker(text)
                        .setContentText(text)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the audio request code is handled; an empty grantResults array counts as a refusal.
        if (requestCode == REQ_CODE_RECORD_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SharedPreferencesUtil.getInstance().putBoolean("has_voice", true);
            } else {
                sw_hasVoice.setChecked(false);
                SharedPreferencesUtil.getInstance().putBoolean("has_voice", false);
            }
        }
    }

    private void checkRecordPermission() {
        // Both callbacks return null to satisfy the callback's return type. Granted saves audio
        // on; refused unchecks the switch and saves it off, and the uncheck also runs the switch
        // listener.
        PermissionUtils.INSTANCE.askPermission(requireContext(), "录制音频需要录音权限，是否前往授权", new String[]{Manifest.permission.RECORD_AUDIO}, () -> {
            SharedPreferencesUtil.getInstance().putBoolean("has_voice", true);
            return null;
        }, () -> {
            sw_hasVoice.setChecked(false);
            SharedPreferencesUtil.getInstance().putBoolean("has_voice", false);
            return null;
        });
    }

    /**
     * Below API 23 this returns true without asking; from API 23 on it returns false and starts a
     * request when the camera permission is missing.
     */
    private boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQ_CODE_CAMERA);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // From API 23 on, the saved overlay setting is turned off whenever the app cannot draw
        // overlays, so the switch below cannot show on without that permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            SharedPreferencesUtil.getInstance().putBoolean("has_float", false);
        }
        // Switches are set again from preferences each time the page resumes, and any change runs
        // their listeners.
        sw_hasFloat.setChecked(SharedPreferencesUtil.getInstance().getBoolean("has_float"));
        sw_hasVoice.setChecked(SharedPreferencesUtil.getInstance().getBoolean("has_voice"));
        doSelectPx();
        // The settings icon shows the login state saved under "isLogin" in the "user_info"
        // preferences, read as false when absent.
        SharedPreferences preferences = MRApplication.getBaseAppContext().getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        boolean isLogin = preferences.getBoolean("isLogin", false);

        if (iv_setting != null)
            if (isLogin) {
                iv_setting.setImageResource(R.mipmap.icon_login);
            } else {
                iv_setting.setImageResource(R.mipmap.icon_logout);
            }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Sends the analytics event for the saved grid position 0, 1 or 2; any other value sends
     * nothing.
     */
    private void doSelectPx() {
        int recorder = SharedPreferencesUtil.getInstance().getInt("recorder_px");
        switch (recorder) {
            case 0:
                MobclickAgent.onEvent(getActivity(), "10006_biaoqing_click");
                break;
            case 1:
                MobclickAgent.onEvent(getActivity(), "10007_gaoqing_click");
                break;
            case 2:
                MobclickAgent.onEvent(getActivity(), "10008_chaoqing_click");
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Before initView the switches are null, so this sync runs only once views exist.
            if (sw_hasFloat != null && sw_hasVoice != null) {
                sw_hasFloat.setChecked(SharedPreferencesUtil.getInstance().getBoolean("has_float"));
                sw_hasVoice.setChecked(SharedPreferencesUtil.getInstance().getBoolean("has_voice"));
                if (tv_m != null && tv_h != null && tv_xh != null) {
                    doSelectPx();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_hori:
                isLandScape = true;
                // True means idle, so the tap starts a recording; false means a recording exists,
                // so the tap toggles pause and resume. The flag is cleared first and set back if a
                // recording is already running.
                if(mLandscapeRecordState){
                    mLandscapeRecordState = false;
                    MobclickAgent.onEvent(getActivity(), "10001_hengping_click");
                    if (BaseApplication.isRecording) {
                        mLandscapeRecordState = true;
                        Toast.makeText(getActivity(), getString(R.string.u_already_record), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isService = MediaProjectionHelper.getInstance().isServiceOn();
                    // isLandScape was set true just above, so the choice here depends on whether
                    // the projection service is on: on means countdown now, off means ask for
                    // consent first.
                    if (isService && isLandScape) {
                        // The overlay service is started here only if the switch is on and it is
                        // not already running, so later pause, resume and stop go to it as events.
                        if (sw_hasFloat.isChecked() && !SmartViewService.isRunning()) {
                            SmartViewService.start(getActivity());
                        }
                        mToDesktop.showAtAnchorView(mRootView,0,0);
                        handler.post(timeCount);
                    } else {
                        showRecordPermissionDialog(true);
                    }
                }else{
                    setHorState();
                }
                break;
            case R.id.iv_record_vert:
                isLandScape = false;
                // Mirror of the landscape branch with the portrait flag, analytics event and
                // icons; isLandScape is false here.
                if(mPortraitRecordState){
                    mPortraitRecordState = false;
                    MobclickAgent.onEvent(getActivity(), "10002_shuping_click");
                    if (BaseApplication.isRecording) {
                        mPortraitRecordState = true;
                        Toast.makeText(getActivity(), getString(R.string.u_already_record), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isService = MediaProjectionHelper.getInstance().isServiceOn();
                    if (isService && !isLandScape) {
                        if (sw_hasFloat.isChecked() && !SmartViewService.isRunning()) {
                            SmartViewService.start(getActivity());
                        }
                        mToDesktop.showAtAnchorView(mRootView,0,0);
                        handler.post(timeCount);
                    } else {
                        showRecordPermissionDialog(false);
                    }
                }else{
                    setVerState();
                }
                break;
            case R.id.bt_stop_record:
                // With the overlay service running, the stop is sent as StopEvent. Otherwise all
                // handler messages are dropped with `time` reset to 0, and then the recorder is
                // stopped on a background thread. The view is reset to idle in both cases.
                if (SmartViewService.isRunning()) {
                    EventBus.getDefault().post(new StopEvent());
                } else {
                    removeCallbacksAndMessages();
                    doMediaRecorderStop();
                }
                if (isLandScape) {
                    tv_hori.setText(getString(R.string.main_click_hori));
                    iv_record_hori.setVisibility(View.VISIBLE);
                } else {
                    tv_vert.setText(getString(R.string.main_click_vert));
                    iv_record_vert.setVisibility(View.VISIBLE);
                }
                initViewState();
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Puts the page back in the idle state: both buttons enabled with normal icons, zero time
     * text, theme colors, and both orientation flags true, so the next tap starts a recording.
     */
    public void initViewState() {
        iv_record_hori.setEnabled(true);
        iv_record_vert.setEnabled(true);
        iv_record_vert.setImageResource(R.mipmap.icon_ver_normal);
        iv_record_hori.setImageResource(R.mipmap.icon_hor_normal);
        tx_record_hint.setText("开始录制");
        tx_record_time.setText("00:00:00");
        tv_hori.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_theme_color));
        tv_vert.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_theme_color));
        mPortraitRecordState = true;
        mLandscapeRecordState = true;
        gone(bt_stop_record);
    }

    /**
     * Toggles pause and resume for landscape. Pausing removes only message 1, so `time` is kept
     * and resuming continues from it; sendEmptyMessage(1) shows the kept time at once.
     */
    private void setHorState() {
        if (playOrPause) {
            if (SmartViewService.isRunning()) {
                EventBus.getDefault().post(new PauseEvent());
            } else {
                doMediaRecorderPause();
                handler.removeMessages(1);
            }
            iv_record_hori.setImageResource(R.mipmap.icon_hor_play);
            tv_hori.setText("继续录制");
            playOrPause = false;
        } else {
            if (SmartViewService.isRunning()) {
                EventBus.getDefault().post(new ResumeEvent());
            } else {
                doMediaRecorderResume();
                handler.sendEmptyMessage(1);
            }
            iv_record_hori.setImageResource(R.mipmap.icon_hor_stop);
            playOrPause = true;
        }
    }

    /**
     * Portrait counterpart of setHorState, with the same timer handling and using the vertical
     * icon and label.
     */
    private void setVerState() {
        if (playOrPause) {
            if (SmartViewService.isRunning()) {
                EventBus.getDefault().post(new PauseEvent());
            } else {
                doMediaRecorderPause();
                handler.removeMessages(1);
            }
            iv_record_vert.setImageResource(R.mipmap.icon_ver_play);
            tv_vert.setText("继续录制");
            playOrPause = false;
        } else {
            if (SmartViewService.isRunning()) {
                EventBus.getDefault().post(new ResumeEvent());
            } else {
                doMediaRecorderResume();
                handler.sendEmptyMessage(1);
            }
            iv_record_vert.setImageResource(R.mipmap.icon_ver_stop);
            playOrPause = true;
        }
    }

    /**
     * Restarts the tick and sets both orientation flags false, so the next tap on the record
     * button toggles pause instead of starting.
     */
    private void onResumeRecord() {
        handler.sendEmptyMessage(1);
        if (isLandScape) {
            iv_record_hori.setImageResource(R.mipmap.icon_hor_stop);
        } else {
            iv_record_vert.setImageResource(R.mipmap.icon_ver_stop);
        }
        playOrPause = true;
        mPortraitRecordState = false;
        mLandscapeRecordState = false;
    }

    /**
     * Stops only the tick message, keeping `time`, and keeps both orientation flags false so a tap
     * resumes.
     */
    private void onPauseRecord() {
        handler.removeMessages(1);
        if (isLandScape) {
            iv_record_hori.setImageResource(R.mipmap.icon_hor_play);
        } else {
            iv_record_vert.setImageResource(R.mipmap.icon_ver_play);
        }
        playOrPause = false;
        mPortraitRecordState = false;
        mLandscapeRecordState = false;
    }

    /**
     * Resets the timer and labels the same way the stop button does, but does not call the
     * recorder.
     */
    private void onStopRecord(){
        removeCallbacksAndMessages();
        if (isLandScape) {
            tv_hori.setText(getString(R.string.main_click_hori));
            iv_record_hori.setVisibility(View.VISIBLE);
        } else {
            tv_vert.setText(getString(R.string.main_click_vert));
            iv_record_vert.setVisibility(View.VISIBLE);
        }
        initViewState();
    }


    /**
     * Used when a recording starts outside this page's countdown: begins the tick and shows the
     * active-recording icons.
     */
    private void onStartRecord(){
        handler.sendEmptyMessage(1);
        updateImage();
        playOrPause = true;
        mPortraitRecordState = false;
        mLandscapeRecordState = false;
    }

    /**
     * Locks out the other orientation's button, shows the stop icon on the active one, and reveals
     * the stop button; sets playOrPause to true.
     */
    private void updateImage(){
        if (isLandScape) {
            iv_record_vert.setEnabled(false);
            iv_record_hori.setImageResource(R.mipmap.icon_hor_stop);
            iv_record_vert.setImageResource(R.mipmap.icon_ver_ban);
            tv_vert.setTextColor(ContextCompat.getColor(getActivity(), R.color.un_select_theme_color));
        } else {
            iv_record_vert.setImageResource(R.mipmap.icon_ver_stop);
            iv_record_hori.setImageResource(R.mipmap.icon_hor_ban);
            tv_hori.setTextColor(ContextCompat.getColor(getActivity(), R.color.un_select_theme_color));
            iv_record_hori.setEnabled(false);
        }
        visible(bt_stop_record);
        playOrPause = true;
    }

    /**
     * Removing every message and callback with the null token stops the tick and any pending
     * countdown run; `time` is then set back to 0 for the next recording.
     */
    private void removeCallbacksAndMessages() {
        handler.removeCallbacksAndMessages(null);
        time = 0L;
    }

    private void initChannelPop() {
        // The popup ignores touches outside it, so the countdown cannot be dismissed that way;
        // TimeCount dismisses it when the count ends.
        mToDesktop = EasyPopup.create()
                .setContentView(getActivity(), R.layout.layout_todesktop)
                //是否允许点击PopupWindow之外的地方消失
                .setFocusAndOutsideEnable(false)
                //允许背景变暗【PopupWindow】
                .setBackgroundDimEnable(true)
                .setOutsideTouchable(false)
                //变暗的透明度(0-1)，0为完全透明
                .setDimValue(0.4f)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup basePopup) {
                        // These two fields are assigned only when the popup's views are created,
                        // and TimeCount writes to them on every run.
                        tv_cout_title = view.findViewById(R.id.tv_position0);
                        tv_coutDown = view.findViewById(R.id.tv_position1);
                        // The click listener is empty, so a tap on the countdown number does
                        // nothing.
                        tv_coutDown.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }).apply();
    }

    private void doServiceStart(boolean isLandscape) {
        // Passes the current switch states and the chosen orientation to the projection service.
        MediaProjectionHelper.getInstance().startService(getActivity(), sw_hasFloat.isChecked(), sw_hasVoice.isChecked(), isLandscape);
    }

    private void doMediaRecorderPause() {
        MediaProjectionHelper.getInstance().pauseMediaRecorder();
    }

    private void doMediaRecorderResume() {
        MediaProjectionHelper.getInstance().resumepMediaRecorder();
    }

    public void doServiceStop() {
        MediaProjectionHelper.getInstance().stopService(getActivity());
    }

    private void doMediaRecorderStart() {
        // The callbacks post message 3 on success (toast, then loading dismissed) or message 4 on
        // failure (loading dismissed only).
        MediaProjectionHelper.getInstance().startMediaRecorder(new MediaRecorderCallback() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                Log.e("文件路径", file.getAbsolutePath());
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onFail() {
                super.onFail();
                handler.sendEmptyMessage(4);
            }
        });
    }

    private void doMediaRecorderStop() {
        // stopMediaRecorder runs on a new thread. Messages 2 and 4 go around it, so the loading
        // indicator shows before the stop and is dismissed after it on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
                MediaProjectionHelper.getInstance().stopMediaRecorder();
                handler.sendEmptyMessage(4);
            }
        }).start();
    }

    private void showFloatPermissionDialog() {
        // The dialog is shown before its content is set, so its window exists when the layout is
        // replaced.
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        if (alertDialog.getWindow() == null) return;
        alertDialog.getWindow().setContentView(R.layout.pop_user);
        final TextView name = alertDialog.findViewById(R.id.tv_name);
        final TextView msg = alertDialog.findViewById(R.id.tv_msg);
        final Button cancle = alertDialog.findViewById(R.id.btn_cancle);
        final Button sure = alertDialog.findViewById(R.id.btn_sure);
        if (msg == null || cancle == null || sure == null) return;
        name.setText(R.string.permission_record_title);
        msg.setText(R.string.permission_record_float_content);
        cancle.setText(R.string.permission_refuse);
        sure.setText(R.string.permission_allow);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking runs the switch listener's off branch, so refusing also saves
                // "has_float" false and stops SmartViewService.
                sw_hasFloat.setChecked(false);
                alertDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts only the projection service; the flag it sets makes confirmStartService
                // skip the countdown.
                startRecordServiceOnly();
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The parameter, not the field of the same name, sets the orientation passed to
     * doServiceStart.
     */
    private void showRecordPermissionDialog(final boolean isLandScape) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The back key cancels the question as 拒绝 does.
        alertDialog.setOnCancelListener(dialog -> initViewState());
        alertDialog.show();
        if (alertDialog.getWindow() == null) return;
        alertDialog.getWindow().setContentView(R.layout.pop_user);
        final TextView name = alertDialog.findViewById(R.id.tv_name);
        final TextView msg = alertDialog.findViewById(R.id.tv_msg);
        final Button cancle = alertDialog.findViewById(R.id.btn_cancle);
        final Button sure = alertDialog.findViewById(R.id.btn_sure);
        if (msg == null || cancle == null || sure == null) return;
        name.setText(R.string.permission_record_title);
        msg.setText(R.string.permission_record_content);
        cancle.setText(R.string.permission_refuse);
        sure.setText(R.string.permission_allow);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initViewState();
                alertDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running projection service is stopped before one is started for the chosen
                // orientation.
                doServiceStop();
                doServiceStart(isLandScape);
                alertDialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissFloat(DismissFloat event) {
        // Unchecking runs the switch listener, which saves the overlay setting as off and stops
        // SmartViewService.
        if (sw_hasFloat != null) {
            sw_hasFloat.setChecked(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenAudioEvent(OpenAudioEvent event) {
        // Checking runs the switch listener, so the audio permission request and the refusal
        // during recording both still apply.
        if (sw_hasVoice != null) {
            sw_hasVoice.setChecked(true);
        }
    }


    // 倒计时，结束后开始录制并回到桌面
    class TimeCount implements Runnable{
        @Override
        public void run() {
                // Each run shows coutdowntime, lowers it and posts itself again while it is still
                // 0 or more. Starting from 3, the runs show 3, 2, 1 and 0; on the fourth run it
                // reaches -1, is set back to 3, and recording starts.
                tv_cout_title.setText(getString(R.string.prepare_start));
                tv_coutDown.setText(coutdowntime+"");
                // MRApplication.startFromFloat is cleared on every run.
                MRApplication.startFromFloat = false;
                coutdowntime--;
                if (coutdowntime >= 0) {
                    handler.postDelayed(timeCount,1000);
                } else{
                    // Removes any copy of this runnable still pending, so it does not run again
                    // after this final run.
                    handler.removeCallbacks(timeCount);
                    coutdowntime=3;
                    doMediaRecorderStart();
                    mToDesktop.dismiss();
                    Log.e("回到桌面","TimeCount");
                    // After the recorder starts, the popup is closed and the home screen is opened
                    // with the standard MAIN action and HOME category.
                    final Intent home = new Intent("android.intent.action.MAIN");
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                    // StartEvent is posted only while the overlay service runs.
                    if(SmartViewService.isRunning()){
                        EventBus.getDefault().post(new StartEvent());
                    }
                    // Shows the recording icons and starts the elapsed-time tick from the current
                    // `time`.
                    updateImage();
                    handler.sendEmptyMessage(1);
                }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the projection and overlay services and unregisters from EventBus. Clearing the
        // handler last ends any tick or countdown still pending, so nothing touches the views
        // after the fragment is gone.
        super.onDestroy();
        doServiceStop();
        SmartViewService.stop(getActivity());
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        removeCallbacksAndMessages();
    }

    /**
     * Idle flags per orientation: true means the next tap on that button starts a recording, false
     * means it toggles pause. initViewState sets both true; start, pause and resume set both
     * false.
     */
    private boolean mPortraitRecordState = true;
    private boolean mLandscapeRecordState = true;
}
