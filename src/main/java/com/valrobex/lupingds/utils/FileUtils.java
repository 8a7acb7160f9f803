/*
 * Utility methods for app-specific storage and local videos. Files are named from a millisecond
 * timestamp, and createFile makes its directory through createDir before making a file that does
 * not collide with an existing one. Directory trees are flattened by getFiles and sorted by
 * listFileSortByModifyTime, and streams are copied in chunks by copyLarge. Video duration and
 * one-per-second thumbnails are read with MediaMetadataRetriever, which is released in every path.
 * All timestamp names go through one static Date and formatter that every call reuses.
 */
package com.valrobex.lupingds.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.elmemex.base.ads.LogUtils;
import com.valrobex.lupingds.interfaces.CapturesCallback;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    private static String TAG = FileUtils.class.getSimpleName();
    private static Date date = new Date();
    /**
     * The pattern gives a name such as 20240101_093005123, with millisecond precision, so two
     * calls in the same millisecond give the same name.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());

    public static String getDateName() {
        return getDateName(null);
    }

    /**
     * An empty or null prefix gives the bare timestamp; prefix "rec" gives "rec_" followed by the
     * timestamp.
     */
    public static String getDateName(String prefix) {
        date.setTime(System.currentTimeMillis());
        String dateRet = dateFormat.format(date);
        if (!TextUtils.isEmpty(prefix)) {
            dateRet = prefix + "_" + dateRet;
        }
        return dateRet;
    }



    /**
     * Creates a file named <code>name</code> inside the directory <code>toFile</code>. If the directory
     * does not exist, it will be created. If the file already exists, "1" is prepended to the name.
     *
     * @param toFile directory to create the file in.
     * @param name   name of the file.
     * @return the created file if created successfully else null.
     */
    public static File createFile(final File toFile, String name) {
        // A null directory skips everything and returns null.
        if (toFile != null) {
            // The result is not checked here; if the directory is still missing, createNewFile
            // throws IOException and the method returns null.
            createDir(toFile);
            //创建完文件，看一下文件是否能写
            final File file = new File(toFile,name);
            if (!file.exists()) {
                try {
                    boolean ret = file.createNewFile();
                    if (ret) {
                        Log.i(TAG, "The file was successfully created! - " + file.getAbsolutePath());
                    } else {
                        Log.i(TAG, "The file exist! - " + file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Failed to create the file.", e);
                    return null;
                }
                // An unwritable file is only logged and is still returned.
                if (!file.canWrite()) {
                    Log.e(TAG, "The file can not be written.");
                }
                return file;
            } else { /* Rename existing file */
                Log.e(TAG,"File already exists!! Please rename file!");
                Log.i(TAG,"Renaming file");
                // Recursion prepends one more "1" per collision until a free name is found, e.g.
                // "a.mp4" taken gives "1a.mp4", then "11a.mp4".
                return createFile(toFile,"1" + name);
            }
        }
        return null;
    }

    /**
     * Creates the directory named by this file, creating missing parent directories if necessary.
     *
     * @param toFile The files dirs to creates.
     * @return the given file, or null if it could not be created.
     */
    public static File createDir(final File toFile) {
        if (toFile != null) {
            // An existing path counts as success even if it is a regular file rather than a
            // directory.
            if (toFile.exists()) {
                Log.d(TAG,"Dir already exists");
                return toFile;
            } else {
                try {
                    // mkdirs returns false both on failure and when nothing was created, so either
                    // case ends in the null return below.
                    boolean ret = toFile.mkdirs();
                    if (ret) {
                        Log.d(TAG,"Dirs are successfully created");
                        return toFile;
                    } else {
                        Log.e(TAG,"Dirs are NOT created! Please check permission write to external storage!");
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }

        Log.e(TAG,"File is null or unable to create dirs");
        return null;
    }

    public static File getFilesDir(Context context) {
        // The empty type name gives the root of the app's external files directory; the platform
        // returns null when shared storage is unavailable.
        return context.getExternalFilesDir("");
    }

    public static File getCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getCapturesDir(Context context) {
        // Only the last path level is created with mkdir, and its result is not checked.
        File cacheFile = new File(context.getExternalCacheDir(), "Captures");
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }
        return cacheFile;
    }

    public static File getApksDir(Context context) {
        // Returns a path under the external files root without creating it; pass it to createDir
        // before writing into it.
        return new File(getFilesDir(context), Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getMoviesDir(Context context) {
        return new File(getFilesDir(context), Environment.DIRECTORY_MOVIES);
    }

    public static File getPicturesDir(Context context) {
        return new File(getFilesDir(context), Environment.DIRECTORY_PICTURES);
    }

    /**
     * 列出目录下所有文件，按修改时间从新到旧排序
     *
     * @param path 目录路径
     */
    public static List<File> listFileSortByModifyTime(String path) {
        // getFiles returns the list it is given, so the list here is never null, only possibly
        // empty.
        List<File> list = getFiles(path, new ArrayList<>());

        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    // Older files compare as greater, so the newest comes first: modification
                    // times 100 and 200 give the order 200, 100.
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }

                }
            });

        }

        return list;
    }

    /**
     * Walks the tree depth first and appends only regular files to the given list, which is both
     * filled and returned; a path that is not a directory leaves the list unchanged.
     */
    public static List<File> getFiles(String realpath, List<File> files) {
        File realFile = new File(realpath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            // listFiles returns null on an I/O error or when the directory cannot be read.
            if (subfiles == null) {
                return files;
            }
            for (File file : subfiles) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath(), files);
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }

    public static boolean copyFile(FileDescriptor fileToCopy, File newFile)
            throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream out = null;
        try {
            inputStream = new FileInputStream(fileToCopy);
            out = new FileOutputStream(newFile);
            long count = copyLarge(inputStream, out);
            // An empty source leaves an empty newFile behind but reports false.
            if (count <= 0) {
                LogUtils.e("Nothing was copied!");
                return false;
            }

            return true;
        } catch (Exception exception){
            LogUtils.e(exception);
        } finally {
            if(inputStream!=null){
                inputStream.close();
            }
            if(out!=null){
                out.close();
            }
        }
        return false;
    }

    public static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;


    public static long copyLarge(final InputStream input, final OutputStream output)
            throws IOException {
        return copyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    public static long copyLarge(final InputStream input, final OutputStream output, final byte[] buffer)
            throws IOException {
        long count = 0;
        int n = 0;
        // Each read may fill less than the buffer, so only the first n bytes are written; the long
        // count allows totals beyond the int range.
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * For a directory, everything inside it is removed but the directory itself is kept.
     */
    public static void deleteFile(File file) {
        if(file==null){
            return;
        }
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                for (File child : files) {
                    if (child.isDirectory()) {
                        // Child directories are emptied first, because File.delete fails on a
                        // non-empty directory.
                        deleteFile(child);
                    }
                    if (!child.delete()) {
                        // A child that cannot be deleted now is scheduled for removal when the JVM
                        // exits.
                        child.deleteOnExit();
                    }
                }
            } else {
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }
        }
    }

    public static void renameFile(String filePath, String newFilePath) {
        File old = new File(filePath);
        File newFile = new File(newFilePath);
        // The boolean result of renameTo is ignored, so the caller is not told if the rename
        // fails.
        old.renameTo(newFile);
    }

    public static String removeFileExtension(String filePath) {
        if (filePath.contains(".")) {
            // Cuts at the last dot anywhere in the string, e.g. "a/b.c.mp4" becomes "a/b.c".
            filePath = filePath.substring(0, filePath.lastIndexOf("."));
        }
        return filePath;
    }

    /**
     * return file size
     *
     * @param path path
     * @return File size (M)
     */
    public static String getFileSize(String path) {
        long bytes = new File(path).length();
        // Converts bytes to mebibytes with up to two decimals, e.g. 1572864 bytes gives "1.5 M"; a
        // missing file has length 0 and gives "0 M".
        return new DecimalFormat("#.##").format(bytes / (1024f * 1024f)) + " M";
    }

    public static long getVideoDuration(Context context, String mediaPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            // The path is parsed as a Uri, so both content Uris and plain paths are passed to the
            // retriever.
            mmr.setDataSource(context, Uri.parse(mediaPath));
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The value is in milliseconds; a missing key, a parse failure or an unreadable source
            // all fall through to 0.
            return Long.parseLong(duration);
        } catch (Exception e) {
        } finally {
            try { mmr.release(); } catch (IOException ignored) { } // release() throws since API 29
        }
        return 0L;
    }

    /**
     * 逐秒获取视频帧的缩略图
     *
     * @param fileName 文件
     * @param callBack 帧回调
     */
    public static void getFrames(String fileName, CapturesCallback callBack) {
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Runs synchronously on the calling thread and decodes every frame before returning.
            mMediaMetadataRetriever.setDataSource(fileName);
            final String duration = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Log.e(TAG, "duration = " + duration);
            // A missing or non-numeric duration throws here; the exception reaches the caller
            // after the retriever is released.
            int totalTime = Integer.parseInt(duration);
            // interval * 1 second.
            for (int i = 0; i < totalTime / 1000; i++) {
                long start2 = System.nanoTime();
                Log.d(TAG, "getFrameAtTime time = " + i);
                // getFrameAtTime takes microseconds, so second i becomes i × 1,000,000.
                Bitmap bitmap1 = mMediaMetadataRetriever.getFrameAtTime((long) i * 1000 * 1000);
                // A second whose frame cannot be decoded is skipped.
                if (bitmap1 == null) {
                    continue;
                }
                // Each side is reduced to one eighth, e.g. 1920×1080 becomes 240×135.
                Bitmap bitmap = Bitmap.createScaledBitmap(bitmap1, bitmap1.getWidth() / 8, bitmap1.getHeight() / 8, false);
                // The full-size frame is recycled straight away; the callback receives only the
                // scaled copy, together with its second index.
                bitmap1.recycle();
                long end2 = System.nanoTime();
                long diff = (end2 - start2);
                Log.d(TAG, "cost time in millis = " + diff * 1.0f / (1000 * 1000));
                if (callBack != null) {
                    callBack.onComplete(i, bitmap);
                }
            }
        } finally {
            try { mMediaMetadataRetriever.release(); } catch (IOException ignored) { } // release() throws since API 29
        }
    }

}
