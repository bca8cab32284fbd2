/*
 * Each incoming message arrives twice over: as its raw bytes and as the parsed MeshAccessPayload.
 */
package com.alibaba.ailabs.iot.mesh.callback;

import com.alibaba.ailabs.iot.mesh.bean.MeshAccessPayload;

/**
 * Receives the access messages that mesh nodes send to the app.
 */
public interface MeshMsgListener {
    void onReceiveMeshMessage(byte[] bytes, MeshAccessPayload meshAccessPayload);
}
