/*
 * Summary of one scene or automation as listed. Equality and hashing depend on the local id, not
 * the server sceneId, so two objects for the same server scene with different ids are not equal by
 * id. toString prints every field.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.aliyun.alink.linksdk.connectsdk.BaseApiResponse;

public class Intelligence extends BaseApiResponse {
    /** local,跟服务器无关，前端id */
    public String id;
    /** 服务器返回的场景 id */
    public String sceneId;

    public String catalogId;
    public String name;
    public String icon;
    public String iconColor;
    public boolean enable;
    public String description;
    public boolean valid;
    public String sceneType;
    /** "condition",  // 条件触发
     "group", // 群组
     "activation", // 手动触发，如：一键执行，保存电费等
     "timer", // 定时
     "duration", // 时长
     "inchingTime",  // 点动
     "linkage" // 联动 */
    public String mode;

    /**
     * Objects with equal non-null ids are equal even if every other field differs; for example,
     * ids "a" and "a" with names "x" and "y" compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Intelligence){
            // An unset id never matches here; the superclass decides instead.
            if (id != null && id.equals(((Intelligence)obj).id)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Derived only from id, so objects equal by id share a hash; every instance with a null id
        // hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString(){
        return "Intelligence{"
                + "id='" + id + '\'' + ", sceneId='"
                + sceneId + '\'' + ", catalogId='"
                + catalogId + '\'' + ", name='"
                + name + '\'' + ", icon='"
                + icon + '\'' + ", iconColor='"
                + iconColor + '\'' + ", enable="
                + enable + ", description='"
                + description + '\'' + ", valid="
                + valid + ", sceneType='"
                + sceneType + '\'' + ", mode='"
                + mode + '\'' + '}';
    }
}
