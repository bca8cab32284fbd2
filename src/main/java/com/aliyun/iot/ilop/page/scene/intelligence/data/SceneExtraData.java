/*
 * Serializable holder for an item position that stays -1 until set.
 */
package com.aliyun.iot.ilop.page.scene.intelligence.data;

import java.io.Serializable;

public class SceneExtraData implements Serializable {


  //item的位置，-1 表示未设置
  public int position= -1;
}
