// Stand-in for WindVane's EnvEnum (the server environment).
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
