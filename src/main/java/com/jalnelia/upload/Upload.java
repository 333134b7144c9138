package com.jalnelia.upload;

import com.jalnelia.upload.model.Config;
import com.jalnelia.upload.model.FetchResponse;
import com.jalnelia.upload.model.FileKey;

import java.io.File;
import java.util.Map;

/**
 * Upload operations backed by an SDK that has to be set up with initUploadSdk before use and
 * released with destroyUploadSdk.
 */
public interface Upload {
    interface Callback {
        /**
         * Progress for one upload, keyed by its file key, as a percentage.
         */
        void reportProgress(String fileKey, int percent);
    }

    boolean initUploadSdk(File cacheDir, Config cfg);

    void registerProgress(Callback callback);

    void destroyUploadSdk();

    FetchResponse fetchFile(FileKey fk);

    /**
     * Uploads are identified by local file path, both for cancelling and for resuming.
     */
    int cancelUpload(String filePath);

    int uploadFile(String filePath, Map<String, String> extParams);

    int uploadTakePicturesFile(String filePath, String fileType, String service, String storageAddr, String userId, String bizType, String remark);

    int uploadCloudDiskFile(String filePath, String fileSaveName, String folderPath, String companyHeaders, String tokenHeaders, String busCatalog, String busCode, String busCodeModule);

    int uploadLogFile(String filePath, String fileId, String userId, String logType, String bizType, String searchType, String companyHeaders, String tokenHeaders, String busCode, String busCodeModule);
}
