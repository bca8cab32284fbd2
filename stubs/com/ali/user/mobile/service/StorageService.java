// Stand-in for aliuser's StorageService: the app keys the sign-in uses, by index.
package com.ali.user.mobile.service;

public interface StorageService {
    String getAppKey(int index);
}
