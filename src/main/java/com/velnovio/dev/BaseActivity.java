/*
 * Base activity whose onCreate, after the superclass runs, makes the status bar transparent and
 * then switches it to dark mode.
 */
package com.velnovio.dev;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.velnovio.utils.statusbar.StatusBarUtils;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setDarkStatusBar(this, true);
    }

}
