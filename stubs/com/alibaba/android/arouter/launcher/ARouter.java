// Stand-in for ARouter's launcher. ARouter's own init scans the APK's dex files for generated
// route tables, which don't exist under Robolectric; this one registers what the app's @Route
// annotations declare (RouteScanner reads them from the compiled classes) and then routes like
// ARouter: path replacement, activities started with the postcard's extras, providers made once
// and cached, lost routes reported to the callback or else to the DegradeService.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.RouteScanner;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Map<String, String> scanned;

    private final Map<String, Class<?>> routes = new LinkedHashMap<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private volatile Context context;

    public static class NoRouteFoundException extends RuntimeException {
        public NoRouteFoundException(String message) {
            super(message);
        }
    }

    private ARouter() {
    }

    public static synchronized void init(Application application) {
        INSTANCE.context = application;
        if (scanned == null) {
            scanned = RouteScanner.scan(ARouter.class.getClassLoader());
        }
        synchronized (INSTANCE) {
            INSTANCE.routes.clear();
            INSTANCE.providers.clear();
            for (Map.Entry<String, String> route : scanned.entrySet()) {
                try {
                    INSTANCE.routes.put(route.getKey(), Class.forName(route.getValue(), false, ARouter.class.getClassLoader()));
                } catch (Throwable ignored) {
                    // A class that is not in this build has no route.
                }
            }
        }
    }

    /**
     * Returns the instance even before init has run, unlike ARouter, which throws an InitException
     * until init is called.
     */
    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        // An empty path throws IllegalArgumentException here, where ARouter throws its own
        // HandlerException.
        if (TextUtils.isEmpty(path)) throw new IllegalArgumentException("ARouter: empty path");
        PathReplaceService replace = findService(PathReplaceService.class);
        if (replace != null) path = replace.forString(path);
        return new Postcard(path, Uri.parse(path));
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        return (T) findService(service);
    }

    private synchronized <T> T findService(Class<T> service) {
        for (Class<?> type : routes.values()) {
            if (service.isAssignableFrom(type) && IProvider.class.isAssignableFrom(type)) {
                return service.cast(provider(type));
            }
        }
        return null;
    }

    private synchronized IProvider provider(Class<?> type) {
        IProvider provider = providers.get(type);
        if (provider == null) {
            try {
                provider = (IProvider) type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("ARouter: cannot create " + type.getName(), e);
            }
            provider.init(context);
            providers.put(type, provider);
        }
        return provider;
    }

    /**
     * No interceptors run and the activity is started on the calling thread, so onInterrupt is
     * never called; ARouter passes activity routes through its interceptors unless the postcard is
     * a green channel, and starts the activity on the main thread.
     */
    public Object navigation(Context from, Postcard postcard, NavigationCallback callback) {
        Class<?> destination;
        synchronized (this) {
            destination = routes.get(postcard.getPath());
        }
        if (destination == null) {
            if (callback != null) {
                callback.onLost(postcard);
            } else {
                DegradeService degrade = findService(DegradeService.class);
                if (degrade != null) degrade.onLost(from != null ? from : context, postcard);
            }
            return null;
        }
        if (callback != null) callback.onFound(postcard);
        if (IProvider.class.isAssignableFrom(destination)) {
            IProvider provider = provider(destination);
            if (callback != null) callback.onArrival(postcard);
            return provider;
        }
        if (Activity.class.isAssignableFrom(destination)) {
            Context starter = from != null ? from : context;
            Intent intent = new Intent(starter, destination);
            intent.putExtras(postcard.getExtras());
            if (!(starter instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            starter.startActivity(intent);
            if (callback != null) callback.onArrival(postcard);
        }
        return null;
    }
}
