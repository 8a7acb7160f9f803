/*
 * Maps the view's pixel width linearly onto the video's duration, so every x position converts to
 * milliseconds through millis(). The range is kept as two pixel offsets, left and right, and
 * placeRange() moves both handles and the frame from them. A down near a handle is intercepted so
 * the drag goes to onTouchEvent; any other touch goes to the RecyclerView. The path list is shared
 * with the adapter, which sizes each item to width divided by count so the thumbnails fill the
 * strip. Call initRecyclerList before addThumbnail, and call updateInfo only after layout, since
 * it reads getWidth().
 */
package com.valrobex.lupingds.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cutting screen's strip: the video's thumbnails across the whole width (the width is the whole video),
 * a range between two handles to drag, and the play position. Dragging a handle reports the range in ms
 * (onSelectionChang, isFog while the finger is down); touching elsewhere previews that moment
 * (onPreviewChang); a scroll of the strip asks for its thumbnails (onScroll).
 */
public class ClipContainer extends FrameLayout {
    public interface Callback {
        void onScroll(int start, int count);

        void onSelectionChang(int thumbNailCount, long startMillSec, long endMillSec, boolean isFog);

        void onPreviewChang(long startSeconds, boolean isFog);
    }

    /**
     * Thumbnail paths by position; an empty string marks one not yet decoded, and the adapter
     * binds straight from this list.
     */
    private final List<String> list = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final View frame;
    private final View leftHandle;
    private final View rightHandle;
    private final View progress;
    private final int handleWidth;
    private Callback callback;
    private long mediaDuration;
    /**
     * Pixel offsets of the range inside the view; right stays -1 until updateInfo sets it.
     */
    private float left;
    private float right = -1;
    /**
     * 0 when no drag is under way, 1 for the left handle, 2 for the right, as nearHandle returns.
     */
    private int dragging;

    public ClipContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp, so 32 px at density 2; the border stroke and the progress line take a quarter of
        // it, 8 px.
        handleWidth = (int) (16 * getResources().getDisplayMetrics().density);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new ThumbnailAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && callback != null && manager != null) {
                    int first = manager.findFirstVisibleItemPosition();
                    // The visible span as first index and count: first 3 and last 7 give a count
                    // of 5.
                    callback.onScroll(first, manager.findLastVisibleItemPosition() - first + 1);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GradientDrawable border = new GradientDrawable();
        border.setStroke(handleWidth / 4, Color.parseColor("#FF8A00"));
        // The parts are added after the RecyclerView so they draw over the thumbnails; the
        // progress line is added last, so it is on top.
        frame = addPart(border, 0);
        leftHandle = addPart(null, Color.parseColor("#FF8A00"));
        rightHandle = addPart(null, Color.parseColor("#FF8A00"));
        progress = addPart(null, Color.WHITE);
    }

    private View addPart(GradientDrawable background, int color) {
        View part = new View(getContext());
        if (background != null) {
            part.setBackground(background);
        } else {
            part.setBackgroundColor(color);
        }
        // Only the progress line passes WHITE, so that colour alone gives it the narrow width;
        // placeRange later resets the frame's width.
        addView(part, new LayoutParams(color == Color.WHITE ? handleWidth / 4 : handleWidth, LayoutParams.MATCH_PARENT));
        return part;
    }

    public List<String> getList() {
        return list;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** count empty places for the thumbnails to come. */
    public void initRecyclerList(int count) {
        list.clear();
        for (int i = 0; i < count; i++) {
            list.add("");
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /** A decoded thumbnail; may come from any thread. */
    public void addThumbnail(int index, String path) {
        // Indices outside the list are dropped, for example any index before initRecyclerList has
        // sized it.
        if (index < 0 || index >= list.size()) {
            return;
        }
        list.set(index, path);
        // The list is written on the calling thread, and only the adapter notification is posted
        // to the UI thread.
        post(() -> recyclerView.getAdapter().notifyItemChanged(index));
    }

    /** The video's length, once the strip is laid out: the range starts as the first maxSelection ms. */
    public void updateInfo(long mediaDuration, int size) {
        this.mediaDuration = mediaDuration;
        left = 0;
        // With a width of 1000 px, a duration of 40000 ms and maxSelection 10000, right is 250; a
        // 5000 ms video clamps to 1, so right is 1000.
        right = mediaDuration <= 0 ? getWidth() : getWidth() * Math.min(1f, Config.Companion.getMaxSelection() / (float) mediaDuration);
        recyclerView.getAdapter().notifyDataSetChanged();
        placeRange();
    }

    /** The play position, unless a drag has just moved it (until frozonTime). */
    public void setProgress(long currentPosition, long frozonTime) {
        // frozonTime is wall-clock milliseconds; until then the position a drag set is left alone.
        if (mediaDuration <= 0 || System.currentTimeMillis() < frozonTime) {
            return;
        }
        progress.setTranslationX(getWidth() * Math.min(1f, currentPosition / (float) mediaDuration));
    }

    private long millis(float x) {
        // With a width of 1000 and a duration of 40000, x = 250 gives 10000 ms; before layout the
        // width is 0 and the result is 0.
        return getWidth() <= 0 ? 0 : (long) (x / getWidth() * mediaDuration);
    }

    private void placeRange() {
        leftHandle.setTranslationX(left);
        // The right handle's right edge sits at right, so it is shifted back by one handle width.
        rightHandle.setTranslationX(right - handleWidth);
        frame.setTranslationX(left);
        ViewGroup.LayoutParams params = frame.getLayoutParams();
        // The frame is never narrower than one handle, even when the handles meet.
        params.width = (int) Math.max(handleWidth, right - left);
        frame.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // a touch away from the handles goes on to the thumbnails; its end previews that moment
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callback != null) {
            // An UP seen here belongs to a gesture the thumbnails kept, so it previews its clamped
            // position as final (isFog false).
            callback.onPreviewChang(millis(Math.max(0, Math.min(getWidth(), event.getX()))), false);
        }
        // Taking the down makes every later event of that gesture go to onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && nearHandle(event.getX()) != 0;
    }

    private int nearHandle(float x) {
        // The left handle is tested first, so it wins where the handles overlap; each grab zone
        // spans 1.5 handle widths either way, 48 px at 32 px handles.
        if (Math.abs(x - left) <= handleWidth * 1.5f) {
            return 1;
        }
        return Math.abs(x - right) <= handleWidth * 1.5f ? 2 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        boolean up = event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = nearHandle(x);
        }
        if (dragging == 1) {
            // The handles stay one handle width apart: with right at 250 and a width of 32, left
            // stops at 218.
            left = Math.min(x, right - handleWidth);
        } else if (dragging == 2) {
            right = Math.max(x, left + handleWidth);
        }
        if (dragging != 0) {
            placeRange();
            // The down only picks the handle; moves and the up report the range, with isFog true
            // until the up or cancel.
            if (callback != null && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                callback.onSelectionChang(list.size(), millis(left), millis(right), !up);
            }
        } else if (callback != null) {
            // A touch that reached here without a handle scrubs the preview instead.
            callback.onPreviewChang(millis(x), !up);
        }
        if (up) {
            dragging = 0;
        }
        return true;
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.DKGRAY);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            // Width divided by count: 1000 px over 10 items gives 100 px each; both divisor and
            // result are at least 1.
            image.setLayoutParams(new RecyclerView.LayoutParams(Math.max(1, getWidth() / Math.max(1, list.size())), LayoutParams.MATCH_PARENT));
            String path = list.get(position);
            // Empty paths show no image, so the dark-grey background marks a thumbnail still to
            // come.
            if (path.isEmpty()) {
                image.setImageDrawable(null);
            } else {
                Glide.with(image).load(new File(path)).into(image);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
