/*
 * Shows a help image for device pairing in a dialog fragment. The dialog is anchored to the
 * bottom, fills the full screen width and 90 percent of the height, and has a transparent window
 * background. The image comes from the GuideInfo passed to the constructor and is loaded with
 * Glide. The dialog closes itself when that info or its help icon URL is missing. A close button
 * also dismisses it. show and dismiss catch any Throwable and print its stack trace instead of
 * letting it propagate.
 */
package com.prilatia.smart.service.android.ui.manual;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.iot.dto.GuideInfo;

public class GuideHelpDialog extends DialogFragment {

    /**
     * Set only through a constructor and not stored in fragment arguments, so an instance rebuilt
     * through the no-argument constructor has null here and dismisses itself in onViewCreated.
     */
    public final GuideInfo mGuideInfo;

    public GuideHelpDialog() {
        mGuideInfo = null;
    }

    public GuideHelpDialog(GuideInfo guideInfo) {
        mGuideInfo = guideInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the DialogFromBottom theme before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottom);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, so each link in the chain is
        // checked first.
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
            WindowManager.LayoutParams params =
                    getDialog().getWindow().getAttributes();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            params.width = displayMetrics.widthPixels;
            // On a 2000-pixel-high screen this gives a height of 1800 pixels.
            params.height = (int) (displayMetrics.heightPixels * 0.9);
            params.gravity = Gravity.BOTTOM;
            Window dialogWindow = getDialog().getWindow();
            dialogWindow.setAttributes(params);
            // The transparent background replaces the window's default background behind the
            // inflated layout.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_guide_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Without a help icon URL there is nothing to show, so the dialog closes before binding
        // any view.
        if (mGuideInfo == null || TextUtils.isEmpty(mGuideInfo.getHelpIcon())) {
            dismiss();
            return;
        }

        rootView.findViewById(R.id.ivGuideHelpClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView helpIconView = rootView.findViewById(R.id.ivGuideHelpIcon);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(mGuideInfo.getHelpIcon()).into(helpIconView);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
