package com.ximalaya.ting.android.xmlog.manager;

import com.ximalaya.ting.android.xmlog.action.IUploadHandler;

/**
 * How XmLogger keeps its logs: written to files or not, each line written at once (sync) or
 * buffered until a flush, and who uploads the files. Files are plain text: encryption is not
 * offered by this logger, so setEncryptEnable only accepts the app's false.
 */
public class XmLogConfig {

    final boolean syncEnable;
    final boolean writeFileEnable;
    final IUploadHandler uploadHandler;

    private XmLogConfig(Builder builder) {
        syncEnable = builder.syncEnable;
        writeFileEnable = builder.writeFileEnable;
        uploadHandler = builder.uploadHandler;
    }

    public boolean isSyncEnable() {
        return syncEnable;
    }

    public boolean isWriteFileEnable() {
        return writeFileEnable;
    }

    public IUploadHandler getUploadHandler() {
        return uploadHandler;
    }

    public static class Builder {
        private boolean syncEnable;
        private boolean writeFileEnable = true;
        private IUploadHandler uploadHandler;

        public Builder setSyncEnable(boolean syncEnable) {
            this.syncEnable = syncEnable;
            return this;
        }

        public Builder setWritFileEnable(boolean writeFileEnable) {
            this.writeFileEnable = writeFileEnable;
            return this;
        }

        public Builder setEncryptEnable(boolean encryptEnable) {
            if (encryptEnable) {
                throw new UnsupportedOperationException("log files are written as plain text");
            }
            return this;
        }

        public Builder setUploadHandler(IUploadHandler uploadHandler) {
            this.uploadHandler = uploadHandler;
            return this;
        }

        public XmLogConfig build() {
            return new XmLogConfig(this);
        }
    }
}
