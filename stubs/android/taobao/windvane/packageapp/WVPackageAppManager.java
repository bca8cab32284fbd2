// Stand-in for WindVane's WVPackageAppManager (offline packages; none are downloaded here).
package android.taobao.windvane.packageapp;

import android.content.Context;

public class WVPackageAppManager {
    private static final WVPackageAppManager instance = new WVPackageAppManager();
    private Context context;

    public static WVPackageAppManager getInstance() {
        return instance;
    }

    public void init(Context context, boolean isMainProcess) {
        this.context = context;
    }
}
