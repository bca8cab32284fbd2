/*
 * Holds an automationRuleId string and an int switchStatus in public fields with matching getters
 * and setters, with no validation of either value.
 */
package com.aliyun.iot.ilop.page.scene.data;

public class ActionAutoSwitch {
    public String automationRuleId;

    /**
     * Primitive int, so it reads 0 until a value is set.
     */
    public int switchStatus;

    public String getAutomationRuleId() {
        return automationRuleId;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setAutomationRuleId(String automationRuleId) {
        this.automationRuleId = automationRuleId;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }
}
