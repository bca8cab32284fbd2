/*
 * Pairs a success flag with an optional result object; the one-argument constructor sets resultObj
 * to null.
 */
package com.aliyun.sdk.lighter.event;

public class BHAEventResult {
   public boolean isSuccess;
   public Object resultObj;

   public BHAEventResult(boolean isSuccess, Object resultObj) {
      this.isSuccess = isSuccess;
      this.resultObj = resultObj;
   }

   public BHAEventResult(boolean isSuccess) {
      this.isSuccess = isSuccess;
      this.resultObj = null;
   }
}
