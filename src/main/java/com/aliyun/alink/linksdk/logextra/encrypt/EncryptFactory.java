/*
 * Returns the process-wide SecurityGuardEncrypt singleton as the encryption helper.
 */
package com.aliyun.alink.linksdk.logextra.encrypt;

import android.content.Context;

/**
 *  加密工厂
 **/
public class EncryptFactory {

    public IStaticDataEncrypt create(Context context,String authCode){
        return SecurityGuardEncrypt.getInstance(context,authCode);
    }
}
