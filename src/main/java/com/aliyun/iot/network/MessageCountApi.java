/*
 * Describes the message count call: its path and version constants, a request holding a
 * RequestDTO, and a response with device, share and announcement counts.
 */
package com.aliyun.iot.network;

import java.io.Serializable;

public class MessageCountApi extends BaseServerApi {
    public static class Request extends BaseRequest {
        public  RequestDTO  requestDTO;
    }

    public static class RequestDTO implements Serializable {
        public String type = "NOTICE";
        public Integer  isRead = 0;

        /**
         * Overrides type only; isRead keeps its default of 0.
         */
        public RequestDTO(String type){
            this.type = type;
        }

        public RequestDTO(){

        }
    }

    public static class Response extends BaseResponse {
        public  int  device;
        public  int share;
        public  int announcement;
    }

    public static final String version = "1.0.1";
    public static final String path = "/message/center/record/messagetype/count";



}
