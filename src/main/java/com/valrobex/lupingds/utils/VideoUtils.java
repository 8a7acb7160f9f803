/*
 * Reads a local video's duration in milliseconds and its pixel width and height, returned as a
 * three-element array in that order. Default dimensions of 1080 by 1920 cover metadata that cannot
 * be parsed, and a zero duration with the same dimensions is returned when the file cannot be read
 * at all.
 */
package com.valrobex.lupingds.utils;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VideoUtils {
    /**
     * 获取本地视频文件的时长(毫秒)、宽、高
     */
    public static long[] getLocalVideoDuration(String mUri) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(mUri);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            String Width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // The rotation is only logged; width and height are returned as stored, without
            // swapping for a rotated video.
            String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            long int_height = 1920;
            long int_width = 1080;
            try {
                int_height = Long.parseLong(height);
                int_width = Long.parseLong(Width);
            } catch (NumberFormatException e) {
                int_height = 1920;
            }
            Log.e("VideoUtils", "width=" + Width + "height=" + height + "rotation=" + rotation + "名称=" + new File(mUri).getName());

            long[] arrry = new long[3];
            // A missing or non-numeric duration throws here and leads to the default array below.
            arrry[0] = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            arrry[1] = int_width;
            arrry[2] = int_height;
            return arrry;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { mmr.release(); } catch (IOException ignored) { } // release() throws since API 29
        }
        long[] arrry = new long[3];
        arrry[0] = 0;
        arrry[1] = 1080;
        arrry[2] = 1920;
        return arrry;
    }

}
