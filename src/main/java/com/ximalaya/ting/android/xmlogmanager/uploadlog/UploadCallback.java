package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import java.io.File;
import java.util.List;

/**
 * Told of each batch of log files before it is sent.
 */
public interface UploadCallback {

    void onUpload(List<File> files);
}
