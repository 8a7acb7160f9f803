/*
 * Shows the pictures found in the app's pictures directory as a two-column grid, where tapping a
 * picture opens it full screen and an edit mode lets the user select pictures and delete them from
 * disk. The list is reloaded when the page becomes visible (setUserVisibleHint) and on onResume,
 * but only while not in edit mode. Each reload runs on a two-thread pool: it first sends message 1
 * to show loading, then scans the directory, swaps the shared list on the main thread and sends
 * message 0 to refresh the adapter. The list, selectedCount, isSelectAll and isEdit are shared
 * between the click handlers, the adapter callbacks and the reload path. Ads are built in onResume
 * for non-VIP users and destroyed in onPause.
 */
package com.valrobex.lupingds.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.ads.AdController;
import com.elmemex.base.util.AdVIPUtil;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.adapter.PictureListAdapter;
import com.valrobex.lupingds.bean.Video;
import com.valrobex.lupingds.library.ImagePreview;
import com.valrobex.lupingds.library.view.listener.OnBigImageClickListener;
import com.valrobex.lupingds.library.view.listener.OnBigImageLongClickListener;
import com.valrobex.lupingds.library.view.listener.OnBigImagePageChangeListener;
import com.valrobex.lupingds.library.view.listener.OnOriginProgressListener;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fragment3 extends BaseFragment implements PictureListAdapter.OnItemClickListener {
    FrameLayout ll_ad_banner;
    FrameLayout ll_ad_native;
    /**
     * Created anew in each onResume for non-VIP users and destroyed in onPause, so it is null
     * until the first non-VIP resume.
     */
    AdController adController;
    private TextView tv_edit;
    private TextView tv_delete;
    RecyclerView rv_list;
    PictureListAdapter pictureListAdapter;
    /**
     * This same instance is handed to PictureListAdapter in initView, so changing it and then
     * calling notifyDataSetChanged is how the grid is updated.
     */
    List<Video> list = new ArrayList<>();
    private String TAG = "fragment3";
    /**
     * True while checkboxes are shown; onResume skips reloading while it is set, so a resume does
     * not wipe the current selection.
     */
    boolean isEdit = false;
    private ImageView checkbox_all;
    private TextView tv_select_all_hint;
    /**
     * Count of items whose isSelect flag is set; setBtnBackground uses it to choose between the
     * edit and delete buttons.
     */
    private int selectedCount = 0;
    boolean isSelectAll = false;
    /**
     * Each reload task runs on one of these two threads; onDestroy shuts the pool down.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Written by setUserVisibleHint and read by onResume to decide whether a resume should reload.
     */
    public boolean isVisibleToUser;
    /**
     * Asks for confirmation with a custom dialog, then deletes each selected picture's file,
     * removes it from the list and leaves edit mode.
     */
    private void deletePictures() {

        // With no item selected no dialog is shown and the delete button stays disabled.
        if (selectedCount == 0) {
            tv_delete.setEnabled(false);
            return;
        }

        // The dialog is shown before its content is set so that its window exists; setContentView
        // then replaces the default content with pop_user.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.show();

        if (alertDialog.getWindow() == null) {
            return;
        }

        //设置对话框显示的View
        alertDialog.getWindow().setContentView(R.layout.pop_user);

        TextView tv_msg = alertDialog.findViewById(R.id.tv_msg);
        Button btn_cancle = alertDialog.findViewById(R.id.btn_cancle);
        Button btn_sure = alertDialog.findViewById(R.id.btn_sure);

        // The buttons are wired only when all three views exist in pop_user.
        if (tv_msg != null && btn_cancle != null && btn_sure != null) {

            // The message names the count, e.g. with 3 selected it asks whether to delete these 3
            // entries.
            if (selectedCount == 1) {
                tv_msg.setText("删除后不可恢复，是否删除该条目？");
            } else {
                tv_msg.setText("删除后不可恢复，是否删除这" + selectedCount + "个条目？");
            }


            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Video> tempList = new ArrayList<>();
                    // Walks from the end so that removing an item never shifts an item not yet
                    // visited. For example, with 3 items and indices 0 and 2 selected: i=3 removes
                    // index 2, i=2 leaves index 1, and i=1 removes index 0.
                    for (int i = list.size(); i > 0; i--) {
                        Video video = list.get(i - 1);
                        if (video.isSelect()) {
                            tempList.add(video);
                            list.remove(video);
                            selectedCount--;
                            // The file is removed from disk by the path stored as the item's
                            // image, so the delete cannot be undone, as the dialog warns.
                            FileUtils.deleteFile(new File(video.getImage()));
                            gone(checkbox_all,tv_select_all_hint);
                        }
                    }

                    // Resets all selection state after the loop; setBtnBackground(0) then shows
                    // the edit button again and hides and disables delete.
                    selectedCount = 0;
                    isSelectAll = false;
                    tv_select_all_hint.setText("全选");
                    checkbox_all.setImageResource(R.drawable.shape_circle_check);
                    setBtnBackground(selectedCount);

                    pictureListAdapter.notifyDataSetChanged();
                    alertDialog.dismiss();
                    // Leaves edit mode the same way the edit button does when cancelling.
                    tv_edit.setText("编辑");
                    isEdit = false;
                    if (pictureListAdapter != null) {
                        pictureListAdapter.showCheckBox(false);
                    }
                }
            });
        }
    }




    @Override
    public void onItemDeleteClick(int position) {
        if (isEdit) {
            // Toggles one item in edit mode and keeps selectedCount up to date.
            Video video = list.get(position);
            if (!video.isSelect()) {
                selectedCount++;
                video.setSelect(true);
                if (selectedCount == list.size()){
                    isSelectAll = true;
                    tv_select_all_hint.setText("取消全选");
                    checkbox_all.setImageResource(R.mipmap.icon_check_select);
                }
            } else {
                video.setSelect(false);
                selectedCount--;
                // Any deselection clears the select-all state, because at least one item is now
                // unselected.
                isSelectAll =false;
                tv_select_all_hint.setText("全选");
                checkbox_all.setImageResource(R.drawable.shape_circle_check);
            }

            setBtnBackground(selectedCount);
            pictureListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        ImagePreview
                .getInstance()
                // 上下文
                .setContext(getActivity())
                // 设置从第几张开始看（索引从0开始）
                .setIndex(0)
                // 要预览的图片
                .setImage(list.get(position).getImage())
                // 加载策略
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                // 缩放动画时长，单位ms
                .setZoomTransitionDuration(300)
                // 是否显示错误toast
                .setShowErrorToast(false)
                // 是否启用点击关闭功能
                .setEnableClickClose(true)
                // 是否启用下滑关闭功能
                .setEnableDragClose(false)
                // 是否启用上滑关闭功能
                .setEnableUpDragClose(false)
                // 是否显示关闭页面按钮
                .setShowCloseButton(false)
                // 是否显示下载按钮
                .setShowDownButton(true)
                // 是否显示分享按钮
                .setShowShareButton(true)
                // 是否显示页码，或索引指示器
                .setShowIndicator(false)
                // 修改索引指示器样式
                .setIndicatorShapeResId(R.drawable.shape_indicator_bg)
                // 错误占位图
                .setErrorPlaceHolder(R.drawable.load_failed)
                // 事件监听
                .setBigImageClickListener(new OnBigImageClickListener() {
                    @Override
                    public void onClick(Activity activity, View view, int position) {
                        Log.d(TAG, "onClick: ");
                    }
                })
                .setBigImageLongClickListener(new OnBigImageLongClickListener() {
                    @Override
                    public boolean onLongClick(Activity activity, View view, int position) {
                        Log.d(TAG, "onLongClick: ");
                        return false;
                    }
                })
                .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        Log.d(TAG, "onPageScrolled: ");
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d(TAG, "onPageSelected: ");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        Log.d(TAG, "onPageScrollStateChanged: ");
                    }
                })
                // 自定义加载进度样式,或事件监听;
                .setProgressLayoutId(R.layout.sh_default_progress_layout, new OnOriginProgressListener() {
                    //加载进度变化
                    @Override
                    public void progress(View view, int progress) {
                        Log.d(TAG, "progress: " + progress);
                        // The views are looked up inside the sh_default_progress_layout view
                        // passed in, and the percentage is shown both on the bar and as text.
                        ProgressBar pb_progress = view.findViewById(R.id.sh_progress_view);

                        TextView tv_progress = view.findViewById(R.id.sh_progress_text);

                        pb_progress.setProgress(progress);
                        tv_progress.setText(progress + "%");
                    }

                    //加载完成
                    @Override
                    public void finish(View view) {
                        Log.d(TAG, "finish: ");
                    }
                })
                // 开启预览
                .start();
    }

    @Override
    public void onPause() {
        // The analytics pause call is paired with MobclickAgent.onResume in onResume.
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // onResume creates a new one for non-VIP users.
        if (adController!=null){
            adController.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pool from taking new reload tasks; a task already submitted still runs.
        executorService.shutdown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser){
            selectedCount = 0;
            list.clear();
            executorService.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loading message is sent before the scan, so the indicator shows while
                    // getAllList runs.
                    handler.sendEmptyMessage(1);
                    getAllList();
                }
            }));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        if (!AdVIPUtil.isVIP()) {
            // The banner and native containers found in initView receive the ad.
            adController = new AdController.Builder(getActivity()).setContainer(ll_ad_banner).setNativeAdLayout(ll_ad_native).setPage("list_page").create();
            adController.show();
        } else {
            gone(ll_ad_banner, ll_ad_native);
        }

        // Reloads only when this page is the visible one and no selection is in progress.
        if (isVisibleToUser && !isEdit){
            list.clear();
            executorService.execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                    getAllList();
                }
            }));
        }
    }

    // what == 1: 开始加载；其他：加载完成，刷新列表
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==1){
                showLoading();
            }else {
                // Any other value means a scan has finished and list already holds its results.
                pictureListAdapter.notifyDataSetChanged();
                dismissLoading();
            }
        }
    };

    @Override
    protected void initView() {

        ll_ad_banner = mRootView.findViewById(com.youhua.luping.R.id.ll_ad_banner);
        ll_ad_native = mRootView.findViewById(com.youhua.luping.R.id.ll_ad_native);
        tv_edit = mRootView.findViewById(R.id.tv_edit);
        tv_delete = mRootView.findViewById(R.id.tv_delete);
        rv_list = mRootView.findViewById(R.id.rv_list);
        checkbox_all = mRootView.findViewById(R.id.checkbox_all);
        tv_select_all_hint = mRootView.findViewById(R.id.tv_select_all_hint);

        // Two columns per row.
        rv_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The fragment itself is the adapter's listener, receiving onItemClick and
        // onItemDeleteClick.
        pictureListAdapter = new PictureListAdapter(list, getActivity(), this);
        rv_list.setAdapter(pictureListAdapter);

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode shows the select-all controls and the checkboxes. Leaving it
                // hides them but keeps each item's isSelect flag and selectedCount.
                if (!isEdit) {
                    tv_edit.setText("取消");
                    isEdit = true;
                    visible(checkbox_all, tv_select_all_hint);
                    if (pictureListAdapter != null) {
                        pictureListAdapter.showCheckBox(true);
                    }
                } else {
                    tv_edit.setText("编辑");
                    isEdit = false;
                    gone(checkbox_all, tv_select_all_hint);
                    if (pictureListAdapter != null) {
                        pictureListAdapter.showCheckBox(false);
                    }
                }
            }
        });

        checkbox_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllMain();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePictures();
            }
        });
    }

    /**
     * Toggles between all selected and none; selectedCount becomes list.size() or 0. With an empty
     * list, selectedCount stays 0 and the delete button is hidden again by setBtnBackground.
     */
    private void selectAllMain() {
        if (pictureListAdapter == null) {
            return;
        }
        // The branch is chosen by isSelectAll, not by counting items, so one tap always selects
        // every item or deselects every item.
        if (!isSelectAll) {
            int size = list.size();

            for (int i = 0; i < size; i++) {
                Video video = list.get(i);
                video.setSelect(true);
            }
            selectedCount = list.size();
            gone(tv_edit);
            visible(tv_delete);
            tv_delete.setEnabled(true);
            tv_select_all_hint.setText("取消全选");
            checkbox_all.setImageResource(R.mipmap.icon_check_select);
            isSelectAll = true;
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Video video = list.get(i);
                video.setSelect(false);
            }
            selectedCount = 0;
            visible(tv_edit);
            gone(tv_delete);
            tv_delete.setEnabled(false);
            tv_select_all_hint.setText("全选");
            checkbox_all.setImageResource(R.drawable.shape_circle_check);
            isSelectAll = false;
        }

        pictureListAdapter.notifyDataSetChanged();
        setBtnBackground(selectedCount);
    }

    /**
     * With any selection the edit button is hidden and delete is shown and enabled; with none it
     * is the reverse, so in edit mode the cancel button stays hidden while something is selected.
     */
    private void setBtnBackground(int size) {
        if (size != 0) {
            gone(tv_edit);
            visible(tv_delete);
            tv_delete.setEnabled(true);
        } else {
            visible(tv_edit);
            gone(tv_delete);
            tv_delete.setEnabled(false);
        }
    }

    /**
     * Returns null when the directory is missing, is not a directory, or lists nothing, so callers
     * treat all three cases as no pictures.
     */
    private List<File> getAllFilesByTime() {
        File file = FileUtils.getPicturesDir(getActivity());
        if (file.exists() && file.isDirectory()) {
            // The order of the returned files is the order the grid shows, since getAllList keeps
            // it.
            List<File> fileList = FileUtils.listFileSortByModifyTime(file.getAbsolutePath());
            if (fileList != null && fileList.size() != 0) {
                return fileList;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Synchronized so that the scans started from setUserVisibleHint and onResume, which can run
     * at the same time on the two pool threads, run one after the other. Each fills a list of its
     * own, which replaces list on the main thread, so two scans leave one copy of each picture.
     */
    private synchronized void getAllList() {
        List<File> files = getAllFilesByTime();
        List<Video> found = new ArrayList<>();
        if (files != null && files.size() != 0) {

            for (File file : files) {
                String name = file.getName();
                String image = file.getAbsolutePath();
                // The display time comes from the file's last-modified time, and the duration text
                // is formatted from zero.
                String time = TimeUtils.formatDateForName(file.lastModified());
                String duration = TimeUtils.formatTimeIntervalMinSecMills(0L);
                Video video = new Video(name, image, time, 0L, duration);
                found.add(video);
            }
        }
        // The swap is posted to the main thread so the adapter never sees list change mid-layout.
        // Because it is queued before message 0, the refresh always runs after the new contents
        // are in place.
        handler.post(() -> {
            list.clear();
            list.addAll(found);
        });
        handler.sendEmptyMessage(0);
    }

    /**
     * Same null rules as getAllFilesByTime, but it returns the directory's raw listFiles order
     * without sorting.
     */
    private File[] getAllFiles() {
        File file = FileUtils.getPicturesDir(getActivity());
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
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
        return R.layout.layout_fragment3;
    }
}
