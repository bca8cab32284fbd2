/*
 * Derives transition settings from a JSON description passed in a Bundle under "dsl". The
 * constructor keeps only extraInfo's background and title objects plus the isImmersed flag.
 * Getters parse those JSON objects anew on each call, log and swallow parse errors, and fall back
 * to null or to super. The title is chosen by matching the current BHAEnvironment language. Text,
 * arrow, error and progress colors all follow the background's "gray" value.
 */
package com.aliyun.sdk.lighter.enhance.preloadUI.loading.creater;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.lighter.context.BHAEnvironment;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.GradientEntry;
import com.aliyun.sdk.lighter.enhance.preloadUI.loading.ImageInfo;

import java.util.Arrays;
import java.util.Map;

public class WorkBoneTransitionCreater extends BoneTransitionCreater {

    public JSONObject background;
    public JSONObject titleInfo;
    public boolean isImmersed;

    public WorkBoneTransitionCreater(Bundle bundle) {
        this(initDsl(bundle));
    }

    /**
     * A null dsl yields immersion with no background or title. If extraInfo is missing, its
     * getJSONObject call throws a NullPointerException, which is caught, so every field keeps its
     * default of null or false.
     */
    public WorkBoneTransitionCreater(JSONObject dsl) {
        try {
            if (dsl == null) {
                isImmersed = true;
            } else {
                JSONObject extraInfo = dsl.getJSONObject("extraInfo");
                background = extraInfo.getJSONObject("background");
                titleInfo = extraInfo.getJSONObject("title");
                isImmersed = extraInfo.getBooleanValue("isImmersed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Map is turned into JSON text and parsed back to obtain a JSONObject. Anything that is
     * not a Map, or is absent, yields null.
     */
    public static JSONObject initDsl(Bundle bundle) {
        if (bundle != null && bundle.getSerializable("dsl") != null && (bundle.getSerializable("dsl") instanceof Map)) {
            return JSON.parseObject(JSON.toJSONString(bundle.getSerializable("dsl")));
        }
        return null;
    }

    /**
     * The type is matched case-insensitively. For example, {"type":"color","color":"#FF0000"}
     * gives a Color entry. An unknown type, a missing key or a bad color string ends in null.
     */
    @Override
    public ImageInfo getBackground() {
        try {
            if (background != null) {
                String type = background.getString("type");
                if ("color".equalsIgnoreCase(type)) {
                    return new ImageInfo(ImageInfo.Type.Color, Color.parseColor(background.getString("color")));
                } else if ("gradient".equalsIgnoreCase(type)) {
                    return new ImageInfo(ImageInfo.Type.Drawable, getGradientDrawable(background.getJSONArray("colors")));
                } else if ("image".equalsIgnoreCase(type)) {
                    return new ImageInfo(ImageInfo.Type.Image, Uri.parse(background.getString("url")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the "value" of the first entry whose language matches the current one, ignoring
     * case. With no match, or no values array, it returns null.
     */
    @Override
    public String getTitle() {
        try {
            if (titleInfo != null) {
                JSONArray values = titleInfo.getJSONArray("values");
                if (values != null) {
                    final int size = values.size();
                    for (int i = 0; i < size; i++) {
                        JSONObject item = values.getJSONObject(i);
                        String language = item.getString("language");
                        if (BHAEnvironment.getLanguage().equalsIgnoreCase(language)) {
                            return item.getString("value");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A background with no "gray" key reads as 0, which gives WHITE. Without any background, super
     * throws outside the try block, so the exception reaches the caller.
     */
    @Override
    public int getTitleColor() {
        try {
            if (background != null) {
                // light backgrounds (gray >= 65) get dark text, dark ones get white
                int gray = background.getIntValue("gray");
                return gray >= 65 ? Color.BLACK : Color.WHITE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getTitleColor();
    }

    /**
     * Shares getTitleColor's result, including its exception when there is no background.
     */
    @Override
    public int getBackArrowColor() {
        return getTitleColor();
    }

    /**
     * Both pairs start with transparent white and end in #333333 on light backgrounds or white on
     * dark ones. With no background, super returns null.
     */
    @Override
    public int[] getProgressColors() {
        try {
            if (background != null) {
                int gray = background.getIntValue("gray");
                return gray >= 65 ?
                        new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#333333")} :
                        new int[]{Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFF")};
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getProgressColors();
    }

    @Override
    public int getErrorMessageColor() {
        return getTitleColor();
    }

    @Override
    public boolean isImmersed() {
        return isImmersed;
    }

    /**
     * Entries are sorted by GradientEntry's own ordering, and only their colors, in that order,
     * reach the drawable. An empty array produces a drawable with no colors, and a bad color
     * string throws to the caller's catch.
     */
    public final GradientDrawable getGradientDrawable(JSONArray colors) {
        final int size = colors.size();
        final int[] colorArray = new int[size];
        final GradientEntry[] entries = new GradientEntry[size];
        for (int i = 0; i < size; i++) {
            JSONObject colorObj = colors.getJSONObject(i);
            final GradientEntry entry = new GradientEntry();
            entry.color = Color.parseColor(colorObj.getString("color"));
            entry.percentage = colorObj.getDouble("percentage");
            entries[i] = entry;
        }

        Arrays.sort(entries);

        for (int i = 0; i < colors.size(); i++) {
            colorArray[i] = entries[i].color;
        }

        return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorArray);
    }
}
