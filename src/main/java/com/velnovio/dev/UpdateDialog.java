/*
 * Full-screen update dialog with three states in one layout: the update prompt, the download
 * progress and the download failure. Callers move between states with showDownloading and
 * showFailed and wire up the buttons through the setters. The default listeners close the dialog,
 * except quit, which also exits the app, and update, which does nothing. show brings the dialog up
 * in immersive mode with the system bars hidden.
 */
package com.velnovio.dev;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.utils.NameUtils;
import com.genyuanxue.tv.R;

public class UpdateDialog extends Dialog {

    /**
     * Used only to inflate the layout.
     */
    private Context context;
    private View rootView;

    private TextView titleText;
    private TextView newVersionText;
    private TextView updateButton;
    private TextView cancelButton;
    private ViewGroup updateLayout;
    private ViewGroup loadLayout;
    private ViewGroup failedLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView infoText;
    private TextView quitText;
    private View titleIcon;

    private View cancelView;

    /**
     * Views are inflated and looked up here, so every setter works right after construction and
     * before show. The window size is set after the content.
     */
    public UpdateDialog(Context context) {
        super(context, R.style.YkDialogTheme);
        this.context = context;
        initViews();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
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
    public void show() {
        // The window is made non-focusable while it is shown and the system UI flags are applied,
        // then focusable again. That way it appears immersive and still receives key input.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        hideSystemUi(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void hideSystemUi(View view) {
        // IMMERSIVE_STICKY needs Android 4.4 (KITKAT), so older releases keep their system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // For Android 4.4+
            );

        }
    }

    private void initViews() {
        // Inflated with no parent, so the root's layout params are dropped. The window attributes
        // set in the constructor decide the size.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(rootView);

        titleText = (TextView) rootView.findViewById(R.id.update_title);
        newVersionText = (TextView) rootView.findViewById(R.id.update_new_ver);
        updateButton = (TextView) rootView.findViewById(R.id.update_btn);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_update_btn);
        updateLayout = (ViewGroup) rootView.findViewById(R.id.update_updata_layout);
        loadLayout = (ViewGroup) rootView.findViewById(R.id.update_load_layout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.update_progress);
        progressText = (TextView) rootView.findViewById(R.id.download_progress);
        infoText = (TextView) rootView.findViewById(R.id.update_info);
        quitText = (TextView) rootView.findViewById(R.id.update_quit);
        failedLayout = (ViewGroup) rootView.findViewById(R.id.update_failed_layout);
        titleIcon = rootView.findViewById(R.id.update_title_icon);
        cancelView = rootView.findViewById(R.id.update_cancel);

        // The update button gets initial focus, but clicks on it do nothing until
        // setUpdateListener provides a listener.
        updateButton.requestFocus();
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Default cancel behavior, replaced by setCancelListener.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        quitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quit is focused by showFailed, so after a failed download the default action
                // exits the app.
                dismiss();
                HostApplication.getInstance().exitApp();
            }
        });
    }

    public void setCancelListener(View.OnClickListener listener) {
        // A null listener is ignored, so the previous listener, default or not, stays in place.
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    public void setCancelViewListener(View.OnClickListener listener) {
        if (listener != null) {
            cancelView.setOnClickListener(listener);
        }
    }

    public void setCancelButtonVisibility(int visibility) {
        if (cancelButton != null) {
            cancelButton.setVisibility(visibility);
        }
    }

    public void setUpdateListener(View.OnClickListener listener) {
        if (listener != null) {
            updateButton.setOnClickListener(listener);
        }
    }

    public void setInfo(String info) {
        // The info string is read as HTML, so tags in it are rendered and not shown literally.
        infoText.setText(Html.fromHtml(info));
    }

    public void setNewVersion(String version) {
        // A null or empty version leaves the text unchanged. Otherwise the version goes through
        // NameUtils.stripLastSegment before being formatted into str_ver_new.
        if(newVersionText != null && !TextUtils.isEmpty(version)) {
            String filteredVersion = NameUtils.stripLastSegment(version);
            newVersionText.setText(getContext().getString(R.string.str_ver_new,filteredVersion));
        }

    }

    public void showDownloading(View.OnClickListener listener) {
        // Switches from the prompt to the progress state. The listener goes on the cancel view
        // inside the progress layout, not on the cancel button.
        updateLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.GONE);
        setCancelViewListener(listener);
    }

    public void showFailed() {
        // Only the progress layout is hidden here. The prompt layout is already hidden if
        // showDownloading ran first.
        failedLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        quitText.requestFocus();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The bar and the label get the same number. For example, 42 sets the bar to 42 and shows
        // "42%", and the label does not clamp the value.
        progressText.setText(progress + "%");
    }

}
