// Part of the SecurityGuard stand-in: AES-GCM with one random key made for this install and kept
// in the app's private shared preferences (the SDK keeps its key in its own secure store).
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SecurityCipher {
    private static final int IV_LENGTH = 12;
    private final SecretKeySpec key;

    SecurityCipher(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("security_guard", Context.MODE_PRIVATE);
        String stored = sp.getString(name, null);
        byte[] raw;
        if (stored == null) {
            raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            sp.edit().putString(name, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        key = new SecretKeySpec(raw, "AES");
    }

    String encrypt(String plain, String extraKey) throws SecException {
        if (plain == null) throw new SecException("input null", 1);
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            if (extraKey != null) cipher.updateAAD(extraKey.getBytes(StandardCharsets.UTF_8));
            byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Output is Base64 of the IV followed by the ciphertext and tag, under this install's
            // own key, so values made by the SecurityGuard SDK do not decrypt here, and values
            // made here do not decrypt there.
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SecException("encrypt failed: " + e.getMessage(), 2);
        }
    }

    String decrypt(String encoded, String extraKey) throws SecException {
        if (encoded == null) throw new SecException("input null", 1);
        try {
            byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            if (extraKey != null) cipher.updateAAD(extraKey.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SecException("decrypt failed: " + e.getMessage(), 3);
        }
    }
}
