// Stand-in for SecurityGuard's IStaticDataEncryptComponent: encrypts data under an app key.
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int algorithm, String key, String input, String authCode) throws SecException;

    String staticSafeDecrypt(int algorithm, String key, String input, String authCode) throws SecException;
}
