/*
 * Request that creates a scene or automation under a home. Both constructors set the create path
 * at version 1.0.1. The nine-argument form copies each argument into the field of the same name.
 * caConditions, conditions, triggers and actions stay null until the caller assigns them.
 */
package com.aliyun.iot.modules.api.intelligence.request;

public class CreateIntelligenceRequest extends AbstractRequest {
    public String homeId;

    public String catalogId;
    public String name;
    public String icon;
    public String iconColor;
    public boolean enable;
    public String description;
    public String sceneType;
    public String mode;

    /**
     * Typed as Object, so any structure the caller builds can be assigned; nothing here checks its
     * shape.
     */
    public Object caConditions;
    public Object conditions;
    public Object triggers;
    public Object actions;

    public CreateIntelligenceRequest(){
        API_PATH = "/living/scene/create";
        API_VERSION = "1.0.1";
    }
    public CreateIntelligenceRequest(
                                     String homeId,
                                     String catalogId,
                                     String name,
                                     String icon,
                                     String iconColor,
                                     boolean enable,
                                     String description,
                                     String sceneType,
                                     String mode){
        // Runs the no-argument constructor first, so the endpoint path and version are set before
        // the fields are filled.
        this();
        this.homeId = homeId;
        this.catalogId = catalogId;
        this.name = name;
        this.icon = icon;
        this.iconColor = iconColor;
        this.enable = enable;
        this.description = description;
        this.sceneType = sceneType;
        this.mode = mode;
    }



}
