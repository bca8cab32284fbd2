// Stand-in for WindVane's WVPackageAppService (holds the offline package config).
package android.taobao.windvane.packageapp;

public class WVPackageAppService {
    private static WVPackageAppConfig config;

    public static void registerWvPackageAppConfig(WVPackageAppConfig value) {
        config = value;
    }
}
