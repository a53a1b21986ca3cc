/*
 * File helpers for checking external storage, measuring and deleting directory trees, and saving a
 * remote image to a path. getFolderSize and deleteFile(File) walk a tree recursively;
 * downloadImage fetches the image through Glide as a file and hands it to copyFile. downloadImage
 * and copyFile report failure as false and log it.
 */
package com.ximalaya.ting.android.car.device;

import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.ximalaya.ting.android.car.base.util.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class FileUtils {

    private static final String TAG = "d";

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static long getFolderSize(File directory) {
        long length = 0;
        // Null or missing input counts as size 0; a plain file returns its own length.
        if (directory == null || !directory.exists()) {
            return length;
        }
        if (!directory.isDirectory()) {
            length = directory.length();
            return length;
        }
        File[] files = directory.listFiles();
        String error = null;
        // listFiles returns null when the directory can't be read; its size then counts as 0.
        if (files == null) {
            // null if security restricted
            if (!directory.exists()) {
                error = directory + " does not exist";
            } else if (!directory.isDirectory()) {
                error = directory + " is not a directory";
            }
            return 0; // error case
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                // Recursion sums nested files, e.g. a 10-byte file plus a subfolder holding a
                // 5-byte file gives 15.
                length += getFolderSize(file);
            } else {
                length += file.length();
            }
        }
        return length;
    }

    public static boolean deleteFile(File directory) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            // Children go first because File.delete only removes an empty directory.
            for (File f : files) {
                deleteFile(f);
            }
            // Any path containing "download" anywhere is kept, so a directory still holding such a
            // file stays too; true is returned whatever delete() reports.
            if (directory != null && !directory.getPath().contains("download")) {
                //不删除download目录下的文件
                directory.delete();
            }
        } else {
            if (directory != null && !directory.getPath().contains("download")) {
                //不删除download目录下的文件
                directory.delete();
            }
        }
        return true;
    }


    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing path counts as success; otherwise this is File.delete's result, which fails on
        // a non-empty directory.
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    public static boolean downloadImage(String url, String filePath) {
        boolean isSuccess = true;
        File source = null;
        try {
            // get() blocks this thread until Glide has the image as a local file.
            source = Glide.with(AppContext.getContext()).asFile().load(url).submit().get();
            File target = new File(filePath);

            isSuccess = copyFile(source, target);
        } catch (ExecutionException e) {
            Log.i(TAG,"FileUtils,downloadImage:ExecutionException error "+e.getMessage());
            isSuccess = false;
        } catch (InterruptedException e) {
            Log.i(TAG,"FileUtils,downloadImage: InterruptedException error " + e.getMessage());
            isSuccess = false;
        }

        return isSuccess;
    }

    public static boolean copyFile(File fromFile, File toFile) {
        boolean isSuccess = true;
        FileInputStream in = null;
        FileOutputStream out = null;
        //start copy
        try {
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);

            byte[] bytesIn = new byte[1024];
            int read = 0;
            // Copies in 1 KB chunks until read returns -1 at end of file; the output stream
            // creates or truncates the target.
            while ((read = in.read(bytesIn)) > 0) {
                out.write(bytesIn, 0, read);
            }
        } catch (Exception e) {
            Log.i(TAG,"FileUtils,copy: fail " + e.getMessage());
            isSuccess = false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                isSuccess =false;
                Log.i(TAG,"FileUtils,copy: IOException fail 2 "+e.getMessage());
            }
        }
        return isSuccess;
    }
}
