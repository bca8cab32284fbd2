// Stand-in for UT's IUTCrashCaughtListner (adds fields to a caught crash's record; the app gives
// none).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
