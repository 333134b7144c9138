/*
 * Single-flag contract. Services can build one as a TabletDeviceChecker or resolve a registered
 * one.
 */
package com.velnovio.proxy;

/**
 * 平板开关
 */
public interface FeatureSwitch {

    boolean isEnabled();

}
