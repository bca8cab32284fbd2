// Stand-in for the React Native container SDK's loading states of a panel page.
package com.aliyun.alink.alirn.launch;

public enum LoadingStatus {
    Loading,
    Done,
    Failed
}
