/*
 * Hosts one routed fragment full screen. startFragment packs a route path and an argument bundle
 * into an Intent, and onCreate resolves the path through ARouter and places the resulting Fragment
 * in the content view. The same fragment reference is later read by onKeyUp, which offers key
 * releases to the fragment first.
 */
package com.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velnovio.proxy.web.WebKeyHandler;

/**
 * Shows one fragment route: extra "fragmentId" names the route, extra "arguments" is its bundle.
 */
@Route(path = "/pxx_c/activity/FgtActivity")
public class SingleFragmentActivity extends FragmentActivity {

    public static final String EXTRA_FRAGMENT_ID = "fragmentId";
    public static final String EXTRA_ARGUMENTS = "arguments";

    private Fragment fragment;

    public static void startFragment(Context context, String path, Bundle bundle) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_ID, path);
        intent.putExtra(EXTRA_ARGUMENTS, bundle);
        // An activity started from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager has already restored the fragment, so navigating
        // again would add a second copy; only the reference is recovered here.
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            return;
        }
        String fragmentId = getIntent().getStringExtra(EXTRA_FRAGMENT_ID);
        Bundle arguments = getIntent().getBundleExtra(EXTRA_ARGUMENTS);
        Object route = fragmentId == null ? null : ARouter.getInstance().build(fragmentId).with(arguments).navigation(this);
        // A missing id, or a route that does not yield a Fragment, closes the activity rather than
        // leaving it empty.
        if (!(route instanceof Fragment)) {
            finish();
            return;
        }
        fragment = (Fragment) route;
        // commitNow applies the transaction synchronously, so the fragment is in place before
        // onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    /**
     * Keys go to the fragment first when it handles keys (the H5 page goes back in its history).
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (fragment instanceof WebKeyHandler && ((WebKeyHandler) fragment).onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
