// Stand-in for the PHA (progressive hybrid app) container SDK's PHAContainerType.
package com.taobao.pha.core;

public enum PHAContainerType {
    GENERIC, MINIAPP, EMBEDDED
}
