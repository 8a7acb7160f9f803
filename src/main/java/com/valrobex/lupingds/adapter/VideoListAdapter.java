/*
 * Shows recorded videos as RecyclerView rows, each with actions to play, share, export, cut,
 * delete and rename. Export and share go to a listener the caller supplies. Delete and rename use
 * bottom popups that are built once on first use and then reused. Their confirm listeners are set
 * again on each open, so they act on the row tapped last. After a file changes, getAllList rescans
 * the movies directory sorted by modification time, refills the same list object the caller passed
 * in, and redraws every row. The row at adapter position 4 may also hold a native ad, shown only
 * if a stored interval has passed and the user is not VIP.
 */
package com.valrobex.lupingds.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elmemex.base.ads.AdController;
import com.elmemex.base.util.AdVIPUtil;
import com.elmemex.base.util.SharedPreferencesUtil;
import com.valrobex.lupingds.MRApplication;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.activity.CutActivity;
import com.valrobex.lupingds.activity.VideoPlayActivity;
import com.valrobex.lupingds.bean.Video;
import com.valrobex.lupingds.fromwjm.ui.widget.ClockDiyPopup;
import com.valrobex.lupingds.fromwjm.ui.widget.DiyCutPopup;
import com.valrobex.lupingds.utils.FileUtils;
import com.valrobex.lupingds.utils.TimeUtils;
import com.valrobex.lupingds.utils.VideoUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * All rows use one view type, so the cast in onBindViewHolder depends on onCreateViewHolder
 * returning only ItemHolder.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mActivity;
    /**
     * The caller's list is kept by reference, not copied, so when getAllList clears and refills it
     * the caller's list changes too.
     */
    List<Video> mItems;  //数据集合
    private ClockDiyPopup mDiyDeletePopup;
    private ClockDiyPopup mDiyRenamePopup;
    private DiyCutPopup mDiyCutPopup;
    private View mRootView;

    /**
     * Raw interface type. It receives the bound Video for export and share; while it is null,
     * those two buttons do nothing.
     */
    private OnItemClickListener mOnItemClickListener = null;

    public VideoListAdapter(Activity context, List<Video> datas) {
        mActivity = context;
        mItems = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mRootView is overwritten on every inflate, so it always holds the most recently created
        // row, which may be detached by now: the popups anchor to the activity's window instead.
        mRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videolist, parent, false);
        return new ItemHolder(mRootView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * A new controller replaces this one each time position 4 is bound with the ad visible, so
     * only the latest is kept.
     */
    AdController adController;

    /**
     * Binds one row and attaches click handlers that capture this row's Video and position. Each
     * handler therefore acts on the data present at bind time, even after the list has been
     * rebuilt.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, @SuppressLint("RecyclerView") int position) {
        ItemHolder holder = (ItemHolder) h;
        // Hidden first because holders are recycled: a holder that showed the ad at position 4 can
        // be reused for another position.
        holder.nativeAd.setVisibility(View.GONE);
        //间隔广告加载回来判断时间距离
        if (h.getAdapterPosition() == 4) {
            // Stored interval minus the time elapsed since the stored origin; a positive result
            // means the interval has not yet passed. For example, an interval of 60000 ms with the
            // origin 20000 ms ago gives 40000, so the ad stays hidden. With the origin 70000 ms
            // ago it gives -10000, and the ad shows unless the user is VIP.
            if (SharedPreferencesUtil.getInstance().getLong("ad_video_times", 0) - (System.currentTimeMillis() - SharedPreferencesUtil.getInstance()
                                                    .getLong("ad_video_last_origin")) > 0) {
                holder.nativeAd.setVisibility(View.GONE);
            } else {
                if (!AdVIPUtil.isVIP()) {
                    holder.nativeAd.setVisibility(View.VISIBLE);
                    // 获取广告构建器
                    adController = new AdController.Builder(mActivity)
                            .setNativeAdLayout(holder.nativeAd)
                            .setPage("list_page")
                            .create();
                    adController.show();

                } else {
                    holder.nativeAd.setVisibility(View.GONE);
                }
            }

        }

        Video item = mItems.get(position);
        holder.btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });

        holder.iv_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "20004_videolist_jianji");  // 友盟统计事件

                if (mDiyCutPopup == null) {
                    mDiyCutPopup = new DiyCutPopup(mActivity);
                }
                // The popup instance is reused across clicks, so its entry animation is restarted
                // before each show.
                mDiyCutPopup.mInValueAnimator.start();
                mDiyCutPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                // Listeners are set again on every open so the reused popup opens the cut screen
                // for this row's item. The cut button passes type "1" and the GIF button passes
                // "2".
                mDiyCutPopup.getMCut().setOnClickListener(view -> {
                    toCutActivity("1");
                    mDiyCutPopup.dismiss();
                });

                mDiyCutPopup.getMGif().setOnClickListener(view -> {
                    toCutActivity("2");
                    mDiyCutPopup.dismiss();
                });
            }

            private void toCutActivity (String type){

                long duration = FileUtils.getVideoDuration(mActivity,item.getImage());
                // Duration is in milliseconds, and 3000 or less is rejected: a 3000 ms clip stops
                // here while a 3001 ms clip goes on.
                if (duration <= 3000) {
                    Toast.makeText(mActivity, "视频过短，请选择3秒以上的视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mActivity, CutActivity.class);
                intent.putExtra("videoPath", item.getImage());
                intent.putExtra("videoName", item.getTitle());
                intent.putExtra("type", type);
                // Orientation is read by bind-time position from the application-wide list, and is
                // 0 when that list has no entry at that index.
                intent.putExtra("orientation",MRApplication.videoOrientations.size() > position ? MRApplication.videoOrientations.get(position) : 0);
                mActivity.startActivity(intent);
            }
        });

        holder.iv_delete.setOnClickListener(view -> {
            MobclickAgent.onEvent(mActivity, "20003_videolist_delete"); // 友盟统计事件

            if (mDiyDeletePopup == null) {
                mDiyDeletePopup = new ClockDiyPopup(mActivity, true);
            }
            mDiyDeletePopup.mInValueAnimator.start();
            mDiyDeletePopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            mDiyDeletePopup.getMDiySure().setOnClickListener(view1 -> {
                // After the delete, the whole list is rebuilt from disk instead of removing one
                // entry, so the rows match what is in the directory.
                FileUtils.deleteFile(new File(item.getImage()));
                Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                getAllList();
                mDiyDeletePopup.dismiss();
            });

            mDiyDeletePopup.getMDiyCancel().setOnClickListener(view1 -> mDiyDeletePopup.dismiss());


        });
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "20001_videolist_play"); // 友盟统计事件

                Intent intent = new Intent(mActivity, VideoPlayActivity.class);
                intent.putExtra("videoName", item.getTitle());
                intent.putExtra("videoPath", item.getImage());
                intent.putExtra("orientation",MRApplication.videoOrientations.size() > position ? MRApplication.videoOrientations.get(position) : 0);

                mActivity.startActivity(intent);
            }
        });
        holder.iv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "20006_videolist_chongminming"); // 友盟统计事件

                // setRecordName only opens the popup and returns, so this reload runs before the
                // user confirms. The rename itself triggers another reload from the popup's
                // confirm handler.
                setRecordName(new File(item.getImage()));
                getAllList();
            }
        });
        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "20002_videolist_share"); // 友盟统计事件

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onShareClick(item);
                }
            }
        });
        holder.tv_title.setText(item.getTitle());
        holder.tv_datetime.setText("保存于：" + item.getCreateTime());
        holder.tv_duration.setText("时长：" + item.getDurationStr());
        // The thumbnail is loaded straight from the video file path.
        Glide.with(mActivity).load(item.getImage()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(holder.iv_image);
        holder.tv_size.setText("大小：" + FileUtils.getFileSize(item.getImage()));

    }

    /**
     * Inserts the file into the external video collection of the media store, broadcasts a scan
     * request for the returned URI, and then shows a toast.
     */
    private void export(File file) {

        //往系统内容提供者添加视频
        ContentResolver contentResolver = mActivity.getContentResolver();
        //定义视频文件的信息
        ContentValues contentValues = getVideoContentValues(mActivity.getBaseContext(), file, System.currentTimeMillis());
        //往系统内容提供者添加视频
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        //发送广播
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(mActivity, "导出到相册成功！", Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取视频文件的信息
     */
    public static ContentValues getVideoContentValues(@NonNull Context context, @NonNull File file, long time) {
        // All three date columns get the same timestamp. Title and display name both use the file
        // name, and the MIME type is fixed to MP4 whatever the file contains.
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

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 获取新获取的list列表
     */
    private void getAllList() {
        // 获取录屏的所有缓存文件

        // 1. 首先清除本地List
        mItems.clear();

        // 2. 获取录屏文件
        List<File> videoFiles = getAllFilesByTime();

        // A null result (directory missing or empty) is handled like an empty list: the list stays
        // cleared and the view redraws with no rows.
        if (videoFiles == null || videoFiles.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        for (File file : videoFiles) {

            String title = file.getName();
            String path = file.getAbsolutePath();
            String createTime = TimeUtils.formatDateForName(file.lastModified());
            // Only the first element of the returned array is used. It serves as both the stored
            // duration and the source of the formatted duration string.
            long[] durationArr = VideoUtils.getLocalVideoDuration(file.getAbsolutePath());
            String durationStr = TimeUtils.formatTimeIntervalMinSecMills(durationArr[0]);
            Video video = new Video(title, path, createTime, durationArr[0], durationStr);
            mItems.add(video);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取所有文件，并且根据时间先后进行排序
     */
    private List<File> getAllFilesByTime() {
        // Returns null when the directory does not exist or its sorted listing is null or empty.
        // Otherwise it returns the listing in the file utility's modification-time order.
        File moviesDir = FileUtils.getMoviesDir(mActivity);
        List<File> fileList = null;
        if (moviesDir.exists() && moviesDir.isDirectory()) {
            fileList = FileUtils.listFileSortByModifyTime(moviesDir.getAbsolutePath());
            if (fileList == null || fileList.size() == 0) {
                return null;
            }
        }
        return fileList;
    }


    //重命名录屏文件
    public void setRecordName(File file) {

        // This popup is built with false, where the delete popup uses true, and is reused. Its
        // text field is filled with the current name minus the extension, and the cursor is placed
        // at the end.
        if (mDiyRenamePopup == null) {
            mDiyRenamePopup = new ClockDiyPopup(mActivity, false);
        }
        mDiyRenamePopup.getMInput().requestFocus();
        mDiyRenamePopup.mInValueAnimator.start();
        mDiyRenamePopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        showKeyboard();
        String originName = file.getAbsolutePath();  // 原始路径


        // The parent directory and the original absolute path are captured here, so the confirm
        // handler renames the file within the same folder.
        String parentPath = file.getParent() + "/";

        mDiyRenamePopup.getMInput().setText(FileUtils.removeFileExtension(file.getName()));
        mDiyRenamePopup.getMInput().setSelection(mDiyRenamePopup.getMInput().getText().length());
        mDiyRenamePopup.getMDiySure().setOnClickListener(view -> {
            // ".mp4" is always appended to the new name, and the comparison ignores case. Renaming
            // "/movies/a.mp4" to "A" gives "/movies/A.mp4", which counts as equal, so no rename
            // happens and no success toast appears.
            String newPath = parentPath + mDiyRenamePopup.getMInput().getText().toString() + ".mp4";
            if (!originName.equalsIgnoreCase(newPath)) {
                FileUtils.renameFile(originName, newPath);
                Toast.makeText(mActivity, "修改成功！", Toast.LENGTH_SHORT).show();
                getAllList();
            }
            // The popup and the keyboard close whether or not a rename happened.
            hideKeyboard();
            mDiyRenamePopup.dismiss();
        });
        mDiyRenamePopup.getMDiyCancel().setOnClickListener(view -> {
            hideKeyboard();
            mDiyRenamePopup.dismiss();
        });
    }

    //显示软键盘
    public void showKeyboard() {
        // toggleSoftInput flips the keyboard's current state rather than setting it, using
        // SHOW_FORCED as the show flag.
        InputMethodManager m = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    //隐藏软键盘
    public void hideKeyboard() {
        // Uses the window token of the rename popup's input, so setRecordName must have created
        // that popup first; before that, mDiyRenamePopup is null.
        InputMethodManager m = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(mDiyRenamePopup.getMInput().getWindowToken(), 0);
    }

    /**
     * Looks up the row's subviews once per inflated view so each bind reuses them. nativeAd is the
     * container that onBindViewHolder hides or fills with the ad.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        FrameLayout nativeAd;
        TextView tv_title, tv_size, tv_datetime, tv_duration;
        ImageView iv_rename, iv_image;
        TextView btn_export, iv_share, iv_delete, iv_cut;
        View view;

        public ItemHolder(View itemView) {
            super(itemView);
            view = itemView;
            nativeAd = itemView.findViewById(R.id.ll_ad_native);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_datetime = itemView.findViewById(R.id.tv_datetime);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            iv_cut = itemView.findViewById(R.id.iv_cut);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_share = itemView.findViewById(R.id.iv_share);
            iv_rename = itemView.findViewById(R.id.iv_rename);
            iv_image = itemView.findViewById(R.id.iv_image);
            btn_export = itemView.findViewById(R.id.btn_export);
            tv_size = itemView.findViewById(R.id.tv_size);
        }
    }

    /**
     * Generic over the item type; this adapter passes a Video to both methods.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T item);

        void onShareClick(T item);
    }

}
