// Stand-in for WindVane's WVPackageAppConfig (offline package config).
package android.taobao.windvane.packageapp;

public class WVPackageAppConfig {
}
