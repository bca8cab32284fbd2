// Stand-in for WindVane's TBConfigManager (remote container config); nothing is fetched here.
package android.taobao.windvane.extra.config;

import android.content.Context;

public class TBConfigManager {
    private static final TBConfigManager instance = new TBConfigManager();
    private Context context;

    public static TBConfigManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }
}
