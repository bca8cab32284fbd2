// Stand-in for ACCS's ILoginInfo: the signed-in user's session that the push channel carries.
package com.taobao.accs;

public interface ILoginInfo {
    String getSid();

    String getUserId();

    String getNick();

    String getEcode();

    String getHeadPicLink();

    String getSsoToken();

    boolean getCommentUsed();
}
