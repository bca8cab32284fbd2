/*
 * Static helpers for a web container that convert between rpx, dp and pixels using the global
 * context's display metrics. They also turn URLs into lookup keys, page ids, debug flags and
 * hashes, merge and compare query strings, parse colors and dates, and build a user-agent string
 * from environment config. They find the container for a Context, either directly or through the
 * global adapter's handler. Most helpers read BHAGlobal.instance().context() or adapter(), so
 * those must be set before use. Density, the user agent and the IPv4 pattern are computed on first
 * use and kept in static fields.
 */
package com.aliyun.sdk.lighter.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.sdk.lighter.R;
import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.context.adaptor.BHAAdaptor;
import com.aliyun.sdk.lighter.runtime.IBHAContainer;
import com.aliyun.sdk.lighter.runtime.IBHAContainerHandler;
import com.aliyun.sdk.lighter.runtime.IBHAContainerProxy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Common utility methods
 *
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class BHACommonUtils {

    public static final String TAG = "CommonUtils";
    /**
     * -1 marks "not read yet"; getDensity fills it once and reuses it, so later display-metric
     * changes are not picked up.
     */
    public static float density = -1;
    /**
     * Parses dates such as "Sun, 06 Nov 1994 08:49:37 GMT"; Locale.ENGLISH keeps day and month
     * names parsable whatever the device language is.
     */
    public static final SimpleDateFormat sf =
        new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
    /**
     * Compiled lazily by isIP on its first IPv4 check.
     */
    public static Pattern ipv4Pattern;
    /**
     * The first octet must be 1-255 with no leading zero; the other three octets are 0-255.
     */
    public final static String IPv4_REGEXP =
        "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

    /**
     * 获取宽度或者高度的像素值
     */
    public static int rpxToPx(int dimension) {
        // Widths are measured against a 750-unit-wide screen: on a 1080 px screen, 100 rpx gives
        // round(100*1080/750) = 144 px.
        return Math.round(dimension * getScreenWidth() / 750f);
    }

    public static int pxToRpx(int dimension) {
        // Inverse of rpxToPx: 144 px on a 1080 px screen gives round(750*144/1080) = 100 rpx.
        return Math.round(750f * dimension / getScreenWidth());
    }

    /**
     * 根据指定url获取用来认证的key
     */
    public static String getUrlKey(String url) {
        // A null or empty url yields null; otherwise the Uri overload does the work.
        String lookupKey = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                lookupKey = getUrlKey(uri);
            }
        }
        return lookupKey;
    }

    /**
     * 根据指定url获取用来认证的key
     */
    public static String getUrlKey(Uri uri) {
        String lookupKey = null;
        // Opaque URIs such as "mailto:x" are not hierarchical and yield null.
        if (uri != null && uri.isHierarchical()) {
            lookupKey = uri.buildUpon().clearQuery().scheme("").toString();
            if (lookupKey.startsWith("://")) {
                lookupKey = lookupKey.substring(3);
            }
        }
        return lookupKey;
    }

    /**
     * 设备的density
     */
    public static float getDensity() {
        if (density < 0) {
            density = BHAGlobal.instance().context().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    /**
     * 创建一个BHA Container View
     */
    public static View getContainerView(Context context) {
        View view = null;
        if (context != null) {
            // With a null root, the layout root's own layout params are not applied; the caller
            // attaches the view itself.
            view = LayoutInflater.from(context).inflate(R.layout.bha_container_main, null);
        }
        return view;
    }

    /**
     * 设备的屏幕宽度
     */
    public static int getScreenWidth() {
        // Read live on every call, unlike the cached density.
        return BHAGlobal.instance().context().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设备的屏幕高度
     */
    public static int getScreenHeight() {
        return BHAGlobal.instance().context().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 将dp值（只支持int类型，因为Android中只支持px为小数单位）转化为px像素
     *
     * @param dp dp值
     * @return px像素
     */
    public static int dp2px(int dp) {
        // Rounds to nearest: at density 2.75, 10 dp gives 27.5, which rounds to 28.
        return Math.round(getDensity() * dp);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue 尺寸
     */
    public static int dip2px(Context context, float dipValue) {
        if (context == null) {
            return 0;
        }
        // Uses the given context's density rather than the cached value.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates instead of rounding: 10 dp at 2.75 gives 27, where dip2px(float) gives 28.
        return (int) (dipValue * scale);
    }

    public static int dip2px(float dipValue) {
        return Math.round(dipValue * getDensity());
    }

    public static int px2dip(float pxValue) {
        final float scale = getDensity();
        // Adding 0.5 before truncating rounds positive values: 28 px at 2.75 is 10.18, plus 0.5,
        // which gives 10.
        return (int) ((pxValue / scale) + 0.5f);
    }

    /**
     * 把形如"#36A6C2"格式的颜色值，转换为整形颜色值
     */
    public static int parseColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts #RRGGBB, #AARRGGBB and color names; a failure is logged
                // and 0 is returned, the same value as transparent black.
                return Color.parseColor(color);
            } catch (Exception e) {
                Log.e(TAG, "parse color error", e);
            }
        }
        return 0;
    }

    /**
     * 把形如"#336A6C2ff"格式的颜色值，转换为整形颜色值
     * Web中的颜色定义为：RRGGBBAA；因此需要进行处理；
     *
     * @param wColor Web样式表中的颜色定义
     * @return 正常的int类型颜色
     */
    public static Integer parseWebColor(String wColor) {
        // The value must start with '#' and be 7 or 9 characters long; anything else gives null.
        if (TextUtils.isEmpty(wColor) || wColor.charAt(0) != '#') {
            return null;
        }
        String hex = "";
        if (wColor.length() == 7) {

            // #RRGGBB gets full alpha: "#36A6C2" becomes "#ff36A6C2".
            hex = "#ff" + wColor.substring(1);
        } else if (wColor.length() == 9) {
            // Web RRGGBBAA is rotated into Android's AARRGGBB: "#36A6C280" becomes "#8036A6C2".
            hex = "#" + wColor.substring(7) + wColor.substring(1, 7);
        } else {
            return null;
        }
        try {
            // Parsed as a long because alpha values of 0x80 and up exceed int range; the cast
            // keeps the low 32 bits, giving the usual negative color int. Non-hex digits make the
            // parse fail, which returns null.
            return (int)Long.parseLong(hex.substring(1), 16);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isApkDebug() {
        boolean isDebug = false;
        try {
            // The global context must be an Application; any other kind throws a cast exception,
            // which is swallowed and returns false.
            ApplicationInfo info = ((Application) BHAGlobal.instance().context()).getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return isDebug;
    }

    /**
     * 判断是否是Debug模式
     *
     * @return true如果是Debug模式，否则false
     */
    public static boolean isApkDebug(Application application) {
        boolean isDebug = false;
        try {
            // Any exception, including a null application, leaves the result false.
            ApplicationInfo info = application.getApplicationInfo();
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return isDebug;
    }


    /**
     * 通过url判断是否是bha debug
     */
    public static boolean isBHADebug(Uri uri) {
        // Opaque URIs have a null query and return false here, before getQueryParameter is
        // reached.
        if (uri == null || uri.getQuery() == null) {
            return false;
        }
        String result = uri.getQueryParameter("bha_debug");
        // Only the exact text "true" counts: "?bha_debug=true" is true, "?bha_debug=1" is false.
        if ("true".equals(result)) {
            return true;
        }
        return false;
    }


    /**
     * 计算url对应的cacheId
     */
    public static String getMD5CacheKey(String url) {
        String cacheKey = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; a null url throws NullPointerException, which is
            // not caught here.
            digest.update(url.getBytes());
            byte[] data = digest.digest();
            if (data != null) {
                StringBuilder ret = new StringBuilder();
                for (byte aData : data) {
                    // Lowercase hex padded to two digits, so byte 0x0a becomes "0a" and a digest
                    // becomes 32 characters.
                    String temp = Integer.toHexString(aData & 0xff);
                    while (temp.length() < 2) {
                        temp = "0" + temp;
                    }
                    ret.append(temp);
                }
                cacheKey = ret.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // The fallback is the decimal String.hashCode, a different format from the hex digest.
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    public static String MD5(String sourceStr) {
        try {
            // Unlike getMD5CacheKey, this hashes UTF-8 bytes, emits uppercase hex and rethrows
            // failures unchecked.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(sourceStr.getBytes("utf-8"));
            return toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended before the shift, so masking with 0x0f is needed: byte
            // 0xA7 gives 'A' then '7'.
            ret.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0f]);
            ret.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return ret.toString();
    }

    /**
     * 获取debugId
     */
    public static String getDebugId(String url) {
        String debugId = "";
        Uri uri = Uri.parse(url);
        // The query is removed before hashing, so the id stays the same when only query values
        // change; the fragment is kept.
        debugId = MD5(uri.buildUpon().clearQuery().build().toString());
        return debugId;
    }

    /**
     * Cached user agent, built once by assembleUserAgent and reused after that.
     */
    public static String sDefaultUA;

    /**
     * 组装UA
     *
     * @return 返回UA(User-Agent)字符串
     */
    public static String assembleUserAgent() {
        if (TextUtils.isEmpty(sDefaultUA)) {
            StringBuilder sb = new StringBuilder();
            Map<String, String> envConfig = getEnvironmentConfig();
            // Gives "<model>(Android/<release>) <group>(<appName>/<version>) BHA/<sdkVersion>
            // <w>x<h>", with a fixed group or name when those are empty. An externalUserAgent and
            // a space go before the size when set, and the screen size is frozen at the first
            // call.
            sb.append(envConfig.get("sysModel"))
                .append("(Android/").append(envConfig.get("sysVersion")).append(")").append(" ")
                .append((TextUtils.isEmpty(envConfig.get("appGroup")) ? "AliApp" : envConfig.get("appGroup"))
                    + "("
                    + (TextUtils.isEmpty(envConfig.get("appName")) ? "TGENIE" : envConfig.get("appName"))
                    + "/"
                    + envConfig.get("appVersion") + ")").append(" ")
                .append("BHA/").append(envConfig.get("sdkVersion")).append(" ")
                .append(TextUtils.isEmpty(envConfig.get("externalUserAgent")) ? "" : envConfig.get("externalUserAgent"))
                .append(TextUtils.isEmpty(envConfig.get("externalUserAgent")) ? "" : " ")
                .append(getScreenWidth() + "x" + getScreenHeight());
            sDefaultUA = sb.toString();
        }
        return sDefaultUA;

    }

    /**
     * 合并两个Uri中的query部分数据
     *
     * @param src        要合并的数据
     * @param dst        目标数据
     * @param allowKeyQueue 只拷贝的queue
     * @param skipKeyQueue  不拷贝的queue
     */
    public static Uri mergeQuery(@Nullable Uri src, @Nullable Uri dst, @Nullable List<String> allowKeyQueue, @Nullable List<String> skipKeyQueue) {
        // If either URI is null, dst is returned unchanged.
        if (src == null || dst == null) {
            return dst;
        }
        Uri.Builder builder = dst.buildUpon();
        if (src.getQueryParameterNames() != null) {
            // Copied because Android returns an unmodifiable set, on which retainAll or removeAll
            // would throw.
            Set<String> kset = new HashSet<>(src.getQueryParameterNames());
            // An allow list takes precedence over a skip list, and with neither nothing is copied.
            // With src "?a=1&b=2&b=3" and allow [b], "b=2&b=3" is appended after dst's existing
            // parameters, so duplicate keys can appear.
            if (allowKeyQueue != null) {
                kset.retainAll(allowKeyQueue);
            } else if (skipKeyQueue != null){
                kset.removeAll(skipKeyQueue);
            } else {
                kset.clear();
            }
            for (String key : kset) {
                List<String> params = src.getQueryParameters(key);
                if (params != null) {
                    for (String value : params) {
                        builder.appendQueryParameter(key, value);
                    }
                }
            }
        }
        return builder.build();
    }

    public static Map<String, String> getEnvironmentConfig() {
        // A new map is built on each call, so adapter option changes are seen the next time.
        Map<String, String> envConfig = new HashMap<>();
        envConfig.put("os", "android");
        envConfig.put("appVersion", getAppVersionName());
        envConfig.put("sysVersion", Build.VERSION.RELEASE);
        envConfig.put("sysModel", Build.MODEL);
        envConfig.put("sdkVersion", "1.0.0");
        // The package name becomes appName whenever the global context exists.
        if (envConfig.get("appName") == null && BHAGlobal.instance().context() != null) {
            envConfig.put("appName", BHAGlobal.instance().context().getPackageName());
        }

        // adapter() is dereferenced without a check here; its options override every default
        // above, including sdkVersion.
        Map<String, String> extraOptions = BHAGlobal.instance().adapter().getEnvOptions();

        if (extraOptions != null) {
            for (Map.Entry<String, String> entry : extraOptions.entrySet()) {
                envConfig.put(entry.getKey(), entry.getValue());
            }
        }
        return envConfig;
    }

    public static String getAppVersionName() {
        String version = "";
        try {
            // If the context is unset or the lookup fails, this logs and returns an empty string.
            PackageInfo packageInfo = BHAGlobal.instance().context().getPackageManager()
                .getPackageInfo(BHAGlobal.instance().context().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            ALog.i(TAG, "Environment getAppVersionName Exception: " + e.getMessage());
        }

        return version;
    }

    public static String getErrorMsg(Throwable e) {
        String msg = null;
        StringBuilder stringBuilder = new StringBuilder();
        // Only the cause chain is formatted, starting at e.getCause(), so e's own stack is not
        // included; causes with empty stack traces are skipped.
        Throwable ta = e.getCause();
        while (ta != null) {
            StackTraceElement[] stack = ta.getStackTrace();
            if (stack != null && stack.length > 0) {
                stringBuilder.append("Caused By:\n");
                stringBuilder.append(ta.getClass() + ": " + ta.getMessage() + "\n");
                for (StackTraceElement element : stack) {
                    stringBuilder.append("at " + element + "\n");
                }
            }
            ta = ta.getCause();
        }
        msg = stringBuilder.toString();
        if (TextUtils.isEmpty(msg)) {
            // With no printable cause, the result falls back to e.toString().
            msg = e.toString();
        }
        return msg;
    }

    /**
     * 获取当前页面的唯一标示id
     */
    public static String getPagePid(String uri) {

        if (!TextUtils.isEmpty(uri)) {
            return getPagePid(Uri.parse(uri));
        }
        return null;
    }

    /**
     * 获取当前页面的唯一标示id
     */
    public static String getPagePid(Uri uri) {
        String pageId = null;

        if (uri != null && uri.isHierarchical()) {
            pageId = uri.getQueryParameter("bha_pid");
        }

        return pageId;
    }

    /**
     * True for a page of the app's own assets: file:///android_asset/... with no ".." in its path.
     */
    public static boolean isAssetPage(Uri uri) {
        // getPath returns the decoded path, so an encoded "%2e%2e" is also seen as ".." and
        // rejected.
        String path = uri.getPath();
        return "file".equals(uri.getScheme()) && TextUtils.isEmpty(uri.getAuthority())
                && path != null && path.startsWith("/android_asset/") && !path.contains("..");
    }

    public static boolean isSameUrl(Uri src, Uri dst) {
        if (!TextUtils.equals(src.getHost(), dst.getHost())) {
            return false;
        }
        return TextUtils.equals(src.getPath(), dst.getPath());
    }

    /**
     * 判断两个URI的Query是否一致，如果Query中有JSON，判断JSON中各Key的值是否一致
     */
    public static boolean isSameQuery(Uri src, Uri dst) {
        // Only src's keys are checked, so extra keys in dst never matter; an empty src query
        // always matches.
        Set<String> srcKset = src.getQueryParameterNames();
        if (srcKset == null || srcKset.isEmpty()) {
            return true;
        }
        Set<String> dstKset = dst.getQueryParameterNames();
        if (dstKset == null || dstKset.isEmpty()) {
            return false;
        }
        for (String key : srcKset) {
            String v1 = src.getQueryParameter(key);
            String v2 = dst.getQueryParameter(key);
            // TextUtils.equals treats two nulls as equal.
            if (!TextUtils.equals(v1, v2)) {
                // 如果是JSON，逐个比较src中各Key的值
                try {
                    // Text that differs can still match: {"a":1} and {"b":2,"a":1} agree because
                    // every key of obj1 has the same string value in obj2. A parse failure falls
                    // through to return false.
                    JSONObject obj1 = JSON.parseObject(v1);
                    JSONObject obj2 = JSON.parseObject(v2);
                    if (obj2 == null || obj1 == null) {
                        // If either side parses to null, the key is treated as matching.
                        continue;
                    }
                    boolean allEquals = true;
                    for (String jkey : obj1.keySet()) {
                        if (!TextUtils.equals(obj1.getString(jkey), obj2.getString(jkey))) {
                            allEquals = false;
                            break;
                        }
                    }
                    if (allEquals) {
                        continue;
                    }
                } catch (Throwable e) {
                    // ignore parse exception
                }
                return false;
            }
        }
        return true;
    }

    /**
     * 解析GMT时间格式
     *
     * @param value 格式化后的时间
     * @return GMT时间格式
     */
    public static Date parseGMTDateTime(String value) {
        if (value == null) {
            return null;
        } else {
            try {
                // Uses the shared formatter; text that cannot be parsed is logged and yields null.
                return sf.parse(value);
            } catch (Throwable e) {
                // java.text.ParseException: Unparseable date: ...
                ALog.i(TAG, "parsing GMT time fail:" + value);
                return null;
            }
        }

    }

    /**
     * 是否是IP
     */
    public static boolean isIP(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Any host starting with '[' is taken as IPv6, with no further validation.
        if (host.startsWith("[")) {
            // IPv6
            return true;
        }
        if (ipv4Pattern == null) {
            ipv4Pattern = Pattern.compile(IPv4_REGEXP);
        }
        // find() accepts a match anywhere in the host, not only the whole string.
        return ipv4Pattern.matcher(host).find();
    }

    public static void reportJsApi(Context context, String errorCode, String type, String data) {
        BHAGlobal.instance();
    }

    public static IBHAContainer getContainer(Context context) {
        IBHAContainer container = null;
        // Null when no proxy can be resolved for the context.
        IBHAContainerProxy proxy = getContainerProxy(context);
        if (proxy != null) {
            container = proxy.getContainer();
        }
        return container;
    }

    public static IBHAContainerProxy getContainerProxy(Context context) {
        IBHAContainerProxy proxy = null;
        // A Context that itself implements the proxy interface is used directly. Otherwise the
        // adapter's container handler resolves one, and the result is null if the adapter, the
        // handler or the resolved proxy is missing.
        if (context instanceof IBHAContainerProxy) {
            proxy = (IBHAContainerProxy) context;
        } else {
            BHAAdaptor globalAdapter = BHAGlobal.instance().adapter();
            if (globalAdapter != null) {
                IBHAContainerHandler containerHandler = globalAdapter.getContainerHandler();
                if (containerHandler != null) {
                    proxy = containerHandler.getContainerProxy(context);
                }
            }
        }
        return proxy;
    }


    public static float rpxToVw(float rpx) {
        // 750 rpx spans the screen width, or 100 vw, so 375 rpx gives 50 vw.
        return rpx / 7.5f;
    }

}
