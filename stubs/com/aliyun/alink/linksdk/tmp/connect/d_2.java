// Stand-in for the linksdk thing model's connect request (what a channel sends; handed back with
// its answer).
package com.aliyun.alink.linksdk.tmp.connect;

public class d_2 {
}
