/*
 * Single-method contract for the app name, looked up through Services.getAppNameProvider.
 */
package com.velnovio.proxy;

/**
 * 获取app名称
 */
public interface AppNameProvider {

    String getAppName();

}
