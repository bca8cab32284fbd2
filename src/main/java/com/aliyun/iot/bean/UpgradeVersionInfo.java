/*
 * Serializable version record with public fields; desc starts as an empty map rather than null.
 */
package com.aliyun.iot.bean;

import java.io.Serializable;
import java.util.HashMap;

public class UpgradeVersionInfo implements Serializable {

	public String versionName;
	public int versionCode;
	public String apkUrl;
	public HashMap<String, Object> desc = new HashMap();
	public String url;
	public String timestamp;

}
