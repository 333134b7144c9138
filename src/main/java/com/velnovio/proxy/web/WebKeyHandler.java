/*
 * Key-up hook. By Android convention, true means the key event was consumed.
 */
package com.velnovio.proxy.web;

import android.view.KeyEvent;

public interface WebKeyHandler {

    boolean onKeyUp(int keyCode, KeyEvent event);

}
