package com.velnovio.dev;

import com.base.common.utils.FileUtils;

import java.io.File;

/**
 * Static wrappers over FileUtils.Companion. Calls that need a Context pass
 * HostApplication.getInstance(), so callers supply none.
 */
public class LogPaths {

    public static String getSecureValue(String key, String defaultValue, boolean isOpen) {
        return FileUtils.Companion.getSecureValue(key, defaultValue, isOpen, HostApplication.getInstance());
    }

    /**
     * StartupActivity calls this in onCreate before it creates its updater.
     */
    public static void init() {
        FileUtils.Companion.init();
    }

    public static void copyFile(File srcFile, File destFile) {
        FileUtils.Companion.copyFile(srcFile, destFile);
    }

    public static String getSdcardPath() {
        return FileUtils.Companion.getSdcardPath();
    }

    public static String getDataDir() {
        return FileUtils.Companion.getDataDir(HostApplication.getInstance());
    }

    public static String getCacheDir() {
        return FileUtils.Companion.getCacheDir(HostApplication.getInstance());
    }

    public static String getFilesDir() {
        return FileUtils.Companion.getFilesDir(HostApplication.getInstance());
    }

    public static String getExternalDir() {
        return FileUtils.Companion.getExternalDir(HostApplication.getInstance());
    }

    public static String getRootDir() {
        return FileUtils.Companion.getRootDir(HostApplication.getInstance());
    }

    public static String getVersionName() {
        return FileUtils.Companion.getVersionName();
    }

    public static String getTempDir() {
        return FileUtils.Companion.getTempDir(HostApplication.getInstance());
    }

    public static String getDownloadDir() {
        return FileUtils.Companion.getDownloadDir(HostApplication.getInstance());
    }

}
