// Stand-in for OpenAccount's UI service: the login and registration pages.
package com.alibaba.sdk.android.openaccount.ui;

public interface OpenAccountUIService {
}
