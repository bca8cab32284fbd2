// Stand-in for Orange's OLog: whether Orange logs through TLog.
package com.taobao.orange.util;

public class OLog {
    public static boolean isUseTlog = true;
}
