package com.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velnovio.utils.statusbar.StatusBarUtils;

/**
 * Base fragment: inflates getLayoutId() into {@link #container} (padded below the status bar when
 * isStatusBarEnabled()), then initView runs initContent and initViews; onDestroyed runs on destroy.
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity mActivity;
    protected View container;

    public abstract int getLayoutId();

    protected abstract void initContent(View view);

    protected abstract void initViews();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Taken at attach and never cleared here, so after detach it still points at the old
        // activity.
        mActivity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        container = inflater.inflate(getLayoutId(), parent, false);
        if (isStatusBarEnabled()) {
            StatusBarUtils.addStatusBarPadding(container);
        }
        return container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    protected void initView(View parent) {
        // initContent gets the root view first; initViews runs after it and takes no view.
        initContent(parent);
        initViews();
    }

    /**
     * Whether the content sits below a visible status bar (the container gets its height as top padding).
     */
    protected boolean isStatusBarEnabled() {
        return false;
    }

    protected void onDestroyed() {
    }

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the framework's own onDestroy.
        onDestroyed();
        super.onDestroy();
    }
}
