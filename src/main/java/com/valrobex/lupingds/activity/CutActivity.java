/*
 * Plays a video from the intent, shows a strip of frame thumbnails in a ClipContainer, and lets
 * the user pick a time range. It then runs one FFmpeg command that either copies that range into a
 * new mp4 or renders it as a gif, depending on the "type" extra. onCreate reads the extras and
 * sets the selection cap, then builds the views and player, sizes the thumbnail strip from the
 * video length, and starts frame decoding on a thread pool. ClipContainer callbacks update the
 * selection, seek the player and queue more decoding. A self-reposting handler message moves the
 * progress marker every 20 ms. The cut button turns the chosen whole seconds into a command string
 * that RxFFmpegInvoke runs while MyRxFFmpegSubscriber drives a progress dialog.
 */
package com.valrobex.lupingds.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.esay.ffmtool.FfmpegTool;
import com.elmemex.base.util.DeviceUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.activity.component.CompleteView;
import com.valrobex.lupingds.activity.component.ErrorView;
import com.valrobex.lupingds.activity.component.GestureView;
import com.valrobex.lupingds.activity.component.TitleView;
import com.valrobex.lupingds.activity.component.VodControlView;
import com.valrobex.lupingds.bean.DecodeCallback;
import com.valrobex.lupingds.fromwjm.utils.MyStatusBarUtil;
import com.valrobex.lupingds.interfaces.CapturesCallback;
import com.valrobex.lupingds.service.VideoViewTimeController;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.utils.ScreenUtils;
import com.valrobex.lupingds.utils.TimeUtils;
import com.valrobex.lupingds.utils.Utils;
import com.valrobex.lupingds.widget.ClipContainer;
import com.valrobex.lupingds.widget.Config;
import com.umeng.analytics.MobclickAgent;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.reactivestreams.Subscription;

public class CutActivity extends RxAppCompatActivity implements ClipContainer.Callback, CapturesCallback {
    TextView toast_msg_tv;
    ImageView iv_back;
    Button btn_cut;
    VideoView mVideoView;
    ClipContainer clipContainer;
    EditText edit_start;
    EditText edit_stop;
    RecyclerView recyclerview;
    String finalVideoPath;
    long startMillSec;
    long endMillSec;
    /**
     * Deadline of now plus 500 ms, set whenever a preview restarts playback, and passed to
     * clipContainer.setProgress on each update tick.
     */
    long frozontime;
    long mediaDuration;
    /**
     * Number of thumbnail slots built in onProcessCompleted; decoded frames and bitmaps with an
     * index at or past it are dropped.
     */
    int thumbnailCount;
    long millsecPerThumbnail;
    String originVideoPath;//视频路径
    private String type = "1";//1是裁剪  2是转gif
    private DecimalFormat secFormat = new DecimalFormat("##0.0");
    List<Long> thumbnailMillSecList = new ArrayList<>();
    /**
     * Three worker threads, so up to three runImagDecodTask jobs decode frames at the same time.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * Folder the decoder writes frame images into; onPause deletes its parent folder through
     * FileUtils.
     */
    String capturesPath;
    /**
     * Last window requested by onScroll, which decodeByRxJava reads when it subscribes.
     */
    int start = 0;
    int count = 10;
    private Subscription subscription;//解压的订阅
    TextView tv_title;
    String videoName;
    FfmpegTool ffmpegTool;

    VideoViewTimeController videoPlayTimeController;
    ImageView frame_left_iv, frame_right_iv;
    RelativeLayout frame_right, frame_left;
    private Handler handler;

    private String TAG = "CutActivity";
    String test = "/storage/emulated/0/Android/data/com.valrobex.lupingds/cache/Movies/test.mp4";
    String command_gif = "ffmpeg -i /storage/emulated/0/Android/data/com.valrobex.lupingds/cache/Movies/test.mp4 -ss 00:00:05 -to 00:00:30 -s 640x320 -r 15 /storage/emulated/0/Android/data/com.valrobex.lupingds/cache/Movies/test2.gif";
    String command_cut = "ffmpeg -ss 00:00:05 -i /storage/emulated/0/Android/data/com.valrobex.lupingds/cache/Movies/test.mp4 -to 00:00:30 -c copy -copyts /storage/emulated/0/Android/data/com.valrobex.lupingds/cache/Movies/test1.mp4";
    File resultFile;
    int orientation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyStatusBarUtil.setColor(this, Color.BLACK);
        setContentView(R.layout.activity_cut);
        // The handler must exist before onProcessCompleted, whose layout listener calls
        // updatePlayPosition and so posts to it.
        handler = new WeakHandler(this);
        originVideoPath = getIntent().getStringExtra("videoPath");
        videoName = getIntent().getStringExtra("videoName");
        orientation  = getIntent().getIntExtra("orientation",0);

        capturesPath = FileUtils.getCapturesDir(this).getAbsolutePath();
        // The caller must pass "type"; without it getStringExtra returns null and the equals call
        // below throws.
        type = getIntent().getStringExtra("type");
        // Cutting ("1") has no length cap, while any other type caps the selection at 10000, the
        // same millisecond scale as mediaDuration in onProcessCompleted.
        if (type.equals("1"))
            Config.Companion.setMaxSelection(Integer.MAX_VALUE);
        else
            Config.Companion.setMaxSelection(10000);
        // Order matters: initView binds clipContainer before onProcessCompleted uses it, and
        // onProcessCompleted sets thumbnailCount before initCuptureTools decodes that many frames.
        initView();
        initVideo();
        onProcessCompleted();
        initCuptureTools();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onScroll(int start, int count) {
        this.start = start;
        this.count = count;
        runImagDecodTask(start, count);
    }

    //使用 rxjava 管理线程  截图 turerList
    private void decodeByRxJava() {
        // Wraps the callback-style decoder in a Flowable, so each frame the decoder reports
        // becomes one onNext on the main thread.
        Flowable.create(new FlowableOnSubscribe<DecodeCallback>() {
            @Override
            public void subscribe(final FlowableEmitter<DecodeCallback> emitter) throws Exception {
                Log.e("执行了:", "subscribe   start=" + start + "   count=" + count);
                final DecodeCallback decodeCallback = new DecodeCallback();
                ffmpegTool.setImageDecodeing(new FfmpegTool.ImageDecodeing() {
                    @Override
                    public void sucessOne(String s, int i) {
                        Log.e("执行了:", "sucessOne   s=" + s + "   i=" + i);
                        decodeCallback.setS(s);
                        decodeCallback.setI(i);
                        emitter.onNext(decodeCallback);
                    }
                });
                // Asks for twice the window size, starting at the stored start index.
                ffmpegTool.decodToImageWithCall(originVideoPath, capturesPath, start, count * 2);
            }
        }, BackpressureStrategy.MISSING)//响应式拉取的策略
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<DecodeCallback>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        Log.e("执行了:", "onSubscribe");
                        subscription = s;
                        // Only one item is requested here; more are pulled one at a time from
                        // onNext.
                        subscription.request(1);
                    }

                    @Override
                    public void onNext(DecodeCallback decodeCallback) {
                        final int i = decodeCallback.getI();
                        final String s = decodeCallback.getS();
                        Log.e("执行了:", "onNext    i=" + i + "    s=" + s);

                        // (i + 1) % 3 is always 0, 1 or 2, so this holds once the list has at
                        // least three items; e.g. i = 4 gives 5 % 3 = 2, which needs a size of 3
                        // or more. When it fails, no further item is requested.
                        if (clipContainer != null && ((decodeCallback.getI() + 1) % 3 < clipContainer.getList().size())) {
                            if (clipContainer != null && i < thumbnailCount) {
                                clipContainer.addThumbnail(i, s);
                                Log.e("执行了:", "onNext     i =" + i + "listsize=" + thumbnailCount + "   s=" + s + "    i=" + i);
                            }
                            subscription.request(1);

                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Log.e(TAG, t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void initCuptureTools() {
        // The tool comes from getInstance, so the listener set below replaces whatever listener
        // was registered before; onDestroy clears it again.
        ffmpegTool = FfmpegTool.getInstance(this);

        ffmpegTool.setImageDecodeing(new FfmpegTool.ImageDecodeing() {
            @Override
            public void sucessOne(String s, int i) {
                // Same filter as in decodeByRxJava: a frame is placed only if the list is big
                // enough for (i + 1) % 3 and its index fits within thumbnailCount.
                if (clipContainer != null && ((i + 1) % 3 < clipContainer.getList().size())) {
                    if (clipContainer != null && i < thumbnailCount) {
                        clipContainer.addThumbnail(i, s);
                    }

                }
            }
        });
        // First pass decodes one frame per thumbnail slot, starting at index 0.
        runImagDecodTask(0, thumbnailCount);
    }

    @Override
    public void onComplete(int index, Bitmap bitmap) {
        Message message = new Message();
        message.what = 100;
        message.arg1 = index;
        message.obj = bitmap;
        if (index < thumbnailCount) {
            handler.sendMessage(message);
        }
    }

    private void initView() {
        toast_msg_tv = findViewById(R.id.toast_msg_tv);
        iv_back = findViewById(R.id.iv_back);
        mVideoView = findViewById(R.id.player);
        clipContainer = findViewById(R.id.clipContainer);
        btn_cut = findViewById(R.id.btn_cut);
        tv_title = findViewById(R.id.tv_video_name);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVideoView.getLayoutParams();
        // The player takes half the screen height, and the clip strip and controls take the rest.
        lp.height = DeviceUtils.getScreenHeight(this) / 2;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(lp);
        if (type.equals("1")) {
            btn_cut.setText("裁剪");
        } else if (type.equals("2")) {
            btn_cut.setText("转gif");
        }

        tv_title.setText("" + videoName);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // cutStop is 0 both before any selection and when the end lies under one second,
                // e.g. endMillSec 900 truncates to 0.
                if (cutStop == 0) {
                    Toast.makeText(CutActivity.this, "请选择裁剪终点区域", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (type.equals("1")) {
                    // Stops the 20 ms position loop before FFmpeg starts, so the player is no
                    // longer polled while the job runs.
                    handler.removeCallbacksAndMessages(null);
                    setCutCommand();
                    runFFmpegCut();
                }

                if (type.equals("2")) {
                    // Compares whole seconds, so 3 to 8 passes (5) and 3 to 9 is refused (6).
                    if (cutStop - cutStart > 5) {
                        Toast.makeText(CutActivity.this, "gif只能截取5秒以内", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    handler.removeCallbacksAndMessages(null);
                    setGifCommand();
                    runFFmpegToGif();
                }

            }
        });

    }

    /**
     * Selection bounds in whole seconds, set by onSelectionChang: the start is rounded and the
     * stop is truncated.
     */
    int cutStart, cutStop;

    private void initVideo() {
        // Assembles the player UI from the listed control components; setCanChangePosition lets
        // the user seek through it.
        StandardVideoController controller = new StandardVideoController(this);
        controller.addControlComponent(new CompleteView(this));
        controller.addControlComponent(new ErrorView(this));
        controller.addControlComponent(new TitleView(this));
        controller.addControlComponent(new VodControlView(this));
        controller.addControlComponent(new GestureView(this));
        controller.setCanChangePosition(true);
        mVideoView.setVideoController(controller);
        mVideoView.setUrl(originVideoPath);
        mVideoView.addOnStateChangeListener(mOnStateChangeListener);
        mVideoView.start();

    }

    /**
     * Only two states act: playing logs the video size and duration, and completion stops the
     * position loop.
     */
    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case VideoView.STATE_IDLE:
                    break;
                case VideoView.STATE_PREPARING:
                    break;
                case VideoView.STATE_PREPARED:
                    break;
                case VideoView.STATE_PLAYING:
                    int[] videoSize = mVideoView.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    Log.e("视频长onPlayStateChanged：", "" + mVideoView.getDuration());
                    break;
                case VideoView.STATE_PAUSED:
                    break;
                case VideoView.STATE_BUFFERING:
                    break;
                case VideoView.STATE_BUFFERED:
                    break;
                case VideoView.STATE_ERROR:
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    handler.removeCallbacksAndMessages(null);
                    break;
            }
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }
    };

    /**
     * Builds "ffmpeg -i <src> -ss <start> -c copy -t <length> <out>", e.g. cutStart 5 and cutStop
     * 30 give "-ss 5 -c copy -t 25". Stream copy means no re-encoding.
     */
    private void setCutCommand() {
        long startSec = cutStart;
        long endSec = cutStop;
        long duration = endSec - startSec;
        if (startSec < 0) {
            startSec = 0;
        }
        // A stop before the start gives a negative length, which is clamped to 0 here.
        if (duration < 0) {
            duration = 0;
        }
        File file = FileUtils.getMoviesDir(this);
        file.mkdirs();
        // The output is named from FileUtils.getDateName inside the movies folder, and the bare
        // name is kept for the success message.
        resultFile = new File(file, FileUtils.getDateName("") + ".mp4");
        filename = resultFile.getName();

        String key1 = originVideoPath + " ";
        String key2 = startSec + " ";
        String key3 = duration + " ";
        String vcodec = "-c copy ";
        String outputfile = resultFile.getAbsolutePath();
        // Tokens are joined with single spaces and runFFmpegCut splits on spaces, so the source
        // and output paths must not contain a space.
        resultCommand = "ffmpeg -i " + key1 + "-ss " + key2 + vcodec + "-t " + key3 + outputfile;
    }

    /**
     * Static so the static MyRxFFmpegSubscriber can name the output in its success message; each
     * command builder overwrites it.
     */
    static String filename;

    /**
     * Builds "ffmpeg -ss <start> -t <length> -i <src> -r 15 -vf fps=15,scale=W:H <out>", writing a
     * gif into the pictures folder at 15 frames per second.
     */
    private void setGifCommand() {
        long startSec = cutStart;
        long endSec = cutStop;
        long duration = endSec - startSec;
        if (startSec < 0) {
            startSec = 0;
        }
        if (duration < 0) {
            duration = 0;
        }

        File file = FileUtils.getPicturesDir(this);
        file.mkdirs();
        resultFile = new File(file, FileUtils.getDateName("") + ".gif");
        filename = resultFile.getName();
        String key1 = originVideoPath + " ";
        String outPutfileName = resultFile.getAbsolutePath();
        String fbv = 15 + " ";
        String resolution = "fps=15,scale=";

        // The scale target is the screen size, e.g. 1080 by 2340 gives "1080:2340".
        String size = (ScreenUtils.getScreenWidth(this, false)) + ":" + (ScreenUtils.getScreenHeight(this, false));
        String sizeReversal = (ScreenUtils.getScreenHeight(this, false)) + ":" + (ScreenUtils.getScreenWidth(this, false));

        // An orientation extra of 1 swaps the pair, giving "2340:1080" for the same screen.
        if(orientation == 1){
            size = sizeReversal;
        }
        Log.e(TAG,"裁剪的gif分辨率："+size);


        size = size + " ";
        // Unlike the cut command, -ss and -t come before -i here, and the start is taken straight
        // from cutStart.
        resultCommand = "ffmpeg -ss "
                + cutStart
                + " -t "
                + duration
                + " -i "
                + key1
                + "-r "
                + fbv
                + "-vf "
                + resolution
                + size
                + outPutfileName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != myRxFFmpegSubscriber)
            myRxFFmpegSubscriber.dispose();
        if (null != thread)
            thread.interrupt();
        if (mVideoView != null) {
            mVideoView.removeOnStateChangeListener(mOnStateChangeListener);
            mVideoView.release();
        }
        if (subscription != null)
            subscription.cancel();
        handler.removeCallbacksAndMessages(null);
        executorService.shutdown();
        if (ffmpegTool != null)
            ffmpegTool.setImageDecodeing(null);
        if (clipContainer != null) {
            clipContainer.getList().clear();
            clipContainer = null;
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        mVideoView.pause();
        handler.removeCallbacksAndMessages(null);
        FileUtils.deleteFile(new File(capturesPath).getParentFile());
        Log.e("删除了文件夹", "删除了文件夹");
        super.onPause();
    }

    String resultCommand;
    Thread thread;
    private void runFFmpegCut() {
        openProgressDialog();
        // The command string becomes the argument array by splitting on single spaces.
        String cmd[] = resultCommand.split(" ");
        // Kept in a field so onDestroy can dispose the running job.
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this);
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(myRxFFmpegSubscriber);
    }

    private void runFFmpegToGif() {
        openProgressDialog();
        String cmd[] = resultCommand.split(" ");
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this);
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(myRxFFmpegSubscriber);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////进度查看&监听
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;
    private ProgressDialog mProgressDialog;
    private long startTime;
    private long endTime;

    /**
     * Holds the activity only weakly, so a running FFmpeg job does not keep a destroyed activity
     * alive; callbacks that find it gone do nothing.
     */
    public static class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<CutActivity> mWeakReference;

        public MyRxFFmpegSubscriber(CutActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            final CutActivity activity = mWeakReference.get();
            if (activity != null) {
                // Success message names the file through the static filename set by the last
                // command builder.
                activity.cancelProgressDialog("处理成功,请前往列表查看文件名为：" + filename);
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            final CutActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.setProgressDialog(progress, progressTime);
            }
        }

        @Override
        public void onCancel() {
            final CutActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.cancelProgressDialog("已取消");
            }
        }

        @Override
        public void onError(String message) {
            final CutActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.cancelProgressDialog("出错了 onError：" + message);
            }
        }
    }

    private void openProgressDialog() {
        // Start time in nanoseconds, used by showDialog to report how long the job took.
        startTime = System.nanoTime();
        mProgressDialog = Utils.openProgressDialog(this);
    }

    /**
     * 取消进度条
     *
     * @param dialogTitle
     */
    private void cancelProgressDialog(String dialogTitle) {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        if (!TextUtils.isEmpty(dialogTitle)) {
            showDialog(dialogTitle);
        }
    }

    /**
     * Only the percentage is shown; progressTime is not used.
     */
    private void setProgressDialog(int progress, long progressTime) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
            mProgressDialog.setMessage("处理中,请稍等");
        }
    }

    private void showDialog(String dialogTitle) {
        // The nanosecond difference divided by 1000 gives microseconds, e.g. 2.5 s is
        // 2,500,000,000 ns, which becomes 2,500,000.
        Utils.showDialog(this, dialogTitle, Utils.convertUsToTime(((endTime = System.nanoTime()) - startTime) / 1000, false));
    }

    /**
     * Every message, whatever its what, calls updatePlayPosition, which posts MSG_UPDATE again
     * after 20 ms. This forms a loop of about 50 ticks per second that only
     * removeCallbacksAndMessages or removeMessages stops.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<CutActivity> weakReference;

        public WeakHandler(CutActivity cutActivity) {
            weakReference = new WeakReference<CutActivity>(cutActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CutActivity activity = weakReference.get();
            if (activity != null) {
                activity.updatePlayPosition();
            }
        }
    }

    private void onProcessCompleted() {
        // The duration is read from the file in milliseconds, before the player reports its own.
        mediaDuration = FileUtils.getVideoDuration(this, originVideoPath);
        Log.e("视频长onProcessCompleted：", "" + (mediaDuration));
        // The selection end starts at the video length, capped at the max selection, e.g. 45000
        // with a 10000 cap gives 10000.
        endMillSec = mediaDuration > Config.Companion.getMaxSelection() ? Config.Companion.getMaxSelection() : mediaDuration;
        if (mediaDuration > Config.Companion.getMaxSelection()) {
            // Long videos get one thumbnail per second, e.g. 45000 ms gives ceil(45000 / 1000) =
            // 45 slots.
            if (mediaDuration >= 10000) {
                millsecPerThumbnail = 1000;
                thumbnailCount = (int) Math.ceil(mediaDuration * 1.0f / millsecPerThumbnail);
            } else {
                thumbnailCount = Config.Companion.getDEFAULT_FRAME_COUNT();
            }
        } else {
            // When the whole video fits the cap, the default frame count is spread across it, so
            // each slot covers duration divided by that count.
            millsecPerThumbnail = mediaDuration / Config.Companion.getDEFAULT_FRAME_COUNT();
            thumbnailCount = Config.Companion.getDEFAULT_FRAME_COUNT();
        }
        clipContainer.initRecyclerList(thumbnailCount);
        if (mVideoView.isPlaying()) {
            mVideoView.release();
        }
        // Waits for the first layout so the container has a size before updateInfo runs. This also
        // starts the position loop, and the listener removes itself so it fires once.
        clipContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clipContainer.updateInfo(mediaDuration, clipContainer.getList().size());
                updatePlayPosition();
                clipContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        clipContainer.setCallback(this);
    }

    /**
     * Called on each tick. Playback past endMillSec jumps back to 0; otherwise the marker moves.
     * Removing before re-posting keeps exactly one update pending.
     */
    private void updatePlayPosition() {
        long currentPosition = mVideoView.getCurrentPosition();
        if (currentPosition > endMillSec) {
            mVideoView.seekTo(0);

        } else {
            clipContainer.setProgress(currentPosition, frozontime);
        }
        handler.removeMessages(Config.Companion.getMSG_UPDATE());
        handler.sendEmptyMessageDelayed(Config.Companion.getMSG_UPDATE(), 20);
    }

    @Override
    public void onSelectionChang(int thumbNailCount, long startMillSec, long endMillSec, boolean isFog) {
        this.startMillSec = startMillSec;
        this.endMillSec = endMillSec;
        Log.e("数据onSelectionChang", "" + this.endMillSec);
        // The shown length is taken before adjustSelection clamps the bounds, and is capped at the
        // video length.
        long duration = this.endMillSec - this.startMillSec;
        duration = duration > mediaDuration ? mediaDuration : duration;

        adjustSelection();

        // Milliseconds become whole seconds, e.g. 2600 to 7900 gives cutStart 3 (rounded) and
        // cutStop 7 (truncated).
        cutStart = Math.round(this.startMillSec / 1000f);
        cutStop = (int) (this.endMillSec / 1000f);

        toast_msg_tv.setText("时长:" + TimeUtils.formatTimeIntervalHourMinSec2(mediaDuration) + " 已截取" + TimeUtils.formatTimeIntervalHourMinSec2(duration) + "秒 裁剪范围[" + TimeUtils.formatTimeIntervalHourMinSec2(cutStart * 1000) + " - " + TimeUtils.formatTimeIntervalHourMinSec2(cutStop * 1000) + "]");
        toast_msg_tv.setVisibility(View.VISIBLE);

        handler.removeMessages(Config.Companion.getMSG_UPDATE());
        if (isFog)
            handler.sendEmptyMessageDelayed(Config.Companion.getMSG_UPDATE(), 20);
        if (!isFog)
            mVideoView.pause();
        mVideoView.seekTo(this.startMillSec);
        if (isFog) {
            frozontime = System.currentTimeMillis() + 500;
            mVideoView.start();
        }

    }

    /**
     * Keeps the range inside the video and at least minSelection long. If minSelection were 3000
     * in a 20000 ms video, 19000 to 19500 first becomes 19000 to 20000, then the start moves back
     * to 17000.
     */
    private void adjustSelection() {
        if (endMillSec > mediaDuration) {
            this.endMillSec = mediaDuration;
        }
        if (startMillSec < 0) {
            startMillSec = 0;
        }
        if (startMillSec + Config.Companion.getMinSelection() > endMillSec) {
            endMillSec = Math.min(startMillSec + Config.Companion.getMinSelection(), mediaDuration);
            // The start is moved back only when growing the end is stopped by the video length.
            if (startMillSec + Config.Companion.getMinSelection() > endMillSec && startMillSec > 0) {
                startMillSec = Math.max(0, endMillSec - Config.Companion.getMinSelection());
            }
        }

    }

    @Override
    public void onPreviewChang(long startSeconds, boolean isFog) {
        if (!isFog)
            mVideoView.pause();
        mVideoView.seekTo(startSeconds);
        if (isFog) {
            frozontime = System.currentTimeMillis() + 500;
            mVideoView.start();
        }
        handler.removeMessages(Config.Companion.getMSG_UPDATE());
        if (isFog)
            handler.sendEmptyMessageDelayed(Config.Companion.getMSG_UPDATE(), 20);
    }

    /**
     * Queues a decode of count frames from index start on the pool; results come back through the
     * listener set in initCuptureTools.
     */
    private void runImagDecodTask(final int start, final int count) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                ffmpegTool.decodToImageWithCall(originVideoPath, capturesPath, start, count);
            }
        });
    }

}
