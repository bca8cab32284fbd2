/*
 * Pairs each provisioning error case with a string code and a readable message. The code is kept
 * as text, so callers compare it as a String, not as an int.
 */
package com.alibaba.ailabs.iot.mesh.contant;

/**
 * Error codes and texts that provisioning reports.
 */
public class MeshUtConst {

    public enum MeshErrorEnum {
        PROVISION_COMPLETE_REQUEST_ERROR("-1002", "provision complete request failed");

        private final String errorCode;
        private final String errorMsg;

        MeshErrorEnum(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }
    }
}
