package com.velnovio.proxy;

/**
 * 拼接请求参数
 */
public interface QueryBuilder {

    /**
     * Builds the local file name for a download url (FileUtils.buildFileName).
     */
    String buildFileName(String url, String pageName, boolean isFormFile);

}
