// Stand-in for the linksdk thing model's Gson helper.
package com.aliyun.alink.linksdk.tmp.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
