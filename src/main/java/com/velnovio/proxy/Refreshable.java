/*
 * Single no-argument refresh hook, resolved through Services.getRefreshable.
 */
package com.velnovio.proxy;

public interface Refreshable {

    void refresh();

}
