/*
 * Binds a list of Video entries to picture cells. Each cell shows the title, an image that Glide
 * loads from the local file path in getImage, and a check mark reflecting isSelect. showCheckBox
 * switches the whole list between browse and edit mode and rebinds every row. The adapter keeps
 * the caller's list itself, so changes to that list show once the adapter is notified.
 */
package com.valrobex.lupingds.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.bean.Video;

import java.io.File;
import java.util.List;

/**
 * Tab 3's grid of screenshots and GIFs. In edit mode each picture shows its check box, and a tap chooses it
 * (onItemDeleteClick); otherwise a tap opens it (onItemClick).
 */
public class PictureListAdapter extends RecyclerView.Adapter<PictureListAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemDeleteClick(int position);

        void onItemClick(int position);
    }

    private final List<Video> list;
    private final Activity activity;
    private final OnItemClickListener listener;
    /**
     * Edit mode, applied to all rows at once.
     */
    private boolean showCheckBox;

    public PictureListAdapter(List<Video> list, Activity activity, OnItemClickListener listener) {
        this.list = list;
        this.activity = activity;
        this.listener = listener;
    }

    public void showCheckBox(boolean show) {
        showCheckBox = show;
        // Every row's check visibility and tap behaviour depend on the flag, so all rows are
        // rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Video picture = list.get(position);
        holder.name.setText(picture.getTitle());
        // Glide is tied to the activity's lifecycle, so pending loads stop when the activity is
        // destroyed.
        Glide.with(activity).load(new File(picture.getImage())).into(holder.image);
        holder.check.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // A selected picture shows the checked icon; the others show the empty circle shape.
        holder.check.setImageResource(picture.isSelect() ? R.mipmap.icon_check_select : R.drawable.shape_circle_check);
        // The position is read at tap time rather than bind time, so it stays right after rows
        // move. It is NO_POSITION (-1) while the row is being removed.
        holder.check.setOnClickListener(v -> listener.onItemDeleteClick(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            // The mode is read at tap time. showCheckBox rebinds every row anyway, so what is
            // shown and how a tap acts always agree.
            if (showCheckBox) {
                listener.onItemDeleteClick(holder.getAdapterPosition());
            } else {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three views of item_picture so binding does not search the layout each time.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView check;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_picture);
            check = itemView.findViewById(R.id.iv_check);
            name = itemView.findViewById(R.id.tv_picture_name);
        }
    }
}
