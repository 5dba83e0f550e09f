/*
 * RSA-encrypts UTF-8 text with PKCS#1 v1.5 padding, using the X.509-encoded key decoded from
 * AppConfig.rsaPublicKey, and returns Base64 without line breaks. The key is parsed again on every
 * call.
 */
package com.torravel.foreign.domain.time;

import android.util.Base64;

import com.torravel.foreign.domain.network.AppConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords with the server's public key (AppConfig.rsaPublicKey) before they are sent.
 */
public class RsaEncryptor {
    public static String encrypt(String text) {
        try {
            byte[] key = Base64.decode(AppConfig.rsaPublicKey, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Security errors, including text too long for one block (245 bytes with a 2048-bit
            // key), become an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
