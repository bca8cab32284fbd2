/*
 * Shows a centred confirmation dialog with a title, an optional body and two buttons, all taken
 * from a Builder handed to the constructor. Builder.build wraps the settings in a new dialog. The
 * framework then runs onCreate to set the style, onCreateView and onViewCreated to fill the views,
 * and onStart to size the window. Each button runs its listener, if any, and then dismisses. show
 * and dismiss swallow framework errors instead of passing them to the caller.
 */
package com.prilatia.smart.service.android.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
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

public class CommonDialog extends DialogFragment {

    /**
     * Null when the framework recreates the fragment through the no-argument constructor;
     * onViewCreated then dismisses at once.
     */
    @Nullable
    public Builder builder;

    public CommonDialog() {
    }

    public CommonDialog(@Nullable Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized once the dialog exists. Width is three quarters of the screen width,
        // truncated, so 1080 px gives 810; height keeps its current value.
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
            WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
            attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
            attributes.gravity = Gravity.CENTER;
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.setAttributes(attributes);
            // A transparent window background lets the layout's own background show at the edges.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        if (builder == null) {
            dismiss();
            return;
        }
        final TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(builder.getTitle());

        final TextView tvContent = view.findViewById(R.id.tvDialogContent);
        // Plain content wins over spannable content, and with neither set the body view is hidden.
        // A null spannable counts as empty.
        if (TextUtils.isEmpty(builder.getContent())) {
            if (TextUtils.isEmpty(builder.spannableBuilder)) {
                tvContent.setVisibility(View.GONE);
            } else {
                // LinkMovementMethod is what delivers taps to any ClickableSpan inside the
                // spannable text.
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setHintTextColor(getResources().getColor(android.R.color.transparent));
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(builder.spannableBuilder);
            }
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(builder.getContent());
        }

        TextView tvNegative = view.findViewById(R.id.tvNegative);
        tvNegative.setText(builder.getNegative());
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either listener may be null. The listener runs first, and the dialog dismisses
                // after it in every case.
                if (builder.getNegativeClickListener() != null) {
                    builder.getNegativeClickListener().onClick(v);
                }
                dismiss();
            }
        });
        TextView tvPositive = view.findViewById(R.id.tvPositive);
        tvPositive.setText(builder.getPositive());
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.getPositiveClickListener() != null) {
                    builder.getPositiveClickListener().onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * Plain holder for the dialog's text and listeners. The dialog keeps a reference to it rather
     * than a copy, so changes made before the view is created still show.
     */
    public static class Builder {
        public String title;
        public String content;
        public SpannableStringBuilder spannableBuilder;
        public String positive;
        public View.OnClickListener positiveClickListener;
        public String negative;
        public View.OnClickListener negativeClickListener;

        public String getTitle() {
            return title;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSpannableContent(SpannableStringBuilder spannableBuilder) {
            this.spannableBuilder = spannableBuilder;
            return this;
        }

        /**
         * Button text and its listener are set together; a null listener makes the button only
         * dismiss.
         */
        public Builder setPositive(String positive, View.OnClickListener listener) {
            this.positive = positive;
            this.positiveClickListener = listener;
            return this;
        }

        public String getPositive() {
            return positive;
        }

        public View.OnClickListener getPositiveClickListener() {
            return positiveClickListener;
        }

        public Builder setNegative(String negative, View.OnClickListener listener) {
            this.negative = negative;
            this.negativeClickListener = listener;
            return this;
        }

        public String getNegative() {
            return negative;
        }

        public View.OnClickListener getNegativeClickListener() {
            return negativeClickListener;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }


    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Any Throwable is printed and dropped, such as the IllegalStateException the framework
        // raises after the host's state is saved. The caller gets no sign the dialog did not
        // appear.
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Also called from onViewCreated and both button handlers, so a failure there is
            // printed rather than thrown.
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
