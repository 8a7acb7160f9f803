/*
 * Builds a preview of one picture from ImagePreview.getInstance(): the file at the clamped index
 * loaded with Glide, an indicator, optional close, download and share buttons, and click handling.
 * Glide's listener hides the progress area on either outcome, then shows the error placeholder and
 * toast or fades the picture in. download() and share() both work on the picture field.
 */
package com.valrobex.lupingds.library;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.library.tool.file.FileUtil;

import java.io.File;

/**
 * The preview ImagePreview opens: the picture (a GIF moves), its loading progress, a tap to close when
 * enabled, and download (a copy into the public Pictures collection) and share buttons.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    private File picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ImagePreview preview = ImagePreview.getInstance();
        // Clamps index to the list: with one picture and index 3, min(3, 0) gives 0, and the
        // indicator reads 1/1.
        int index = Math.min(preview.index, preview.images.size() - 1);
        // Each entry is treated as a local file path; Glide loads the File, not a URL.
        picture = new File(preview.images.get(index));
        ImageView image = findViewById(R.id.iv_preview);
        ViewGroup progressHolder = findViewById(R.id.fl_progress);
        // With attachToRoot true, inflate returns progressHolder itself, so progress is the holder
        // rather than the inflated layout.
        View progress = preview.progressLayoutId == 0 ? null
                : LayoutInflater.from(this).inflate(preview.progressLayoutId, progressHolder, true);
        TextView indicator = findViewById(R.id.tv_indicator);
        // The text is set even when the indicator stays hidden.
        indicator.setText((index + 1) + "/" + preview.images.size());
        if (preview.showIndicator) {
            indicator.setBackgroundResource(preview.indicatorShapeResId);
            indicator.setVisibility(View.VISIBLE);
        }
        // Each button is shown or hidden by its flag, but its listener is attached either way.
        show(R.id.tv_close, preview.showCloseButton, v -> finish());
        show(R.id.tv_download, preview.showDownButton, v -> download());
        show(R.id.tv_share, preview.showShareButton, v -> share());
        // The click listener runs before any close, while the activity is still open.
        image.setOnClickListener(v -> {
            if (preview.bigImageClickListener != null) {
                preview.bigImageClickListener.onClick(this, v, index);
            }
            if (preview.enableClickClose) {
                finish();
            }
        });
        // Returning true consumes the long press; with no listener it returns false and the press
        // goes on to normal handling.
        image.setOnLongClickListener(v -> preview.bigImageLongClickListener != null
                && preview.bigImageLongClickListener.onLongClick(this, v, index));
        Glide.with(this).load(picture).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressHolder.setVisibility(View.GONE);
                // Returning true when a placeholder is set keeps Glide from applying its own error
                // drawable over it; with none, false lets Glide handle the failure.
                if (preview.errorPlaceHolder != 0) {
                    image.setImageResource(preview.errorPlaceHolder);
                }
                if (preview.showErrorToast) {
                    Toast.makeText(ImagePreviewActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
                return preview.errorPlaceHolder != 0;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Progress jumps straight to 100 and then finish, only after loading is done; no
                // intermediate values are reported here.
                if (progress != null && preview.progressListener != null) {
                    preview.progressListener.progress(progress, 100);
                    preview.progressListener.finish(progress);
                }
                progressHolder.setVisibility(View.GONE);
                // Alpha 0 then animating to 1 fades the picture in over zoomTransitionDuration,
                // 200 ms by default; returning false lets Glide set the drawable on the view.
                image.setAlpha(0f);
                image.animate().alpha(1f).setDuration(preview.zoomTransitionDuration);
                return false;
            }
        }).into(image);
    }

    private void show(int id, boolean visible, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(listener);
    }

    /** A copy of the picture in the public Pictures collection, where the gallery shows it. */
    Uri download() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        String name = picture.getName();
        // The lower-cased text after the last dot gives the MIME type: photo.JPG gives jpg and
        // image/jpeg. A name with no dot passes the whole name; when no type matches, image/png is
        // used.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        values.put(MediaStore.Images.Media.MIME_TYPE, type != null ? type : "image/png");
        // RELATIVE_PATH is set only from Android 10 (Q), where the column exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // insert creates the media entry whose Uri FileUtil then writes the picture's bytes into.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        boolean saved = FileUtil.copySandFileToExternalUri(this, picture.getAbsolutePath(), uri);
        Toast.makeText(this, saved ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
        // The Uri only when the copy succeeded, else null.
        return saved ? uri : null;
    }

    private void share() {
        // The authority, package name plus ".fileProvider", must match a FileProvider declared for
        // the app whose paths cover the picture's folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", picture);
        // The read grant lets the receiving app open the content Uri.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, "分享到"));
    }
}
