/*
 * Holds the reply to a device control call: a string model and an Extensions block with the echoed
 * parameters and a message id.
 */
package com.alibaba.ailabs.iot.iotmtopdatasource.implemention.data;

import com.alibaba.ailabs.tg.mtop.data.BaseDataBean;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IotDeviceControlRespData extends BaseDataBean implements IMTOPDataObject {

    /**
     * Starts null and stays null until set.
     */
    private String model;

    public String getModel() {
        return model;
    }

    private Extensions extensions;

    public Extensions getExtensions() {
        return extensions;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Both fields are public as well as exposed through accessors, and both start null.
     */
    public static class Extensions {


        public String parameters;
        public String msgId;

        public String getParameters() {
            return parameters;
        }

        public void setParameters(String parameters) {
            this.parameters = parameters;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }
    }

}
