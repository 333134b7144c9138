/*
 * Declares the upload interface: initUploadSdk takes a cache directory and a Config and reports
 * success as a boolean, registerProgress installs a Callback, and the cancel and upload methods
 * return int results. A file path string is the identifier passed to cancelUpload, to every upload
 * method and to Callback.reportProgress, while destroyUploadSdk takes no arguments.
 */
package com.jalnelia.upload;

import com.jalnelia.upload.model.Config;
import com.jalnelia.upload.model.FetchResponse;
import com.jalnelia.upload.model.FileKey;

import java.io.File;
import java.util.Map;

public interface Upload {
    interface Callback {
        /**
         * Progress for one upload, keyed by its file path, as a percentage.
         */
        void reportProgress(String filePath, int percent);
    }

    boolean initUploadSdk(File cacheDir, Config cfg);

    void registerProgress(Callback callback);

    void destroyUploadSdk();

    FetchResponse fetchFile(FileKey fk);

    int cancelUpload(String filePath);

    int uploadFile(String filePath, Map<String, String> extParams);

    int uploadTakePicturesFile(String filePath, String userId, String fileKey, String telephone, String fileName, String fileSize, String userName);

    int uploadCloudDiskFile(String filePath, String userId, String fileKey, String telephone, String fileName, String fileSize, String dirId, String userName);

    int uploadLogFile(String filePath, String userId, String orderId, String fileKey, String telephone, String createTime, String sysver, String version, String model, String userName);
}
