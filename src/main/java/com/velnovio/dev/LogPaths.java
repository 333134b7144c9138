/*
 * Static front over FileUtils.Companion that hands out the app's storage, cache, temp, download
 * and log directory paths, plus the version name. The context-based getters use
 * HostApplication.getInstance(), so they only work once the application object exists.
 */
package com.velnovio.dev;

import com.base.common.utils.FileUtils;
import com.velnovio.proxy.Services;

import java.io.File;

public class LogPaths {

    /**
     * Creates the log root directory. StartupActivity calls this from onCreate, before the updater
     * starts.
     */
    public static void init() {
        FileUtils.Companion.createLogRootDir();
    }

    public static void copyFile(File srcFile, File destFile) {
        FileUtils.Companion.copyFile(srcFile, destFile);
    }

    public static String getSdcardPath() {
        return FileUtils.Companion.getExternalRootPath();
    }

    /**
     * Resolves to the same files directory path as getFilesDir.
     */
    public static String getDataDir() {
        return FileUtils.Companion.getFilesDirPath(HostApplication.getInstance());
    }

    public static String getCacheDir() {
        return FileUtils.Companion.getAppCacheDir(HostApplication.getInstance());
    }

    public static String getFilesDir() {
        return FileUtils.Companion.getFilesDirPath(HostApplication.getInstance());
    }

    public static String getExternalDir() {
        return FileUtils.Companion.getExternalLogDir(HostApplication.getInstance());
    }

    public static String getRootDir() {
        return FileUtils.Companion.getConfiguredLogRoot();
    }

    public static String getVersionName() {
        // The false argument is passed straight to the app environment's getVersionName.
        return Services.getAppEnvironment().getVersionName(false);
    }

    public static String getTempDir() {
        return FileUtils.Companion.getTempLogDir(HostApplication.getInstance());
    }

    public static String getDownloadDir() {
        return FileUtils.Companion.getDownloadDir(HostApplication.getInstance());
    }

    /**
     * The folder LogFileWriter writes its youke_log files to.
     */
    public static String getLogDir() {
        return FileUtils.Companion.getAppLogDir(HostApplication.getInstance());
    }

}
