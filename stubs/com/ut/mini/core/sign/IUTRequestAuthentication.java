// Stand-in for UT's IUTRequestAuthentication: signs analytics uploads with the app key.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();

    String getSign(String toBeSignedStr);
}
