/*
 * Runs a resumable, chunked file uploader with a single background loop thread. Callers of
 * uploadFile or its wrappers have their headers checked and normalized, place the request in a
 * one-entry slot, and block until the loop stores it in UploadDB and in the in-memory map and
 * answers through uploadToken. About every 100 ms the loop drains that slot and any pending
 * cancel, ticks every record's wait counter, and uploads the first due record. An upload gets
 * credentials from getCA, optionally probes a try-upload URL, then POSTs byte ranges and advances
 * by the range the server reports; failures double the record's wait. initUploadSdk must run
 * before uploads, because it reloads saved records and starts the thread.
 */
package com.jalnelia.upload.control;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnovio.proxy.Services;
import com.jalnelia.upload.Upload;
import com.jalnelia.upload.enums.RatioStatus;
import com.jalnelia.upload.enums.UploadStateCode;
import com.jalnelia.upload.enums.XDetailPlatform;
import com.jalnelia.upload.enums.XFileType;
import com.jalnelia.upload.model.CAData;
import com.jalnelia.upload.model.Config;
import com.jalnelia.upload.model.FetchResponse;
import com.jalnelia.upload.model.FileKey;
import com.jalnelia.upload.model.SimpleResponse;
import com.jalnelia.upload.util.HttpRequest;
import com.jalnelia.upload.util.Logger;
import com.jalnelia.upload.util.MD5;
import com.jalnelia.upload.util.UploadConstants;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UploadImpl implements Upload {
    /**
     * A single instance is shared by getCA, fetchFile and the chunk loop. Each sets its own
     * headers just before sending and reads the response body back from the same object right
     * after.
     */
    private HttpRequest httpRequest = new HttpRequest();
    private Config mConfig;
    private String mCAProxyUrl;
    private String mUploaderUrl;
    private String mFileServiceUrl;

    /**
     * Only source of the per-request salt in getCA.
     */
    private Random random = new SecureRandom();

    /**
     * Set true only after initUploadSdk has started the loop, and reset by destroyUploadSdk. Until
     * then uploadFile and cancelUpload return UPLOAD_SDK_NOT_INIT.
     */
    private boolean init_sdk = false;

    // shared 32-byte key used to derive the request token (placeholder)
    private byte[] secret_key = new byte[32];

    /**
     * Set by registerProgress and called from the loop thread. While it is null, no progress is
     * reported.
     */
    private Callback mCb = null;

    /**
     * Result holder that also serves as a wait/notify monitor. uploadToken uses 1 to mean "no
     * answer yet".
     */
    private class Token {
        private int mResult = 0;

        Token() {
        }

        int getResult() {
            return mResult;
        }

        void setResult(int result) {
            mResult = result;
        }
    }

    private final Token uploadToken = new Token();

    /**
     * Keyed by file path and mirroring the UploadDB rows still to be uploaded. The loop scans it
     * for due records and removes entries on completion or cancel.
     */
    private Map<String, UploadDB.ResumeRecord> mFileRecord = new ConcurrentHashMap<>();

    private UploadDB mUploadDB;

    /**
     * One-entry hand-off from a calling thread to the loop thread. An empty file_path means the
     * slot is free.
     */
    private class UploadParams {
        String file_path                = "";
        Map<String, String> ext_headers;

        UploadParams() {
        }
    }

    private final UploadParams uploadParams = new UploadParams();

    private ReadWriteLock mCancelLock = new ReentrantReadWriteLock();
    /**
     * Path awaiting cancellation, with an empty string meaning none. cancelUpload sets it and
     * checkCancelRequest clears it.
     */
    private String mCancelPath = "";

    private final Token cancelToken = new Token();

    /**
     * Handles a pending cancel whatever path it names: deletes its row and map entry and clears
     * the request. Returns true only when the cancelled path equals currentPath, which lets the
     * chunk loop stop the file it is sending. With nothing pending it returns early and notifies
     * no one.
     */
    private boolean checkCancelRequest(String currentPath) {
        boolean ret = false;
        mCancelLock.readLock().lock();
        try {
            if (mCancelPath.isEmpty()) {
                return ret;
            }

            mUploadDB.deleteResume(mCancelPath);
            mFileRecord.remove(mCancelPath);
            if (mCancelPath.equals(currentPath)) {
                ret = true;
            }
            mCancelPath = "";
        } finally {
            mCancelLock.readLock().unlock();
        }

        // Notified only after mCancelPath has been emptied. cancelUpload is synchronized, so at
        // most one thread waits here.
        synchronized (cancelToken) {
            cancelToken.notify();
        }

        return ret;
    }

    private ReadWriteLock mUploadLock = new ReentrantReadWriteLock();

    /**
     * Consumes the request slot on the loop thread and answers the blocked caller through
     * uploadToken. Returns true only when the path already had a record with different content;
     * the chunk loop then stops whatever it is sending. An empty slot returns false with no answer
     * sent.
     */
    private boolean checkUploadParams() {
        boolean ret = false;
        mUploadLock.readLock().lock();
        try {
            if (uploadParams.file_path.isEmpty()) {
                return ret;
            }

            // Missing or empty files give a value of 0 or less. The caller gets
            // UPLOAD_FAILURE_FILE and nothing is stored.
            int file_size = checkFileValid(uploadParams.file_path);
            if (file_size <= 0) {
                Logger.ERROR(String.format(Locale.US, "file=%s is invalid, return failure", uploadParams.file_path));
                uploadParams.file_path = "";
                synchronized (uploadToken) {
                    uploadToken.setResult(UploadStateCode.UPLOAD_FAILURE_FILE);
                    uploadToken.notify();
                }
                return ret;
            }

            // The hash is computed on the loop thread while the caller waits, so a large file
            // delays the answer.
            String md5 = MD5.md5File(uploadParams.file_path);
            UploadDB.ResumeRecord record = mFileRecord.get(uploadParams.file_path);
            if (record != null) {
                // The same path with unchanged content is already queued, so the request is
                // answered as a success and the existing progress is kept.
                if (md5.equals(record.md5)) {
                    uploadParams.file_path = "";
                    synchronized (uploadToken) {
                        uploadToken.setResult(UploadStateCode.UPLOAD_SUCCESS);
                        uploadToken.notify();
                    }
                    return ret;
                }

                // The content has changed, so the old row and its session and offset are dropped
                // and the file is queued again from scratch.
                ret = true;

                mUploadDB.deleteResume(uploadParams.file_path);
                mFileRecord.remove(uploadParams.file_path);
            }

            // Headers are stored as JSON so they survive restarts. uploadFile(record) parses them
            // back.
            JSONObject ext_headers = new JSONObject();
            for (Map.Entry<String, String> entry : uploadParams.ext_headers.entrySet()) {
                ext_headers.put(entry.getKey(), entry.getValue());
            }

            // ResumeRecord is an inner class of UploadDB, so it needs the mUploadDB instance to
            // construct.
            UploadDB.ResumeRecord resumeRecord = mUploadDB.new ResumeRecord();

            resumeRecord.file_path = uploadParams.file_path;
            resumeRecord.ext_headers_json = ext_headers.toString();
            resumeRecord.md5 = md5;
            resumeRecord.file_size = file_size;

            mUploadDB.upsertResume(resumeRecord);
            mFileRecord.put(uploadParams.file_path, resumeRecord);
            // The slot is cleared before the notify, so the woken caller can return and release
            // the uploadParams monitor for the next caller.
            uploadParams.file_path = "";
            synchronized (uploadToken) {
                uploadToken.setResult(UploadStateCode.UPLOAD_SUCCESS);
                uploadToken.notify();
            }
        } finally {
            mUploadLock.readLock().unlock();
        }

        return ret;
    }

    /**
     * Volatile because destroyUploadSdk writes it from another thread while the loop reads it.
     */
    private volatile boolean mUploadGo = true;
    /**
     * The thread object is created once with the instance. Java lets a Thread be started only
     * once, so initUploadSdk can start it once per UploadImpl.
     */
    private Thread uploadThread = new Thread("uploadImpl_loop") {
        @Override
        public void run() {
            super.run();

            while (mUploadGo) {
                try {
                    checkUploadParams();
                    checkCancelRequest("");

                    String pick_path = "";
                    // Every record gains one tick per pass, which is about 100 ms plus the pass's
                    // work. Only the first due record in the map's iteration order is chosen.
                    for (Map.Entry<String, UploadDB.ResumeRecord> entry : mFileRecord.entrySet()) {
                        UploadDB.ResumeRecord record = entry.getValue();
                        ++record.curr_dura;
                        // For example, a record with next_dura 20 becomes due after 20 passes,
                        // roughly two seconds.
                        if ((record.curr_dura >= record.next_dura) && pick_path.isEmpty()) {
                            pick_path = entry.getKey();
                        }
                    }

                    if (!pick_path.isEmpty()) {
                        UploadDB.ResumeRecord record = mFileRecord.get(pick_path);
                        synchronized (mFileRecord) {
                            // The record is null only if the entry vanished between the scan and
                            // this lookup; in that case the key is simply dropped.
                            if (record == null) {
                                mFileRecord.remove(pick_path);
                            } else {
                                int ret = uploadFile(record);

                                // interrupted by a new request or a cancel: go on without waiting
                                if (ret > 0 && 10000 != ret) {
                                    continue;
                                }

                                // 10000 means the whole file was accepted and its row is already
                                // deleted.
                                if (10000 == ret) {
                                    mFileRecord.remove(pick_path);
                                    if (mCb != null) {
                                        mCb.reportProgress(pick_path, RatioStatus.RATIO_COMPLETE);
                                    }
                                } else {
                                    if (mCb != null) {
                                        mCb.reportProgress(pick_path, RatioStatus.RATIO_FAIL);
                                    }
                                    int next_dura = 2 * record.next_dura;

                                    if (next_dura <= 18000) {
                                        record.next_dura = next_dura;
                                    }

                                    record.curr_dura = 0;
                                }
                            }
                        }
                    }

                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns the file length, -2 if the file can't be opened, or -3 if it is empty. Callers treat
     * any value of 0 or less as invalid.
     */
    private int checkFileValid(String file_path) {
        int ret = 0;

        RandomAccessFile raFile = null;
        try {
            File file = new File(file_path);
            raFile = new RandomAccessFile(file, "r");
            ret = (int)raFile.length();
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "open file %s for upload failed", file_path));
            e.printStackTrace();
            return -2;
        } finally {
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (ret == 0) {
            Logger.ERROR(String.format(Locale.US, "file(%s) size=%d is not invalid", file_path, ret));
            return -3;
        }

        return ret;
    }

    /**
     * Only creates the database helper. The URLs, config, logger and loop stay unset until
     * initUploadSdk.
     */
    public UploadImpl(Context context) {
        mUploadDB = new UploadDB(context);
    }

    /**
     * Returns false only when the database fails to open; in that case the loop is not started and
     * init_sdk stays false. Otherwise it reloads saved records, drops unusable ones and starts the
     * loop.
     */
    @Override
    public boolean initUploadSdk(File dir, Config config) {
        boolean ret = false;

        Logger.Init(dir, config.getWrite_log());

        mCAProxyUrl = config.getCaproxy_url();
        mUploaderUrl = config.getUploader_url();
        mFileServiceUrl = config.getFileservice_url();
        mConfig = config;

        do {
            if (!mUploadDB.init()) {
                Logger.ERROR("init sqlite3 db failed.");
                break;
            }

            // Rebuilt entirely from the database so the map matches the saved rows.
            mFileRecord.clear();
            List<String> invalids = new ArrayList<>();
            List<UploadDB.ResumeRecord> recordList = mUploadDB.queryResumes();
            for (UploadDB.ResumeRecord record : recordList) {
                // Records for missing or empty files are collected here and deleted after the
                // scan, not while iterating recordList.
                int file_size = checkFileValid(record.file_path);
                if (file_size <= 0) {
                    Logger.ERROR(String.format(Locale.US, "file=%s is invalid, delete this record",
                                                            record.file_path));
                    invalids.add(record.file_path);
                    continue;
                }

                boolean illegal = false;
                // Stored header values later become HTTP header lines. Records containing a raw CR
                // or LF, or the JSON escapes \r or \n, are dropped.
                for (char c : (record.ext_headers_json.toCharArray())) {
                    if (('\r' == c) || ('\n' == c)) {
                        illegal = true;
                        break;
                    }
                }

                if (record.ext_headers_json.contains("\\r")) {
                    illegal = true;
                }

                if (record.ext_headers_json.contains("\\n")) {
                    illegal = true;
                }

                if (illegal) {
                    Logger.ERROR(String.format(Locale.US, "ext_headers=%s has illegal chars, delete this record.",
                                                                record.ext_headers_json));
                    invalids.add(record.file_path);
                    continue;
                }

                // The file changed since it was saved, so the session, token and URL are cleared
                // and the next upload opens a new session. The new hash is saved.
                String md5 = MD5.md5File(record.file_path);
                if (!md5.equals(record.md5)) {
                    record.url = "";
                    record.token = "";
                    record.session_id = "";
                    record.md5 = md5;
                    mUploadDB.upsertResume(record);
                }

                // The size is refreshed from disk in memory only and is not saved here.
                record.file_size = file_size;
                mFileRecord.put(record.file_path, record);

                // The token is masked in the log.
                Logger.INFO(String.format(Locale.US, "continue to upload, file_path=%s, session_id=%s, token=%s, " +
                                "upload_url=%s, ext_headers=%s, md5=%s", record.file_path, record.session_id,
                                        "***", record.url, record.ext_headers_json, record.md5));
            }

            for (String file_path : invalids) {
                mUploadDB.deleteResume(file_path);
            }

            mUploadGo = true;
            uploadThread.start();
            ret = true;
            init_sdk = true;
        } while (false);

        return ret;
    }

    @Override
    public void destroyUploadSdk() {
        // Joins the loop so no upload is running when the database and logger are closed below.
        if (mUploadGo) {
            mUploadGo = false;
            try {
                uploadThread.join();
            } catch (Exception e) {
                Logger.ERROR(String.format(Locale.US, "destroy sdk failed: %s", e.getMessage()));
                e.printStackTrace();
            }
        }

        mUploadDB.close();
        Logger.UnInit();
        init_sdk = false;
    }

    /**
     * Synchronized, so cancels run one at a time. It posts the path and blocks until the loop
     * consumes it. It returns UPLOAD_SUCCESS even if the path was never queued.
     */
    @Override
    public synchronized int cancelUpload(String cancel_path) {
        if (!init_sdk) {
            return UploadStateCode.UPLOAD_SDK_NOT_INIT;
        }

        if ((cancel_path == null) || cancel_path.isEmpty()) {
            return UploadStateCode.UPLOAD_PARAM_FAILURE;
        }

        mCancelLock.writeLock().lock();
        try {
            mCancelPath = cancel_path;
        } finally {
            mCancelLock.writeLock().unlock();
        }

        try {
            // the upload loop empties mCancelPath before it notifies
            synchronized (cancelToken) {
                // The condition is rechecked after each wake-up, so a spurious wake-up does not
                // end the wait early.
                while (!mCancelPath.isEmpty()) {
                    cancelToken.wait();
                }
            }
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "wait cancel token failed: %s", e.getMessage()));
            e.printStackTrace();
        }

        return UploadStateCode.UPLOAD_SUCCESS;
    }

    @Override
    public void registerProgress(Callback cb) {
        mCb = cb;
    }

    /**
     * uploadFile blocks until the loop thread answers, so this refuses calls on the main looper.
     * It is checked only when Services.isDebug() is true.
     */
    private void checkMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("uploadFile should not called in main looper");
        }
    }

    /**
     * Maps the log-upload fields to header keys with file type TYPE_ANDROID_LOG. Null arguments
     * are dropped by uploadFile.
     */
    @Override
    public int uploadLogFile(String file_path, String user_id, String order_id, String file_key,
                             String telephone, String create_time, String sysver,
                             String version, String model, String userName) {
        Map<String, String> ext_headers = new HashMap<>();
        ext_headers.put(UploadConstants.KEY_X_KEY_UID, user_id);
        ext_headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, order_id);
        ext_headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        ext_headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, XFileType.TYPE_ANDROID_LOG);
        ext_headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        ext_headers.put(UploadConstants.KEY_X_KEY_NICKNAME, userName);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_CREATE_TIME, create_time);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_PLATFORM, String.valueOf(XDetailPlatform.Android));
        ext_headers.put(UploadConstants.KEY_X_DETAIL_SYSVER, sysver);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_VERSION, version);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_MODEL, model);

        return uploadFile(file_path, ext_headers);
    }

    /**
     * Same as uploadLogFile but with TYPE_CLOUD_DISK and file name, size and directory headers. No
     * order id is set, so user_id must be non-null.
     */
    @Override
    public int uploadCloudDiskFile(String file_path, String user_id, String file_key,
                                   String telephone, String file_name, String file_size, String dir_id, String userName) {


        Map<String, String> ext_headers = new HashMap<>();
        ext_headers.put(UploadConstants.KEY_X_KEY_UID, user_id);
        ext_headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        ext_headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, XFileType.TYPE_CLOUD_DISK);
        ext_headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        ext_headers.put(UploadConstants.KEY_X_KEY_NICKNAME, userName);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_FILE_NAME, file_name);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_FILE_SIZE, file_size);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_DIR_ID, dir_id);

        return uploadFile(file_path, ext_headers);
    }

    /**
     * Like the cloud-disk variant with TYPE_SCREEN_SHOT and no directory header.
     */
    @Override
    public int uploadTakePicturesFile(String file_path, String user_id, String file_key,
                                      String telephone, String file_name,
                                      String file_size, String userName) {
        Map<String, String> ext_headers = new HashMap<>();
        ext_headers.put(UploadConstants.KEY_X_KEY_UID, user_id);
        ext_headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_key);
        ext_headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, XFileType.TYPE_SCREEN_SHOT);
        ext_headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, telephone);
        ext_headers.put(UploadConstants.KEY_X_KEY_NICKNAME, userName);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_FILE_NAME, file_name);
        ext_headers.put(UploadConstants.KEY_X_DETAIL_FILE_SIZE, file_size);

        return uploadFile(file_path, ext_headers);
    }

    /**
     * Validates and normalizes the headers, hands the request to the loop and blocks for its
     * answer. UPLOAD_SUCCESS means the file was queued, or was already queued unchanged; the
     * transfer itself happens later. The result is -2 if the wait throws.
     */
    @Override
    public int uploadFile(String file_path, Map<String, String> ext_headers) {
        // Logged before any checks, so rejected calls are recorded too.
        Services.getStatsLogger().recordEvent("UploadImpl", "uploadFile"+ file_path);
        if(Services.isDebug()) {
            checkMainThread();
        }

        if (!init_sdk) {
            return UploadStateCode.UPLOAD_SDK_NOT_INIT;
        }

        if ((file_path == null) || file_path.isEmpty()) {
            return UploadStateCode.UPLOAD_PARAM_FAILURE;
        }

        // The path must contain '/'. Its last segment becomes the default file key; for example
        // "/sdcard/logs/a.txt" gives "a.txt".
        int slice_pos = file_path.lastIndexOf('/');
        if (-1 == slice_pos) {
            return UploadStateCode.UPLOAD_PARAM_FAILURE;
        }

        Map<String, String> _ext_headers = new HashMap<>();
        // ext_headers must be non-null because it is iterated directly. Any CR or LF in a key or
        // value rejects the whole call.
        for (Map.Entry<String, String> entry : ext_headers.entrySet()) {
            for (char c : (entry.getKey().toCharArray())) {
                if (('\r' == c) || ('\n' == c)) {
                    return UploadStateCode.UPLOAD_PARAM_FAILURE;
                }
            }

            // Null values are skipped, so the defaults below fill those keys.
            if (entry.getValue() == null) {
                continue;
            }

            for (char c : (entry.getValue().toCharArray())) {
                if (('\r' == c) || ('\n' == c)) {
                    return UploadStateCode.UPLOAD_PARAM_FAILURE;
                }
            }

            // Keys are lowercased. Two keys that differ only in case collapse to one, and the
            // later one iterated wins.
            _ext_headers.put(entry.getKey().toLowerCase(), entry.getValue());
        }

        // At least one of user id or order id is required. Whichever is missing then defaults to
        // "0".
        if ((_ext_headers.get(UploadConstants.KEY_X_KEY_UID) == null) &&
                (_ext_headers.get(UploadConstants.KEY_X_KEY_ORDER_ID) == null)) {
            return UploadStateCode.UPLOAD_PARAM_FAILURE;
        }

        if (_ext_headers.get(UploadConstants.KEY_X_KEY_FILE_KEY) == null) {
            _ext_headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_path.substring(slice_pos + 1));
        }

        if (_ext_headers.get(UploadConstants.KEY_X_KEY_UID) == null) {
            _ext_headers.put(UploadConstants.KEY_X_KEY_UID, String.valueOf(0));
        }

        if (_ext_headers.get(UploadConstants.KEY_X_KEY_ORDER_ID) == null) {
            _ext_headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, String.valueOf(0));
        }

        if (_ext_headers.get(UploadConstants.KEY_X_KEY_TELEPHONE) == null) {
            _ext_headers.put(UploadConstants.KEY_X_KEY_TELEPHONE, String.valueOf(0));
        }

        if (_ext_headers.get(UploadConstants.KEY_X_KEY_NICKNAME) == null) {
            _ext_headers.put(UploadConstants.KEY_X_KEY_NICKNAME, String.valueOf(0));
        }

        if (_ext_headers.get(UploadConstants.KEY_X_KEY_FILE_TYPE) == null) {
            _ext_headers.put(UploadConstants.KEY_X_KEY_FILE_TYPE, String.valueOf(0));
        }

        // one caller at a time fills the single slot and waits for its answer
        synchronized (uploadParams) {
            mUploadLock.writeLock().lock();
            try {
                uploadParams.file_path = file_path;
                uploadParams.ext_headers = _ext_headers;
                uploadToken.setResult(1);   // 1 until the upload loop answers
            } finally {
                mUploadLock.writeLock().unlock();
            }

            // Stays -2 if the wait is interrupted before an answer arrives.
            int ret = -2;
            try {
                synchronized (uploadToken) {
                    while (1 == uploadToken.getResult()) {
                        uploadToken.wait();
                    }
                    ret = uploadToken.getResult();
                }
            } catch (Exception e) {
                Logger.ERROR(String.format(Locale.US, "wait upload token failed: %s", e.getMessage()));
                e.printStackTrace();
            }

            return ret;
        }
    }

    /**
     * Parses a range like "bytes 0-1023/5000" into the fields below: ret_offset 1023 (last byte
     * received) and ret_fsize 5000, returning 0. It returns -1 with no '-', -2 with no '/', and -3
     * for a total of 0. Non-numeric parts throw NumberFormatException, which the caller's catch
     * absorbs.
     */
    private int getContentRange(String content_range) {
        int ret = -1;
        int start_pos = content_range.indexOf('-');
        if (-1 == start_pos) {
            return ret;
        }

        ++start_pos;
        int end_pos = content_range.indexOf('/', start_pos);
        if (-1 == end_pos) {
            return -2;
        }

        ret_offset = Integer.valueOf(content_range.substring(start_pos, end_pos));

        ++end_pos;
        ret_fsize = Integer.valueOf(content_range.substring(end_pos));

        if (ret_fsize == 0) {
            return -3;
        }

        return 0;
    }

    /**
     * Outputs of getContentRange, read right after it returns in the chunk loop.
     */
    private int ret_offset;
    private int ret_fsize;

    /**
     * Uploads one record on the loop thread. Returns 10000 when the file is complete, 1 when
     * stopped between chunks, and -1 on failure; the loop uses this to remove, re-pick or back
     * off.
     */
    private int uploadFile(UploadDB.ResumeRecord record) {
        int ret = -1;

        RandomAccessFile raFile = null;
        try {
            // Defaults for missing keys are added here as well, since saved records may predate
            // the checks in uploadFile.
            JSONObject ext_headers = JSON.parseObject(record.ext_headers_json);

            boolean recuring = true;
            if (ext_headers.containsKey(UploadConstants.KEY_X_KEY_UID)) {
                ext_headers.getString(UploadConstants.KEY_X_KEY_UID);
            } else {
                ext_headers.put(UploadConstants.KEY_X_KEY_UID, String.valueOf(0));
            }

            if (ext_headers.containsKey(UploadConstants.KEY_X_KEY_ORDER_ID)) {
                ext_headers.getString(UploadConstants.KEY_X_DETAIL_DIR_ID);
            } else {
                ext_headers.put(UploadConstants.KEY_X_KEY_ORDER_ID, String.valueOf(0));
            }

            // The file name goes into Content-Disposition and is the default file key.
            String file_name = null;
            if (ext_headers.containsKey(UploadConstants.KEY_X_DETAIL_FILE_NAME)) {
                file_name = ext_headers.getString(UploadConstants.KEY_X_DETAIL_FILE_NAME);
            } else {
                file_name = record.file_path.substring(record.file_path.lastIndexOf('/') + 1);
            }

            if (ext_headers.containsKey(UploadConstants.KEY_X_KEY_FILE_KEY)) {
                ext_headers.getString(UploadConstants.KEY_X_KEY_FILE_KEY);
            } else {
                ext_headers.put(UploadConstants.KEY_X_KEY_FILE_KEY, file_name);
            }

            // Without a session, new credentials are fetched and recuring becomes false. That
            // triggers the try-upload probe and a save of the record once the first chunk is
            // accepted. Empty credentials give -1, so the record backs off.
            if ((record.session_id == null) || record.session_id.isEmpty()) {
                recuring = false;

                String cainfo = getCA();
                if (cainfo.isEmpty()) {
                    return ret;
                }
                CAData ca = JSON.parseObject(cainfo, CAData.class);
                record.session_id = ca.getSession_id();
                record.token = ca.getToken();
            }

            // Falls back to the configured uploader URL after a reset cleared it.
            if ((record.url == null) || record.url.isEmpty()) {
                record.url = mUploaderUrl;
            }

            Map<String, String> header_map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ext_headers.entrySet()) {
                // Values were saved as strings by checkUploadParams. Any other type throws
                // ClassCastException, which the catch below handles.
                header_map.put(entry.getKey(), (String)entry.getValue());
            }

            header_map.put(UploadConstants.KEY_SESSION_ID, record.session_id);
            header_map.put(UploadConstants.KEY_X_TOKEN, record.token);
            header_map.put(UploadConstants.KEY_CONTENT_DISPOSITION, "attachment; filename=\""+file_name+"\"");
            // The client timestamp is set once per call, not per chunk.
            header_map.put(UploadConstants.KEY_X_KEY_CLIENTTS, Long.toString(System.currentTimeMillis()));
            header_map.put(UploadConstants.KEY_X_KEY_FILE_MD5, record.md5);
            header_map.put(UploadConstants.KEY_X_SDK_VERSION, String.valueOf(UploadDB.MAJOR_VER)
                                            + "_" + UploadDB.MINOR_VER + "_" + UploadDB.REVIS_VER);
            header_map.put(UploadConstants.KEY_CONTENT_TYPE, "application/octet-stream");

            long time_start = System.currentTimeMillis();
            File file = new File(record.file_path);
            raFile = new RandomAccessFile(file, "r");

            while (true) {
                // small first piece until the server has answered once
                int upload_piece_size;
                // Pieces are 1024 bytes until the server has once answered 201, then 262144. Files
                // of at most 262144 bytes go in one piece.
                if (record.recv_resp) {
                    upload_piece_size = 262144;
                } else {
                    upload_piece_size = 1024;
                }

                if (record.file_size <= 262144) {
                    upload_piece_size = record.file_size;
                }

                // Clamps the last piece. For a 1,000,000-byte file at offset 999,424, the
                // 262144-byte piece would end past the file, so it shrinks to 576 bytes and the
                // header reads "bytes 999424-999999/1000000".
                int end_offset = record.offset + upload_piece_size;
                if (end_offset > record.file_size) {
                    upload_piece_size = record.file_size - record.offset;
                    end_offset = record.file_size;
                }

                header_map.put(UploadConstants.KEY_X_CONTENT_RANGE,
                        "bytes " + String.format(Locale.US, "%d-%d/%d", record.offset,end_offset - 1, record.file_size));

                httpRequest.setExt_headers(header_map);

                // Before the first accepted chunk of a fresh session, GETs the try-upload URL with
                // the same headers. A non-200 reply or a negative status clears the session and
                // fails. Status 10000 means the file needs no bytes sent and counts as complete;
                // any other status goes on to send.
                if (!recuring) {
                    try {
                        String url = mConfig.getTryUploadUrl();

                        int status = httpRequest.sendRequest(UploadConstants.REQUEST_METHOD_GET, url, null);
                        if (200 != status) {
                            record.session_id = "";
                            Logger.ERROR(String.format(Locale.US, "try upload failed with http status: %d", status));
                            break;
                        }

                        Logger.INFO(String.format(Locale.US, "get response : %s\n", httpRequest.getHttp_body()));
                        SimpleResponse simpleResponse = JSON.parseObject(httpRequest.getHttp_body(), SimpleResponse.class);
                        int status_code = simpleResponse.getStatus_code();
                        String msg = simpleResponse.getMsg();

                        if (status_code < 0) {
                            record.session_id = "";
                            Logger.ERROR(String.format(Locale.US, "try upload failed, status: %d, msg: %s\n", status_code, msg));
                            break;
                        }

                        if (10000 == status_code) {
                            mUploadDB.deleteResume(record.file_path);
                            Logger.INFO(String.format(Locale.US, "try upload file=%s succ.\n", record.file_path));
                            ret = 10000;
                            break;
                        }
                    } catch (Exception e) {
                        Logger.ERROR(String.format(Locale.US, "catch exception while uploading file: %s",
                                e.getMessage()));
                        e.printStackTrace();
                        break;
                    }
                }

                byte[] buffer = new byte[upload_piece_size];

                raFile.seek(record.offset);
                raFile.read(buffer, 0, upload_piece_size);

                // 200 means the whole file is done. 201 means a part was accepted, with its range
                // in the body. Anything else resets the record to start again.
                int status = httpRequest.sendRequest(UploadConstants.REQUEST_METHOD_POST, record.url, buffer);
                if (200 != status) {
                    if (201 == status) {
                        record.recv_resp = true;

                        String http_resp = httpRequest.getHttp_body();
                        // Only the text before the first comma is parsed as the range.
                        int comma = http_resp.indexOf(',');
                        if (-1 != comma) {
                            http_resp = http_resp.substring(0, comma);
                        }

                        int tmperr = getContentRange(http_resp);
                        // A chunk is accepted only when the server's total matches the file size.
                        // Progress uses long math: a last byte of 263167 in a 1,000,000-byte file
                        // reports 100*263168/1000000 = 26.
                        if (( tmperr == 0) && (ret_fsize == record.file_size)) {
                            if (mCb != null) {
                                mCb.reportProgress(record.file_path, (int)(100L*(ret_offset + 1)/record.file_size));
                            }

                            record.offset = ret_offset + 1;
                            // The record, with its session, token, URL and offset, is saved only
                            // after the first accepted chunk of a fresh session. Later offsets
                            // change only in memory here.
                            if (!recuring) {
                                mUploadDB.upsertResume(record);
                                recuring = true;
                            }

                            // Resets the backoff and makes the record due at once if this call
                            // stops between chunks.
                            record.next_dura = 20;
                            record.curr_dura = 20;

                            // Checked between chunks. A changed-content request for any path, a
                            // cancel of this path, or shutdown all stop here with 1.
                            if (checkUploadParams() || checkCancelRequest(record.file_path) || !mUploadGo) {
                                ret = 1;
                                break;
                            }

                            continue;
                        } else {
                            // A range mismatch fails with -1 but keeps the session and offset for
                            // the retry.
                            Logger.ERROR(String.format(Locale.US, "get content range failed, body: %s, " +
                                    "ret_size=%d, file_size=%d", http_resp, ret_fsize, record.file_size));
                            break;
                        }
                    }

                    Logger.ERROR(String.format(Locale.US, "http response status=%d while uploading", status));

                    // Any other status discards the session and offset and saves the record, so
                    // the next try starts over from byte 0.
                    record.session_id = "";
                    record.token = "";
                    record.url = "";
                    record.offset = 0;

                    mUploadDB.upsertResume(record);
                    break;
                }

                // A 200 reply means the server has the whole file, so its row is deleted; the loop
                // removes the map entry.
                mUploadDB.deleteResume(record.file_path);

                long end = System.currentTimeMillis();
                Logger.INFO(String.format(Locale.US,"upload file succeed for %s, spend time: %d, upload size: %d",
                                            record.file_path, (end - time_start)/1000, upload_piece_size));

                ret = 10000;
                break;
            }
        } catch (IOException e) {
            Logger.ERROR(String.format(Locale.US, "catch i/o exception while uploading file: %s", e.getMessage()));
            e.printStackTrace();
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "catch exception while uploading file: %s", e.getMessage()));
            e.printStackTrace();
        } finally {
            // A failure to close is rethrown as a RuntimeException, which the loop's catch
            // absorbs.
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return ret;
    }

    /**
     * Runs on the calling thread and needs initUploadSdk to have set mConfig. Requires a non-empty
     * uid or order id, fetches fresh credentials and POSTs them as JSON with the ids (empty ones
     * sent as "0") and the file key. Returns the parsed FetchResponse, or null on any failure.
     */
    @Override
    public FetchResponse fetchFile(FileKey filekey) {
        FetchResponse fetchResponse = null;

        if (filekey == null) {
            return fetchResponse;
        }

        if (filekey.uid.isEmpty() && filekey.orderid.isEmpty()) {
            return fetchResponse;
        }

        String url = mConfig.getFetchUrl();

        try {
            String cainfo = getCA();
            if (cainfo.isEmpty()) {
                return fetchResponse;
            }

            JSONObject fetchInfo = new JSONObject();
            if (filekey.uid.isEmpty()) {
                fetchInfo.put("user_id", "0");
            } else {
                fetchInfo.put("user_id", filekey.uid);
            }

            if (filekey.orderid.isEmpty()) {
                fetchInfo.put("order_id", "0");
            } else {
                fetchInfo.put("order_id", filekey.orderid);
            }

            fetchInfo.put("file_key", filekey.filekey);
            fetchInfo.put("credit", JSON.parseObject(cainfo, CAData.class));

            String http_request_body = fetchInfo.toJSONString();
            Logger.INFO("http request body length: " + http_request_body.length());

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            httpRequest.setExt_headers(headers);

            int status = httpRequest.sendRequest(UploadConstants.REQUEST_METHOD_POST, url, http_request_body.getBytes());
            if (200 != status) {
                Logger.ERROR(String.format(Locale.US, "get invalid http response, status=%d", status));
                return fetchResponse;
            }

            Logger.INFO(String.format(Locale.US, "get filemetas: %s", httpRequest.getHttp_body()));
            fetchResponse = JSON.parseObject(httpRequest.getHttp_body(), FetchResponse.class);
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "fetch meta failed: %s, url=%s", e.getMessage(), url));
            fetchResponse = null;
        }

        return fetchResponse;
    }

    /**
     * Requests credentials from the CA proxy and returns the response's msg field when status_code
     * is 10000, otherwise "". Parse errors after the request are not caught here; both callers
     * wrap the call in a catch.
     */
    private String getCA() {
        String strCAData = "";

        try {
            byte salt[] = new byte[32];
            Map<String, String> headers = new HashMap<>();

            random.nextBytes(salt);

            // The salt is encoded before it is changed in place below, so the server receives the
            // unaltered salt.
            headers.put(UploadConstants.KEY_X_KEY, Base64.encodeToString(salt, Base64.NO_WRAP));

            // mix the salt with the shared key; its md5 becomes the request token
            for (int i = 0; i < 32; ++i) {
                // The steps apply in order to the same byte: even indexes are XORed, multiples of
                // 4 ANDed and multiples of 8 ORed with key-derived bytes, and multiples of 16 are
                // complemented after adding 11. Indexes 0 and 16 go through all four steps.
                if (i % 2 == 0) {
                    salt[i] ^= secret_key[i];
                }
                if (i % 4 == 0) {
                    salt[i] &= secret_key[i]+3;
                }
                if (i % 8 == 0) {
                    salt[i] |= ((byte)(secret_key[i]+7));
                }
                if (i % 16 == 0) {
                    salt[i] = (byte)~((byte)(salt[i]+11));
                }
            }

            String token_md5 = MD5.md5Bin(salt);
            headers.put(UploadConstants.KEY_X_TOKEN, Base64.encodeToString(token_md5.getBytes(), Base64.NO_WRAP));
            httpRequest.setExt_headers(headers);

            int status = httpRequest.sendRequest(UploadConstants.REQUEST_METHOD_GET, mCAProxyUrl, null);
            if (200 != status) {
                Logger.ERROR(String.format(Locale.US, "get credit data failed with http status: %d", status));
                return strCAData;
            }
        } catch (Exception e) {
            Logger.ERROR(String.format(Locale.US, "get credit data occurs exception: %s", e.getMessage()));
            return strCAData;
        }

        Logger.INFO("get response for credit data");
        SimpleResponse response = JSON.parseObject(httpRequest.getHttp_body(), SimpleResponse.class);
        if (10000 != response.getStatus_code()) {
            Logger.ERROR(String.format(Locale.US, "get credit data with unexpected status code: %s[%d]",
                    response.getMsg(), response.getStatus_code()));
            return strCAData;
        }

        // The msg field carries the credential JSON, which callers parse as CAData.
        strCAData = response.getMsg();

        return strCAData;
    }
}
