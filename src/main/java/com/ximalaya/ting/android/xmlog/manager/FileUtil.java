package com.ximalaya.ting.android.xmlog.manager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileUtil {

    /**
     * The files (not folders) in dir, oldest first; null when dir does not exist.
     */
    public static List<File> getAllFile(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return new ArrayList<>(Arrays.asList(files));
    }
}
