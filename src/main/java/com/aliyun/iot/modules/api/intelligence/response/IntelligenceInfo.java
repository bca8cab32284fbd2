/*
 * Full scene definition: the summary fields plus reBind and four rule fields, each of which
 * fastjson also accepts under its name with a Json suffix, such as actionsJson.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.alibaba.fastjson.annotation.JSONField;

public class IntelligenceInfo extends Intelligence {
    /** 标识修改场景是否绑定设备（true或者false） */
    public boolean reBind = false;

    @JSONField(name = "caConditions", alternateNames = "caConditionsJson")
    public Object caConditions;
    @JSONField(name = "conditions", alternateNames = "conditionsJson")
    public Object conditions;
    @JSONField(name = "triggers", alternateNames = "triggersJson")
    public Object triggers;
    @JSONField(name = "actions", alternateNames = "actionsJson")
    public Object actions;
}
