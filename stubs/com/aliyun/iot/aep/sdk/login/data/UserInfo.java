// Stand-in for the aep login SDK's UserInfo: the signed-in account.
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String userId;
    public String userNick;
    public String userPhone;
    public String userEmail;
    public String mobileLocationCode;
    public String openId;
}
