/*
 * Shows the privacy dialog on launch. Once the user agrees, it starts crash reporting, forwards
 * the launch action and extras to the startup screen and closes itself. The dialog fragment comes
 * from the router, and privacyDialog holds at most one at a time.
 */
package com.velnovio.dev;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.utils.Action;
import com.genyuanxue.tv.R;
import com.velnovio.proxy.Services;
import com.velnovio.utils.statusbar.StatusBarUtils;

@Route(path = "/pxx/activity/PrivacyActivity")
public class PrivacyActivity extends BaseActivity {
    private PrivacyDialogFragment privacyDialog;

    /**
     * Any dialog already held is dismissed first, so repeated calls never stack two. A null
     * onAgree leaves the fragment's callback unset.
     */
    public void showPrivacyDialog(Action onAgree) {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }

        privacyDialog = (PrivacyDialogFragment) ARouter.getInstance()
                .build("/pxx/activity/PrivacyDialogFragment")
                .navigation();
        if (onAgree != null) {
            privacyDialog.setCallback(onAgree);
        }
        privacyDialog.show(getSupportFragmentManager());
    }

    /**
     * These input overrides only forward to the superclass and change no behaviour.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);
        // Uses the same layout as SlashActivity and pads its parent view below the status bar.
        StatusBarUtils.addStatusBarPadding(findViewById(com.jalnelia.upload.R.id.parent));

        Intent intent = getIntent();
        String action = intent.getAction();
        // action and intent are captured by the callback, so the startup screen gets the action
        // and extras this activity was launched with, however long the user takes to agree.
        showPrivacyDialog(new Action(){
            @Override
            public void call() {
                // initCrashReport returns early while no user account is stored, so this call may
                // not start reporting yet.
                Services.getAppEnvironment().startCrashReport();
                ARouter.getInstance().build("/pxx/activity/StartupActivity")
                        .withAction(action)
                        .with(intent.getExtras())
                        .navigation();
                // Finishing after navigation keeps back from returning to the privacy screen.
                PrivacyActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
