/*
 * Result callback: success with the parsed value, or failure with code and message.
 */
package com.aliyun.iot.meshscene.sdk;

public  interface MeshScenesManagerCallback<T>{

    void success(T t);

    void failure(int code , String msg);

}
