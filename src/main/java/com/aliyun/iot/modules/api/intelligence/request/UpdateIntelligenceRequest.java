/*
 * Request that rewrites an existing scene by sceneId. It carries the same descriptive and rule
 * fields as the create request plus reBind, sent to the update path at version 1.0.0.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class UpdateIntelligenceRequest extends AbstractRequest {
    /** 标识修改场景是否绑定设备（true或者false） */
    public boolean reBind = false;
    public String sceneId;

   public String name;
   public String icon;
   public String iconColor;
   public String  description;
   public String catalogId;
   public String sceneType;
   public String mode;


    public Object caConditions;
    public Object conditions;
    public Object triggers;
    public Object actions;
    public boolean enable;

    public UpdateIntelligenceRequest(){
        API_PATH = "/living/scene/update";
        API_VERSION = "1.0.0";
    }
}
