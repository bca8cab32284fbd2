/*
 * Chooses how a scene icon is shown in an ImageView. Three parallel tables map each known remote
 * icon address at index i to a local drawable, either iconIDs[i] or the "_s" variant iconSIDs[i],
 * and a fixed palette holds the colours a local icon may be tinted with. loadSceneIcon and
 * loadSceneIconS look up the url and the color in these tables. When both match, the local
 * drawable is tinted and set directly; otherwise Glide loads the url with a shared placeholder and
 * error image. The two find methods expose the same lookups as indexes.
 */
package com.aliyun.iot.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.aliyun.iot.ilop.component.base.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class SceneIconLoadUtils {
    /**
     * Palette entries are six hex digits without the leading '#'. The loaders compare the caller's
     * color with "#" plus an entry using case-sensitive equals, so "#FF7200" matches index 1 but
     * "#ff7200" or "FF7200" does not.
     */
    public static String[]inColors = {"FF454F","FF7200","FFBA00","56DD1F","03D0C4","19BBFF","4387FF","A86AFB","738DE1","8C98B1"};
    /**
     * Kept in step with urls: a match at urls[i] selects iconIDs[i], so both arrays must keep the
     * same order and length, 15 each.
     */
    public static int[] iconIDs={R.drawable.scene_img_choice_icon_1,
            R.drawable.scene_img_choice_icon_2,
            R.drawable.scene_img_choice_icon_3,
            R.drawable.scene_img_choice_icon_4,
            R.drawable.scene_img_choice_icon_5,
            R.drawable.scene_img_choice_icon_6,
            R.drawable.scene_img_choice_icon_7,
            R.drawable.scene_img_choice_icon_8,
            R.drawable.scene_img_choice_icon_9,
            R.drawable.scene_img_choice_icon_10,
            R.drawable.scene_img_choice_icon_11,
            R.drawable.scene_img_choice_icon_12,
            R.drawable.scene_img_choice_icon_13,
            R.drawable.scene_img_choice_icon_14,
            R.drawable.scene_img_choice_icon_15};
    /**
     * Same order as iconIDs and urls; loadSceneIconS picks iconSIDs[i] where loadSceneIcon would
     * pick iconIDs[i].
     */
    public static int[] iconSIDs={R.drawable.scene_img_choice_icon_1_s,
            R.drawable.scene_img_choice_icon_2_s,
            R.drawable.scene_img_choice_icon_3_s,
            R.drawable.scene_img_choice_icon_4_s,
            R.drawable.scene_img_choice_icon_5_s,
            R.drawable.scene_img_choice_icon_6_s,
            R.drawable.scene_img_choice_icon_7_s,
            R.drawable.scene_img_choice_icon_8_s,
            R.drawable.scene_img_choice_icon_9_s,
            R.drawable.scene_img_choice_icon_10_s,
            R.drawable.scene_img_choice_icon_11_s,
            R.drawable.scene_img_choice_icon_12_s,
            R.drawable.scene_img_choice_icon_13_s,
            R.drawable.scene_img_choice_icon_14_s,
            R.drawable.scene_img_choice_icon_15_s};

    /**
     * Lookup keys for the local icons. The match is exact string equality, so an address that
     * differs only in scheme or case falls through to a Glide load. The trailing comma adds no
     * element.
     */
    public static String[] urls={"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_1.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_2.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_3.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_4.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_5.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_6.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_7.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_8.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_9.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_10.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_11.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_12.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_13.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_14.png"
            ,"http://gaic.alicdn.com/ztms/cloud-intelligence-icons/icons/scene_img_choice_icon_15.png",};
    /**
     * A non-empty color tries the local route first; a null or empty color always goes to Glide.
     * Example: an iconUrl equal to urls[2] with color "#FFBA00" gives iconIDs[2] tinted with
     * palette entry 2, with no network load.
     */
    public static final void loadSceneIcon(Context mContext, ImageView imageView, String iconUrl, final String color){
        if (!TextUtils.isEmpty(color)) {
            boolean isInUrls=false;
            boolean isInColors=false;
            int urlI=0;
            int colorI=0;
            // Stops at the first equal entry. A null iconUrl never matches, because equals on a
            // non-null array entry returns false for null.
            for(int i=0;i<urls.length;i++){
                if(urls[i].equals(iconUrl)){
                    isInUrls=true;
                    urlI=i;
                    break;
                }
            }
            // The isInUrls guard skips the colour scan when the url was not found, so isInColors
            // stays false and Glide is used.
            for(int i=0;isInUrls&&i<inColors.length;i++){
                if(color.equals("#"+inColors[i])){
                    isInColors=true;
                    colorI=i;
                    break;
                }
            }
            if(isInColors&&isInUrls){
                Drawable drawable = ContextCompat.getDrawable(mContext,iconIDs[urlI]);
                // Color.parseColor on "#" plus six hex digits gives an opaque colour, which
                // SceneDrawableHelper.tintDrawable applies.
                drawable = SceneDrawableHelper.tintDrawable(drawable,Color.parseColor("#"+inColors[colorI]));
                imageView.setImageDrawable(drawable);
            }else {
                // Reached when the url or the colour has no match. The remote image loads as is,
                // with scene_no_icon_img shown while loading and on failure.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.scene_no_icon_img)
                        .error(R.drawable.scene_no_icon_img);

                Glide.with(mContext).
                        load(iconUrl).
                        apply(options).
                        into(imageView);
            }
        } else {

            // A null iconUrl is replaced by an empty string before it is passed to Glide.
            iconUrl = TextUtils.isEmpty(iconUrl) ? "" : iconUrl;

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.scene_no_icon_img)
                    .error(R.drawable.scene_no_icon_img);

            Glide.with(mContext).
                    load(iconUrl).
                    apply(options).
                    into(imageView);
        }
    }
    /**
     * Takes the same decision path as loadSceneIcon; only the local drawable comes from iconSIDs
     * instead of iconIDs.
     */
    public static final void loadSceneIconS(Context mContext, ImageView imageView, String iconUrl, final String color){
        if (!TextUtils.isEmpty(color)) {
            boolean isInUrls=false;
            boolean isInColors=false;
            int urlI=0;
            int colorI=0;
            for(int i=0;i<urls.length;i++){
                if(urls[i].equals(iconUrl)){
                    isInUrls=true;
                    urlI=i;
                    break;
                }
            }
            for(int i=0;isInUrls&&i<inColors.length;i++){
                if(color.equals("#"+inColors[i])){
                    isInColors=true;
                    colorI=i;
                    break;
                }
            }
            if(isInColors&&isInUrls){
                Drawable drawable = ContextCompat.getDrawable(mContext,iconSIDs[urlI]);
                drawable = SceneDrawableHelper.tintDrawable(drawable,Color.parseColor("#"+inColors[colorI]));
                imageView.setImageDrawable(drawable);
            }else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.scene_no_icon_img)
                        .error(R.drawable.scene_no_icon_img);

                Glide.with(mContext).
                        load(iconUrl).
                        apply(options).
                        into(imageView);
            }
        } else {

            iconUrl = TextUtils.isEmpty(iconUrl) ? "" : iconUrl;

            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.scene_no_icon_img)
                    .error(R.drawable.scene_no_icon_img);

            Glide.with(mContext).
                    load(iconUrl).
                    apply(options).
                    into(imageView);
        }
    }
    /**
     * Removes every '#', not only a leading one, before the case-sensitive match. So "#03D0C4" and
     * "03D0C4" both return 4, while loadSceneIcon accepts only the first form. Null, empty or
     * unknown input returns -1.
     */
    public static final int findColorInLocalIndex(String cssColor){
        if(!TextUtils.isEmpty(cssColor)){
            String tmp=cssColor.replace("#","");
            for(int i=0;i<inColors.length;i++){
                if(inColors[i].equals(tmp)){
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * Exact match against urls; the index returned is also valid for iconIDs and iconSIDs. Null,
     * empty or unknown input returns -1.
     */
    public static final int findIconUrlInLocalIndex(String url){
        if(!TextUtils.isEmpty(url)){
            for(int i=0;i<urls.length;i++){
                if(urls[i].equals(url)){
                    return i;
                }
            }
        }
        return -1;
    }
}
