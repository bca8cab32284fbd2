/*
 * Binds the placeholder row shown when a list has no entries. The constructor looks up the text,
 * picture and add button, and wires the add button to the shared item-click listener with the
 * bound data. Each update first looks for the app bar in the hosting activity's window. If the bar
 * is found, the row is sized to fill its parent, with a bottom margin of the bar's total scroll
 * range less 43dp. The message and picture are then chosen from the EmptyData's groupId and posted
 * to the UI thread. setScrollRange sets that bottom margin from a given value instead.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.customize.Customize;
import com.aliyun.iot.ilop.page.scene.base.BaseViewHolder;
import com.aliyun.iot.ilop.page.scene.intelligence.data.EmptyData;
import com.aliyun.iot.ilop.scene.R;
import com.google.android.material.appbar.AppBarLayout;

import java.io.Serializable;

/**
 * 没有场景时显示的空页面
 */
public class EmptyViewHolder extends BaseViewHolder {
    public static final String TAG = "EmptyViewHolder";

    public TextView plsAddTextView;
    public ImageView lottieAnimationView;

    /**
     * Last scroll range read from the app bar in update; it stays 0 until an update finds the bar.
     */
    public int totalScrollRange;
    public View item;
    /**
     * Only replaced when the context is an Activity and the lookup does not throw; otherwise the
     * bar found by an earlier update stays in use.
     */
    public AppBarLayout appBarLayout;
    public Rect itemViewRect = new Rect();
    public ImageView addImageView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        this.item = itemView;
        lottieAnimationView = itemView.findViewById(R.id.intelligence_lottie_animation);
        plsAddTextView = itemView.findViewById(R.id.intelligence_empty_scene);
        addImageView = itemView.findViewById(R.id.intelligence_add_scene);
        if (addImageView != null) {
            // Customized builds swap the add icon and, on API 21+ where setImageTintList exists,
            // tint it with the custom action color.
            if (Customize.getInstance().isCustomized()) {
                addImageView.setImageResource(R.drawable.empty_add_img_app_factory);
                if (Build.VERSION.SDK_INT >= 21) {
                    addImageView.setImageTintList(ColorStateList.valueOf(AApplication.getInstance().getResources().getColor(R.color.color_custom_action)));
                }
            }
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, mData);
                    }
                }
            });
        }
    }

    public void setScrollRange(int scrollRange) {
        // Replaces the item's layout params outright with match-parent in both directions, so
        // earlier margins are dropped and only the bottom margin carries scrollRange.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = scrollRange;
        item.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_fragment_empty_scene;
    }

    @Override
    public void update(Serializable data, int position) {
        super.update(data, position);
        Context context = itemView.getContext();
        if (context instanceof Activity) {
            try {
                appBarLayout = ((Activity) context).getWindow().getDecorView().findViewById(R.id.scene_app_bar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (appBarLayout != null) {
            totalScrollRange = appBarLayout.getTotalScrollRange();

            // The cast assumes the row already holds RecyclerView layout params; the fields are
            // then changed in place.
            final ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            ALog.d(TAG, "totalScrollRange->" + totalScrollRange);
            int extraDiff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43.0F,
                    AApplication.getInstance().getResources().getDisplayMetrics());
            // Example: a 300px scroll range at density 2.0 gives 43dp = 86px, so the margin is
            // 214px; a range under 43dp gives a negative margin.
            layoutParams.bottomMargin = totalScrollRange - extraDiff;
        }

        if (data instanceof EmptyData) {
            int tvId = R.string.intelligence_no_scene_pls_add;
            int bgId = R.drawable.scene_empty_default;
            // Any groupId other than "1", including null or "0", keeps the default scene message
            // and picture.
            if ("1".equals(((EmptyData) data).groupId)) {
                tvId = R.string.intelligence_no_autoscene_pld_add;
                bgId = R.drawable.scene_auto_empty_default;
            } else if ("0".equals(((EmptyData) data).groupId)) {
            }
            final int finalTvId = tvId;
            final int finalBgId = bgId;
            // The resource ids are copied to finals for the Runnable; both views are null-checked
            // because findViewById may not have found them.
            ThreadTools.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (EmptyViewHolder.this.plsAddTextView != null && EmptyViewHolder.this.lottieAnimationView != null) {
                        EmptyViewHolder.this.plsAddTextView.setText(finalTvId);
                        EmptyViewHolder.this.lottieAnimationView.setImageResource(finalBgId);
                    }
                }
            });
        }

    }

}
