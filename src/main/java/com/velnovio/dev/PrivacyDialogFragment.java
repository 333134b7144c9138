/*
 * Full-screen, non-cancelable privacy consent dialog. Its body text holds a clickable agreement
 * link that opens the agreement page in /pxx/h5page. Agreeing (the agree view or gamepad button A)
 * stores "0" under user_account, runs the optional callback, then dismisses the dialog and
 * finishes the host activity. Disagreeing (the other view or BACK) dismisses, finishes and exits
 * the app. show commits the fragment and executes it at once, so the dialog is attached before
 * show returns.
 */
package com.velnovio.dev;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.base.activity.SingleFragmentActivity;
import com.base.utils.Action;
import com.base.view.NoUnderlineClickableSpan;
import com.genyuanxue.tv.R;
import com.velnovio.proxy.Services;

@Route(path = "/pxx/activity/PrivacyDialogFragment")
public class PrivacyDialogFragment extends DialogFragment {
    /**
     * Stored in onAttach and used by the link span and its color lookup, so those need the
     * fragment to be attached.
     */
    private Context context;
    /**
     * Optional. It runs only on agreement, and only if set through setCallback before then.
     */
    private Action callback;

    /**
     * Called from onCreateView. By then DialogFragment has already created the dialog, so
     * requireDialog succeeds.
     */
    private void setupWindow() {
        Window window = requireDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // Cancelable false blocks dismissal by BACK or an outside touch. That leaves the key
            // listener and the two buttons as the only ways out.
            setCancelable(false);
            window.setWindowAnimations(R.style.DialogCenterAnim);
        }

    }

    private void setupAgreementText(TextView contentText) {
        String content = contentText.getText().toString().trim();
        String privacyAgreement = getString(R.string.str_privacy_agreement);

        SpannableString spanned = new SpannableString(content);

        // The layout text must contain the agreement string. Both spans cover its first
        // occurrence, from start to start plus its length.
        int start = content.indexOf(privacyAgreement);
        int len = privacyAgreement.length();

        spanned.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                // The privacy URL is resolved from the app name at click time, against the current base URL.
                bundle.putString("url", Services.getUrlResolver().resolveUrl(Services.getAppNameProvider().getAppName()));
                SingleFragmentActivity.startFragment(context, "/pxx/h5page", bundle);
            }
        }, start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.linked_color)
                ), start, start + len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spanned);
        // Without a link movement method, clicks on the span would not reach its onClick.
        contentText.setMovementMethod(new LinkMovementMethod());

    }

    private void setupViews(View rootView) {
        setupAgreementText((TextView) rootView.findViewById(R.id.tv_content));
        // Agree gets the initial focus, so a remote or gamepad confirm lands on it first.
        rootView.findViewById(R.id.v_agree).requestFocus();
        rootView.findViewById(R.id.v_agree).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Services.getEventReporter().logEvent("tv", "hasFocus :  " + hasFocus);
            }
        });
        rootView.findViewById(R.id.v_agree).setOnClickListener(view -> onAgreeClick(view));
        rootView.findViewById(R.id.v_not_agree).setOnClickListener(view -> onDisagreeClick(view));
        rootView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {

                return false;
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    // Button A repeats onAgreeClick step for step. Keep the two in sync if the
                    // consent steps change.
                    case KeyEvent.KEYCODE_BUTTON_A:

                        Services.getPreferenceStore().putString("user_account", "0");
                        if (callback != null) {
                            callback.call();
                        }
                        dismiss();
                        ((Activity) getContext()).finish();
                        break;

                    // BACK follows the same path as onDisagreeClick, ending with the app exit.
                    case KeyEvent.KEYCODE_BACK:
                        dismiss();
                        ((Activity) getContext()).finish();
                        HostApplication.getInstance().exitApp();
                        break;
                    default:
                        break;
                }
                // Returning false leaves every key unconsumed, including the two handled above.
                return false;
            }

        });
        // This listener is added to the host activity's decor view, not to the dialog, so it logs
        // focus moves in the activity window.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                Services.getEventReporter().logEvent("let_tv", "oldFocus:    " + oldFocus + "/nnewFocus:    " + newFocus);
            }
        });

    }

    private void onAgreeClick(View view) {

        // The same value is written on button A in the key listener.
        Services.getPreferenceStore().putString("user_account", "0");
        if (callback != null) {
            callback.call();
        }
        // getContext is cast to Activity, so the fragment must be hosted by an activity for this
        // to finish it.
        dismiss();
        ((Activity) getContext()).finish();

    }

    private void onDisagreeClick(View view) {
        dismiss();
        ((Activity) getContext()).finish();
        HostApplication.getInstance().exitApp();
    }

    /**
     * Because of executePendingTransactions, the fragment is added and its dialog is created
     * synchronously, instead of on a later frame.
     */
    public void show(FragmentManager fm) {
        // Start a new fragment transaction
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, "dialog_privacy");
        transaction.commit();

        // Execute pending transactions
        fm.executePendingTransactions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, for the theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.YkDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setupWindow();
        View rootView = inflater.inflate(R.layout.dialog_privacy, container, false);
        setupViews(rootView);
        return rootView;
    }

    public void setCallback(Action callback) {
        this.callback = callback;
    }

}
