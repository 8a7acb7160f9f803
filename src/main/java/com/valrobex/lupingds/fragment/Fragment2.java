/*
 * Lists the videos in the app's movies directory and lets VIP users export or share them. When the
 * fragment becomes visible, or resumes while visible, a pooled task scans the directory in
 * modification-time order and builds Video items with orientation flags. It hands them to the
 * main-thread handler, which replaces list and MRApplication.videoOrientations and refreshes the
 * adapter. Message 1 shows the loading dialog and message 0 refreshes the list and closes it.
 * Clicks read the login flag and vip level from shared preferences and either export or share, or
 * else open BuyVipActivity.
 */
package com.valrobex.lupingds.fragment;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.ads.AdController;
import com.elmemex.base.util.permission.PermissionUtils;
import com.valrobex.lupingds.MRApplication;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.adapter.MyLayoutManager;
import com.valrobex.lupingds.adapter.VideoListAdapter;
import com.valrobex.lupingds.bean.Video;
import com.valrobex.lupingds.fromwjm.ui.activity.BuyVipActivity;
import com.valrobex.lupingds.library.tool.file.FileUtil;
import com.valrobex.lupingds.service.SmartViewService;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.utils.TimeUtils;
import com.valrobex.lupingds.utils.VideoUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fragment2 extends BaseFragment implements VideoListAdapter.OnItemClickListener<Video> {
    VideoListAdapter videoListAdapter;
    SwipeRecyclerView rv_subject;

    /**
     * Backing list of the adapter; it is cleared in the visibility callbacks and refilled only
     * inside a handler-posted runnable.
     */
    List<Video> list = new ArrayList<>();
    private SharedPreferences mSharedPreferences;
    private int REQ_CODE_STORE = 502;
    AdController adController;
    FrameLayout ll_ad_banner;
    /**
     * Two threads, but getAllList is synchronized, so scans still run one at a time.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(2);//创建一个线程池


    @Override
    protected void initView() {
        rv_subject = mRootView.findViewById(R.id.rv_subject);

        ll_ad_banner = mRootView.findViewById(com.youhua.luping.R.id.ll_ad_banner);

        LinearLayoutManager linearLayoutManager = new MyLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_subject.setLayoutManager(linearLayoutManager);
        videoListAdapter = new VideoListAdapter(getActivity(), list);
        rv_subject.setAdapter(videoListAdapter);

    }

    @Override
    protected void intiEvent() {
        super.intiEvent();
        // The fragment receives both onItemClick and onShareClick.
        videoListAdapter.setOnItemClickListener(this);
    }

    /**
     * Set by setUserVisibleHint; onResume starts a rescan only when it is true.
     */
    public boolean isVisibleToUser;

    @Override
    public void onItemClick(Video video) {
        // 导出
        MobclickAgent.onEvent(mActivity, "20005_videolist_daochu");
        // Preferences are read again on each click, so a login or purchase made since the last
        // click takes effect.
        getUserInfo();
        // Both sides are evaluated; export needs a true login flag and a vip level above 0.
        if (mIsLogin & mVipLevel > 0) {
            // The callback returns null to satisfy its return type; export runs only from inside
            // it.
            PermissionUtils.INSTANCE.askPermission(requireContext(), "我们将向您申请存储权限，该权限将用来保存导出的文件。", new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, () -> {
                // getImage holds the video's file path, which becomes the copy source.
                export(new File(video.getImage()));
                return null;
            });
        } else {
            Intent intent = new Intent(getActivity(), BuyVipActivity.class);
            startActivity(intent);
        }
    }

    private boolean mIsLogin = false;
    private int mVipLevel;

    /**
     * Missing keys in "user_info" default to logged out and level 0, which sends the user to
     * BuyVipActivity.
     */
    private void getUserInfo() {
        mSharedPreferences = MRApplication.getBaseAppContext()
                .getSharedPreferences("user_info", Context.MODE_PRIVATE);
        mIsLogin = mSharedPreferences.getBoolean("isLogin", false);
        mVipLevel = mSharedPreferences.getInt("vip_level", 0);
    }

    @Override
    public void onShareClick(Video video) {

        getUserInfo();
        if (mIsLogin & mVipLevel > 0) {
            share(video);
        } else {
            Intent intent = new Intent(getActivity(), BuyVipActivity.class);
            startActivity(intent);
        }

    }

    private void share(Video video) {
        // The authority is the app package name followed by ".fileProvider", and the file must lie
        // under a path that provider exposes.
        Uri uriForFile = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".fileProvider", new File(video.getImage()));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        // Lets the receiving app read the content Uri without holding storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent createChooser = Intent.createChooser(shareIntent, "分享");
        createChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(createChooser);
    }

    private void export(File sourceFile) {
        Uri insertUri = null;
        // Below Android 10 the target is a file Uri in the public Movies directory with the
        // source's name. From Android 10 on, a MediaStore row is created under Movies with an mp4
        // MIME type, and its content Uri is the target.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            insertUri = Uri.fromFile(new File(externalStoragePublicDirectory + File.separator + sourceFile.getName()));
        } else {
            ContentResolver contentResolver = Objects.requireNonNull(getActivity()).getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, sourceFile.getName());
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        // The copy's boolean result alone picks the success or failure toast.
        boolean success = FileUtil.copySandFileToExternalUri(Objects.requireNonNull(getActivity()), sourceFile.getAbsolutePath(), insertUri);
        if (success) {
            Toast.makeText(mActivity, "导出到相册成功！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, "导出到相册失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * time is stored as the taken, modified and added time alike. The size and path come from
     * the file as it is at call time.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.TITLE, file.getName());
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, time);
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        contentValues.put(MediaStore.Video.Media.DATE_ADDED, time);
        contentValues.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Video.Media.SIZE, file.length());
        return contentValues;
    }


    /**
     * videoOrientations is kept index-aligned with list: entry i holds 1 or 0 for video i. The
     * scan fills lists of its own; both replace list and videoOrientations on the main thread,
     * so two scans in a row leave one copy of each video.
     */
    private synchronized void getAllList() {
        // The Video order, and so the adapter order, follows this modification-time sort.
        List<File> allFilesByTime = getAllFilesByTime();
        List<Video> videos = new ArrayList<>();
        List<Integer> orientations = new ArrayList<>();
        // A missing directory or an empty listing still clears both lists and sends message 0, so
        // the adapter refreshes and the loading dialog closes.
        if (allFilesByTime == null || allFilesByTime.size() == 0) {
            handler.post(() -> {
                list.clear();
                MRApplication.videoOrientations.clear();
            });
            // The posted clear is queued ahead of message 0 on the same handler, so it runs before
            // notifyDataSetChanged.
            handler.sendEmptyMessage(0);
            return;
        }
        for (File file : allFilesByTime) {
            String fileName = file.getName();
            String absolutePath = file.getAbsolutePath();
            String timeStr = TimeUtils.formatDateForName(file.lastModified());
            // Element 0 is the duration that is formatted and stored; elements 1 and 2 only choose
            // the orientation flag.
            long[] localVideoDuration = VideoUtils.getLocalVideoDuration(file.getAbsolutePath());
            long l = localVideoDuration[0];
            String duration = TimeUtils.formatTimeIntervalMinSecMills(l);
            Video video = new Video(fileName, absolutePath, timeStr, l, duration);
            videos.add(video);
            // Flag 1 only when element 1 is strictly greater than element 2; equal values give 0.
            if (localVideoDuration[1] > localVideoDuration[2]) {
                orientations.add(1);
                Log.e("getAllList视频规格:", "横");
            } else {
                orientations.add(0);
                Log.e("getAllList视频规格:", "竖");
            }
        }
        // Both lists are swapped in one main-thread runnable, so the adapter never sees videos
        // without matching orientation entries.
        handler.post(() -> {
            list.clear();
            list.addAll(videos);
            MRApplication.videoOrientations.clear();
            MRApplication.videoOrientations.addAll(orientations);
        });
        handler.sendEmptyMessage(0);

    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, which is
     * where the swaps and refresh run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 1 is sent by the worker just before it scans.
            if (msg.what == 1) {
                showLoading();
                return;
            }
            // Any other what value counts as scan finished.
            videoListAdapter.notifyDataSetChanged();
            try {
                dismissLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onHiddenChanged( boolean hidden) {
        Log.e("fragment2", "onHiddenChanged");

        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("fragment2", "setUserVisibleHint"+isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Emptied at once, but the adapter is only notified when the scan's message 0 arrives.
            list.clear();
            // The Thread object is used only as a Runnable; the pool calls its run method on a
            // pool thread.
            executorService.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                    // 已经在子线程中运行，可以执行耗时的操作
                    getAllList();
                }
            }));
        }
    }

    @Override
    public void onResume() {
        Log.e("fragment2", "onResume");

        super.onResume();
        MobclickAgent.onResume(getActivity());
        // A new controller is built on every resume and destroyed in onPause.
        adController = new AdController.Builder(getActivity())
                .setContainer(ll_ad_banner)
                .setPage("list_page").create();
        adController.show();
        if (isVisibleToUser) {
            list.clear();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                    // 已经在子线程中运行，可以执行耗时的操作
                    getAllList();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        if (adController != null) {
            adController.destroy();
        }
    }

    private File[] getAllFiles() {
        File moviesDir = FileUtils.getMoviesDir(getActivity());
        if (moviesDir.exists() && moviesDir.isDirectory()) {
            File[] files = moviesDir.listFiles();
            if (files != null && files.length != 0) {
                return files;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private List<File> getAllFilesByTime() {
        File moviesDir = FileUtils.getMoviesDir(getActivity());
        if (moviesDir.exists() && moviesDir.isDirectory()) {
            // Null stands for both a missing directory and an empty listing, so the caller needs
            // one check.
            List<File> files = FileUtils.listFileSortByModifyTime(moviesDir.getAbsolutePath());
            if (files != null && files.size() != 0) {
                return files;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("fragment2", "onDestroy");
        // The pool takes no new tasks, but a scan already queued or running still finishes.
        executorService.shutdown();
        SmartViewService.stop(getActivity());
    }
}
