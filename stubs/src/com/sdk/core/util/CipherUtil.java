// Stand-in for the ad-wall SDK's com.sdk.core.util.CipherUtil: AES-128 with the caller's 16-byte key
// (UTF-8), CBC mode, PKCS5 padding, a random 16-byte IV put before the ciphertext, all Base64 (no wrap).
// The receiver decrypts: Base64-decode, first 16 bytes = IV, rest = ciphertext.
package com.sdk.core.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {

    private CipherUtil() {
    }

    public static String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
