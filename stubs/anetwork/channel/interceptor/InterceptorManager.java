// Stand-in for ANet's InterceptorManager: the interceptors every request passes through, in the
// order they were added.
package anetwork.channel.interceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InterceptorManager {
    private static final List<Interceptor> interceptors = new CopyOnWriteArrayList<>();

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !interceptors.contains(interceptor)) interceptors.add(interceptor);
    }

    public static void removeInterceptor(Interceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public static int getSize() {
        return interceptors.size();
    }

    public static Interceptor getInterceptor(int index) {
        return interceptors.get(index);
    }
}
