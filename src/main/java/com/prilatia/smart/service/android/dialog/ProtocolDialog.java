/*
 * Shows a privacy-policy dialog that the user answers with accept or reject; touching outside does
 * not close it, and the back key is swallowed. The body text comes from the layout, and
 * onViewCreated turns a fixed character range of it into a link that opens a web page. Each button
 * dismisses the dialog first and then runs the matching listener from the Builder, if one was
 * given.
 */
package com.prilatia.smart.service.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.login.YHClickSpan;
import com.prilatia.smart.service.framework.utils.AppUtils;

/**
 * description：隐私协议
 */
public class ProtocolDialog extends DialogFragment {
    /**
     * Null when the framework recreates the fragment through the no-argument constructor; the
     * dialog is still shown, and the buttons then only dismiss.
     */
    public final Builder builder;

    public ProtocolDialog() {
        this.builder = null;
    }

    public ProtocolDialog(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside is disabled on the dialog itself; the back key is handled by the key
        // listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back key event, so back does not close the dialog;
                // other keys return false and keep their normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Eighty percent of the width and seventy percent of the height, truncated: a 1080 by
            // 2340 screen gives 864 by 1638.
            attributes.width = (int) (metrics.widthPixels * 0.8);
            attributes.height = (int) (metrics.heightPixels * 0.70);
            attributes.gravity = Gravity.CENTER;
            final Window dialogWindow = getDialog().getWindow();
            dialogWindow.setAttributes(attributes);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_protocol, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final TextView tvContent = view.findViewById(R.id.tvProtocolContent);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHintTextColor(getResources().getColor(android.R.color.transparent));
        try {
            // Starts from the text the layout inflated, so the span range below depends on that
            // text.
            final String content = tvContent.getText().toString();
            final SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(content);
            // The span is built with the theme color; clicking it opens a web page through
            // AppUtils.openWebContainer.
            final YHClickSpan clickableSpanContract = new YHClickSpan(getResources().getColor(R.color.theme_color, null), false) {
                @Override
                public void onClick(@NonNull View view) {
                    AppUtils.openWebContainer(getContext(), "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_text/20230403113612296/20230403113612296.html");
                }
            };
            // Characters 19 up to but not including 29 become the link. If the text is shorter,
            // setSpan throws and the catch leaves the plain text in place.
            spannableBuilder.setSpan(clickableSpanContract, 19, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableBuilder);
        } catch (Throwable ignored) {
        }

        view.findViewById(R.id.tvReject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the listener runs; with no builder or no listener,
                // the click only dismisses.
                ProtocolDialog.this.dismiss();
                if (builder != null && builder.rejectClickListener != null) {
                    builder.rejectClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.tvAccept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolDialog.this.dismiss();
                if (builder != null && builder.acceptClickListener != null) {
                    builder.acceptClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Holds only the two button listeners, and either may be left null.
     */
    public static class Builder {
        public View.OnClickListener acceptClickListener;
        public View.OnClickListener rejectClickListener;

        public Builder() {
        }

        public View.OnClickListener getAcceptClickListener() {
            return acceptClickListener;
        }

        public Builder setAcceptClickListener(View.OnClickListener listener) {
            this.acceptClickListener = listener;
            return this;
        }

        public View.OnClickListener getRejectClickListener() {
            return rejectClickListener;
        }

        public Builder setRejectClickListener(View.OnClickListener listener) {
            this.rejectClickListener = listener;
            return this;
        }

        public ProtocolDialog build() {
            return new ProtocolDialog(this);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Framework errors are printed and dropped, such as showing after the host's state is
        // saved, so the caller gets no sign of failure.
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Called by both buttons; a failing dismiss is printed rather than thrown, so the
            // listener after it still runs.
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
