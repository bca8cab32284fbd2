/*
 * Builds its view in code rather than from a layout: a white, vertical, centred column with a 72dp
 * icon above an 18sp black name. The arguments bundle supplies the name text and a serializable
 * list of icon models. Only the first icon is fetched, asynchronously through the global image
 * loader, and it is set on the view when it arrives.
 */
package com.aliyun.sdk.lighter.runtime.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHADataCallback;
import com.aliyun.sdk.lighter.protocol.IBHAImageLoader;
import com.aliyun.sdk.lighter.runtime.BHAContainerModel;

import java.util.ArrayList;

/**
 * The splash over a BHA app while it starts: the app's name (BHA_container_splash_view_name) under
 * its first icon (BHA_container_splash_view_icons, loaded by the container's image loader).
 */
public class BHASplashFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // Clickable so that touches on the splash are consumed instead of reaching the views
        // beneath it.
        root.setClickable(true);
        final ImageView icon = new ImageView(inflater.getContext());
        // Converts 72dp to pixels, e.g. 216 px at density 3.0.
        int size = (int) (72 * inflater.getContext().getResources().getDisplayMetrics().density);
        root.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(inflater.getContext());
        name.setTextColor(Color.BLACK);
        name.setTextSize(18);
        name.setGravity(Gravity.CENTER);
        root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Bundle args = getArguments();
        if (args != null) {
            name.setText(args.getString("BHA_container_splash_view_name"));
            // getSerializable gives an Object, so its type and emptiness are checked before it is
            // indexed.
            Object icons = args.getSerializable("BHA_container_splash_view_icons");
            IBHAImageLoader loader = BHAGlobal.instance().imageLoader();
            // Without a loader, or with a non-list, an empty list or a first item of another type,
            // the icon stays empty and only the name shows.
            if (icons instanceof ArrayList && !((ArrayList<?>) icons).isEmpty() && loader != null) {
                Object first = ((ArrayList<?>) icons).get(0);
                if (first instanceof BHAContainerModel.BHAIconModel) {
                    loader.setImageUrl(getContext(), icon, ((BHAContainerModel.BHAIconModel) first).src, new IBHADataCallback<Drawable>() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            icon.setImageDrawable(drawable);
                        }

                        // A failed load is ignored, and the ImageView keeps no image.
                        @Override
                        public void onFail(String msg) {
                        }
                    });
                }
            }
        }
        return root;
    }
}
