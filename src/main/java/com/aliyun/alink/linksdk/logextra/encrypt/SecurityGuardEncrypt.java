/*
 * Encrypts and decrypts strings through the SecurityGuard static data encryption component, which
 * is obtained lazily from the stored context and auth code. Both operations share the cached
 * component and app key and fetch them on the first call that finds the component unset. Each
 * operation returns the input unchanged when the component can't be obtained or the call throws. A
 * caller therefore can't tell from the return value alone whether the text was transformed.
 */
package com.aliyun.alink.linksdk.logextra.encrypt;

import android.content.Context;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.aliyun.alink.linksdk.tools.ALog;

/**
 *  加密方案实现（使用SecurityGuard 加密）
 **/
public class SecurityGuardEncrypt implements IStaticDataEncrypt{

    private static final String TAG = "[logextra]SecurityGuardEncrypt";
    private Context mContext;
    private String  mAuthCode;
    private String  mAppKey;
    public    static SecurityGuardEncrypt instance;
    private IStaticDataEncryptComponent mDataEncrypt;

    /**
     * Double-checked lazy singleton: only the first call's context and authCode are kept, and the
     * arguments of later calls are ignored.
     */
    public static SecurityGuardEncrypt getInstance(Context context,String authCode){
        if(instance == null){
            synchronized (SecurityGuardEncrypt.class){
                if(instance == null){
                    instance = new SecurityGuardEncrypt(context,authCode);
                }
            }
        }
        return instance;
    }

    private SecurityGuardEncrypt(Context context,String authCode){
        mAuthCode = authCode;
        mContext = context;
    }

    @Override
    public String staticSafeEncrypt(String input) {
        // Setup runs only while mDataEncrypt is null; once it is set, it is reused together with
        // whatever mAppKey was fetched at that time.
        if(null == mDataEncrypt){
            try {
                mDataEncrypt  = SecurityGuardManager.getInstance(mContext)
                        .getStaticDataEncryptComp();
                mAppKey  = SecurityGuardManager.getInstance(mContext).getStaticDataStoreComp()
                        .getAppKeyByIndex(0, mAuthCode);
            }catch(Exception e){
                ALog.e(TAG,"SecurityGuardEncrypt constructor e:" + e.toString());
            }
        }
        if (null == mDataEncrypt) {
            return input; // change nothing
        }
        try{
            return mDataEncrypt.staticSafeEncrypt(16,
                    mAppKey, input, mAuthCode);
        }catch(Exception e){
            ALog.e(TAG,"staticSafeEncrypt e:" + e.toString());
        }
        return input;
    }

    @Override
    public String staticSafeDecrypt(String input) {
        // Same lazy setup as encryption, so whichever method runs first initializes the shared
        // component.
        if(null == mDataEncrypt){
            try {
                mDataEncrypt  = SecurityGuardManager.getInstance(mContext)
                        .getStaticDataEncryptComp();
                mAppKey  = SecurityGuardManager.getInstance(mContext).getStaticDataStoreComp()
                        .getAppKeyByIndex(0, mAuthCode);
            }catch(Exception e){
                ALog.e(TAG,"SecurityGuardEncrypt constructor e:" + e.toString());
            }
        }
        if (null == mDataEncrypt) {
            return input; // change nothing
        }
        try{
            return mDataEncrypt.staticSafeDecrypt(16,
                    mAppKey, input, mAuthCode);
        }catch(Exception e){
            ALog.e(TAG,"decrypt e: "+ e.toString());
        }
        return input;
    }
}
