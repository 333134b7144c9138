/*
 * Adds nothing to ModuleInitializer; it only gives that contract a local type name.
 */
package com.velnovio.proxy;

import com.velnovio.lifecycle.api.ModuleInitializer;

public interface AppInit extends ModuleInitializer {

}
