package com.ximalaya.ting.android.xmlog.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The log files of one folder: lines are appended to the current file, which is closed for upload
 * once it reaches MAX_FILE_BYTES. While uploads fail the folder is kept under MAX_DIR_BYTES by
 * deleting the oldest files.
 */
public class Xlog {

    static final long MAX_FILE_BYTES = 48 * 1024;
    static final long MAX_DIR_BYTES = 2 * 1024 * 1024;

    private static String logDir;
    private static File current;
    private static int sequence;

    public static synchronized void setLogDir(String dir) {
        logDir = dir;
        current = null;
    }

    /**
     * Appends the lines to the current file and returns the files that became full, for upload.
     */
    public static synchronized List<File> append(List<String> lines) throws IOException {
        List<File> full = new ArrayList<>();
        if (logDir == null || lines.isEmpty()) {
            return full;
        }
        File dir = new File(logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        for (String line : lines) {
            if (current == null || !current.exists()) {
                current = new File(dir, System.currentTimeMillis() + "_" + (++sequence) + ".xlog");
            }
            try (FileOutputStream out = new FileOutputStream(current, true)) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
            if (current.length() >= MAX_FILE_BYTES) {
                full.add(current);
                current = null;
            }
        }
        return full;
    }

    public static synchronized void checkLogDir() {
        List<File> files = FileUtil.getAllFile(logDir);
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (File file : files) {
            if (total <= MAX_DIR_BYTES) {
                break;
            }
            total -= file.length();
            if (file.equals(current)) {
                current = null;
            }
            file.delete();
        }
    }
}
