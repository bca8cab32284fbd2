package com.aliyun.iot.ilop.page.scene.data.scene;

import androidx.annotation.Nullable;

public class AtmosphereHumidityAction extends AtmosphereAction{
    public String compareType;
    public String compareValue;

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj instanceof AtmosphereHumidityAction){
            AtmosphereHumidityAction action = (AtmosphereHumidityAction) obj;
            // Appending "" turns null into "null", so two null fields compare equal without a null
            // check. The location fields are not compared.
            if((action.compareValue+"").equals(compareValue+"") && (action.compareType+"").equals(compareType+"")){
                return true;
            }else{
               return false;
            }
        }
        return false;
    }

    public String getCompareType() {
        return compareType;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }

    @Override
    public String toString() {
        return "AtmosphereHumidityAction{" +
                "compareType='" + compareType + '\'' +
                ", compareValue='" + compareValue + '\'' +
                "} " + super.toString();
    }
}
