/*
 * Shows a centred dialog with a title and one text field, opens the soft keyboard, and hands the
 * typed text to a listener when the user confirms. onViewCreated reads the Builder's title,
 * initial text, hint and listener, and also focuses the field. onStart sizes the window and asks
 * for the keyboard. Cancel only dismisses, while confirm reports the text first and then
 * dismisses.
 */
package com.prilatia.smart.service.android.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prilatia.smart.service.android.R;

public class CommonEditDialog extends DialogFragment {
    /**
     * Read directly in onViewCreated and the confirm handler, so builder changes made before the
     * view exists still show.
     */
    public final Builder builder;
    /**
     * Null until onViewCreated assigns it, and it stays null if that method returns early for a
     * missing builder.
     */
    public EditText mEditText;

    /**
     * Used by the framework when it rebuilds this fragment after process recreation; builder is
     * then null, and onViewCreated dismisses the dialog.
     */
    public CommonEditDialog() {
        this(null);
    }

    public CommonEditDialog(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog);
    }

    /**
     * 宽度
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            // Three quarters of the screen width, truncated: 1080 px gives 810.
            attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
            attributes.gravity = Gravity.CENTER;
            final Window dialogWindow = getDialog().getWindow();
            dialogWindow.setAttributes(attributes);
            //显示软键盘
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (builder == null) {
            dismiss();
            return;
        }
        final TextView tvEditTitle = view.findViewById(R.id.tvEditTitle);
        tvEditTitle.setText(builder.title);
        mEditText = view.findViewById(R.id.editContent);
        final String content = builder.content;
        // Null and empty content both leave the field blank; the same rule applies to the hint
        // below.
        if (TextUtils.isEmpty(content)) {
            mEditText.setText("");
        } else {
            mEditText.setText(content);
        }
        final String hint = builder.hint;
        if (TextUtils.isEmpty(hint)) {
            mEditText.setHint("");
        } else {
            mEditText.setHint(hint);
        }

        view.findViewById(R.id.tvEditNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports nothing to the builder's listener.
                CommonEditDialog.this.dismiss();
            }
        });

        view.findViewById(R.id.tvEditPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text goes to the listener untrimmed, and it may be empty if the user
                // cleared it. The dialog dismisses whether or not a listener is set.
                if (mEditText != null && builder.confirmClickListener != null) {
                    final String inputContent = mEditText.getText().toString();
                    builder.confirmClickListener.onConfirm(inputContent);
                }
                CommonEditDialog.this.dismiss();
            }
        });

        //focus
        mEditText.setFocusable(true);
        // Focus is requested last, after the text is set. Together with the always-visible soft
        // input mode set in onStart, this opens the keyboard on the field.
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }

    /**
     * Receives the field's text, as typed, when the confirm button is pressed.
     */
    public interface OnEditConfirmListener {
        void onConfirm(String content);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Framework errors are printed and dropped, such as showing after the host's state is
        // saved, so the caller cannot tell that the dialog failed to appear.
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Both buttons and the missing-builder path go through here, so a failing dismiss is
            // printed rather than thrown.
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        public String title;
        public String hint;
        public String content;
        public OnEditConfirmListener confirmClickListener;

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getHint() {
            return hint;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public OnEditConfirmListener getConfirmClickListener() {
            return confirmClickListener;
        }

        public Builder setConfirmClickListener(OnEditConfirmListener listener) {
            this.confirmClickListener = listener;
            return this;
        }

        public CommonEditDialog build() {
            return new CommonEditDialog(this);
        }
    }
}
