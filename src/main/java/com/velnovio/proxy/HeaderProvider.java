/*
 * Single-method contract that returns header names mapped to their values.
 */
package com.velnovio.proxy;

import java.util.Map;

/**
 * 获取短连接header
 */
public interface HeaderProvider {

    Map<String, String> getHeaders();

}
