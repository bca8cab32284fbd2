// Stand-in for SecurityGuard (the security SDK): data encryption for this install (see
// SecurityCipher) and the app key store, which holds the app's own key (AppContext's app key
// resource) at index 0.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private static boolean silentMode;
    private final Context context;
    private final SecurityCipher dynamicCipher;
    private final SecurityCipher staticCipher;

    private SecurityGuardManager(Context context) {
        this.context = context;
        dynamicCipher = new SecurityCipher(context, "dynamic");
        staticCipher = new SecurityCipher(context, "static");
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) throw new SecException("context null", 1);
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) instance = new SecurityGuardManager(app);
        return instance;
    }

    public static void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncryptDDp(String input) throws SecException {
                return dynamicCipher.encrypt(input, null);
            }

            @Override
            public String dynamicDecryptDDp(String input) throws SecException {
                return dynamicCipher.decrypt(input, null);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int algorithm, String key, String input, String authCode) throws SecException {
                // Here algorithm and authCode are ignored, and key only binds the ciphertext as
                // associated data; in SecurityGuard, key names a key held in its own store.
                return staticCipher.encrypt(input, key);
            }

            @Override
            public String staticSafeDecrypt(int algorithm, String key, String input, String authCode) throws SecException {
                return staticCipher.decrypt(input, key);
            }
        };
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return (index, authCode) -> {
            if (index != 0) throw new SecException("no app key at index " + index, 4);
            // This stub reads the app key from a string resource, while SecurityGuard reads it
            // from its own encrypted store.
            int id = context.getResources().getIdentifier("app_key_online", "string", context.getPackageName());
            if (id == 0) throw new SecException("no app key", 4);
            return context.getString(id);
        };
    }
}
