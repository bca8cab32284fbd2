/*
 * Serializable holder for an upgrade prompt: the upgrade type plus the reminder title and body,
 * each a string with a getter and setter.
 */
package com.aliyun.iot.bean;

import java.io.Serializable;

public class ForceUpgradeBean implements Serializable {
	private String	upgradeType;
	private String remindBody;
	private String remindTitle;

	public String getRemindBody() {
		return remindBody;
	}

	public String getRemindTitle() {
		return remindTitle;
	}

	public String getUpgradeType() {
		return upgradeType;
	}

	public void setRemindBody(String remindBody) {
		this.remindBody = remindBody;
	}

	public void setRemindTitle(String remindTitle) {
		this.remindTitle = remindTitle;
	}

	public void setUpgradeType(String upgradeType) {
		this.upgradeType = upgradeType;
	}

}
