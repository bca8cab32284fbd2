/*
 * Empty class with no members, so its instances carry no state.
 */
package com.aliyun.sdk.lighter.context.adaptor;

public class BHAPrefetchDataAdaptor {
}
