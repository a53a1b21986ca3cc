package com.ximalaya.ting.android.xmlog.action;

import java.io.File;
import java.util.List;

/**
 * Sends the logger's files to the collector. The logger writes its files into getFileDir and
 * hands over the files it has finished with uploadFileList, when canUpdate allows it.
 */
public interface IUploadHandler {

    boolean canUpdate();

    String getCacheDir();

    String getFileDir();

    String getUploadDir();

    void uploadFileList(List<File> files);
}
