// Stand-in for aliuser's DataProviderFactory: holds the app's login data provider (ttid, app
// key, device, environment) that Login.init sets.
package com.ali.user.mobile.app.dataprovider;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class DataProviderFactory {
    private static DefaultTaobaoAppProvider dataProvider = new DefaultTaobaoAppProvider();

    public static DefaultTaobaoAppProvider getDataProvider() {
        return dataProvider;
    }

    public static void setDataProvider(DefaultTaobaoAppProvider provider) {
        if (provider != null) dataProvider = provider;
    }
}
