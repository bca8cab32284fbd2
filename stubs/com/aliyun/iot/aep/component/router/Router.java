// Stand-in for the aep SDK page router (com.aliyun.iot.aep.component.router.Router): opens a page for a URL.
// Interceptors see each request first; then the first handler registered for the URL (module prefix or
// regular expression) handles it; otherwise an ACTION_VIEW intent for the URL is sent to this app's
// activities (their intent filters in the manifest, e.g. ilop://timinglist).
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Router {
    private static final String TAG = "Router";
    private static volatile Router instance;

    public interface UrlInterceptor {
        RouterRequest onIntercept(RouterRequest request);
    }

    private static class Entry {
        final String module;
        final Pattern pattern;
        final IUrlHandler handler;

        Entry(String module, Pattern pattern, IUrlHandler handler) {
            this.module = module;
            this.pattern = pattern;
            this.handler = handler;
        }

        boolean matches(String url) {
            if (module != null && url.startsWith(module)) {
                return true;
            }
            return pattern != null && pattern.matcher(url).matches();
        }
    }

    private final List<Entry> handlers = new CopyOnWriteArrayList<>();
    private final List<UrlInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    private static Pattern compile(String regex) {
        try {
            return Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    public void registerRegexUrlHandler(String regex, IUrlHandler handler) {
        handlers.add(new Entry(null, compile(regex), handler));
    }

    public void registerModuleUrlHandler(String module, IUrlHandler handler) {
        handlers.add(new Entry(module, compile(module), handler));
    }

    public void unregisterUrlHandler(IUrlHandler handler) {
        for (Entry entry : handlers) {
            if (entry.handler == handler) {
                handlers.remove(entry);
            }
        }
    }

    public void addUrlInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public boolean toUrl(Context context, String url) {
        return open(context, url, null, false, 0, null);
    }

    public boolean toUrl(Context context, String url, Bundle bundle) {
        return open(context, url, bundle, false, 0, null);
    }

    public boolean toUrl(Context context, String url, Bundle bundle, int requestCode) {
        return open(context, url, bundle, context instanceof Activity, requestCode, null);
    }

    public boolean toUrl(Context context, String url, Bundle bundle, int requestCode, IAsyncHandlerCallback callback) {
        return open(context, url, bundle, context instanceof Activity, requestCode, callback);
    }

    public boolean toUrlForResult(Activity activity, String url, int requestCode) {
        return open(activity, url, null, true, requestCode, null);
    }

    public boolean toUrlForResult(Activity activity, String url, int requestCode, Bundle bundle) {
        return open(activity, url, bundle, true, requestCode, null);
    }

    private boolean open(Context context, String url, Bundle bundle, boolean forResult, int requestCode, IAsyncHandlerCallback callback) {
        if (context == null || url == null) {
            return false;
        }
        RouterRequest request = new RouterRequest(url, bundle);
        for (UrlInterceptor interceptor : interceptors) {
            request = interceptor.onIntercept(request);
            if (request == null) {
                return false;
            }
        }
        url = request.getUrl();
        bundle = request.getExtras();
        for (Entry entry : handlers) {
            if (entry.matches(url)) {
                if (entry.handler instanceof AsyncUrlHandler) {
                    ((AsyncUrlHandler) entry.handler).onUrlHandle(context, url, bundle, forResult, requestCode, callback);
                } else {
                    entry.handler.onUrlHandle(context, url, bundle, forResult, requestCode);
                    if (callback != null) {
                        callback.asyncHandle(true);
                    }
                }
                return true;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.w(TAG, "no page for " + url);
            if (callback != null) {
                callback.asyncHandle(false);
            }
            return false;
        }
        try {
            if (forResult && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + url);
            if (callback != null) {
                callback.asyncHandle(false);
            }
            return false;
        }
        if (callback != null) {
            callback.asyncHandle(true);
        }
        return true;
    }
}
