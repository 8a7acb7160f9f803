// Stand-in for FfmpegTool (com.esay.ffmtool), which no registry here serves: the members the app calls, running
// Debian's ffmpeg program to write a video's frames as pictures.
package com.esay.ffmtool;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class FfmpegTool {
    private static FfmpegTool instance;
    private ImageDecodeing imageDecodeing;

    public interface ImageDecodeing {
        /** One frame written: its picture file and its index (the second it was taken at). */
        void sucessOne(String path, int index);
    }

    public static synchronized FfmpegTool getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegTool();
        }
        return instance;
    }

    public void setImageDecodeing(ImageDecodeing imageDecodeing) {
        this.imageDecodeing = imageDecodeing;
    }

    /**
     * Writes one frame a second, from second start on, at most count of them, as dir/&lt;index&gt;.jpg, and
     * reports each. Frames past the video's end are not there and are not reported. Blocks until done.
     */
    public void decodToImageWithCall(String video, String dir, int start, int count) {
        new File(dir).mkdirs();
        try {
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-ss", String.valueOf(start),
                    "-i", video, "-vf", "fps=1,scale=160:-2", "-frames:v", String.valueOf(count),
                    "-start_number", String.valueOf(start), dir + File.separator + "%d.jpg")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.waitFor();
        } catch (IOException e) {
            Log.e("FfmpegTool", "ffmpeg did not run", e);
            return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        for (int i = start; i < start + count; i++) {
            File frame = new File(dir, i + ".jpg");
            if (frame.isFile() && imageDecodeing != null) {
                imageDecodeing.sucessOne(frame.getAbsolutePath(), i);
            }
        }
    }
}
