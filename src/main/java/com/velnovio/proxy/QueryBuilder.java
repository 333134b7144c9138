package com.velnovio.proxy;

/**
 * 拼接请求参数
 */
public interface QueryBuilder {

    /**
     * The first flag marks the first parameter of a query.
     */
    String buildQuery(String key, String value, boolean first);

}
