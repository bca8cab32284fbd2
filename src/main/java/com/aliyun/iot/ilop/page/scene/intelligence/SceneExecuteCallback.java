/*
 * Receives the outcome of running a scene, with a message string on failure.
 */
package com.aliyun.iot.ilop.page.scene.intelligence;

public interface SceneExecuteCallback {

  void onExecuteSuccess();

  void onExecuteFail(String msg);
}
