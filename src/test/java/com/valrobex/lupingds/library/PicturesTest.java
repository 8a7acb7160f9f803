/*
 * Tests the image preview with a real PNG in the app's Pictures folder. picture() draws a 40x30
 * solid-colour bitmap and compresses it to disk, which needs native graphics mode to produce real
 * image data. The test configures ImagePreview, takes the Intent that start() recorded instead of
 * launching it, and builds ImagePreviewActivity from that Intent. It then waits for the image to
 * load and checks the buttons and the tap-to-close behaviour.
 */
package com.valrobex.lupingds.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.elmemex.base.AgreementActivity;
import com.elmemex.base.Waits;
import com.valrobex.lupingds.R;
import com.valrobex.lupingds.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Tab 3's parts: the grid's check boxes in edit mode, and the preview of a real picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {
    /**
     * JUnit creates a fresh test instance per test, so each test gets its own host activity.
     */
    private final Activity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();

    private File picture(String name) throws Exception {
        File dir = FileUtils.getPicturesDir(activity);
        dir.mkdirs();
        File file = new File(dir, name);
        // ARGB_8888 with one fill colour gives a small, valid PNG that the preview can decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2F7BF6);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void thePreviewShowsThePictureAndClosesOnATap() throws Exception {
        File file = picture("ScreenCapture_1.png");
        List<Integer> clicks = new ArrayList<>();
        ImagePreview.getInstance().setContext(activity).setIndex(0).setImage(file.getAbsolutePath())
                .setEnableClickClose(true).setShowDownButton(true).setShowShareButton(true)
                .setBigImageClickListener((a, v, position) -> clicks.add(position)).start();
        // Robolectric records the Intent from start() rather than opening the page, so the test
        // must build the activity itself from that Intent.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), opened.getComponent().getClassName());

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened).setup().get();
        ImageView image = preview.findViewById(R.id.iv_preview);
        // The image loads asynchronously, so the test waits until the ImageView has a drawable.
        Waits.until(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_download).getVisibility());
        // With click-to-close enabled, the close button is expected to be hidden and the download
        // button shown.
        assertEquals(View.GONE, preview.findViewById(R.id.tv_close).getVisibility());

        // One tap must reach the listener with index 0 and also finish the page.
        image.performClick();
        assertEquals(List.of(0), clicks);
        assertTrue(preview.isFinishing());
    }
}
