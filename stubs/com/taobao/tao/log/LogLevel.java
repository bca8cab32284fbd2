// Stand-in for TLog's LogLevel.
package com.taobao.tao.log;

public enum LogLevel {
    V, D, I, W, E, L
}
