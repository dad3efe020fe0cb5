/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. The one-argument methods delegate to the two-argument ones using the
 * key from KiteMybatisProperties. That bean is fetched from the Spring context during static
 * initialization, so the class must not be loaded before the context can supply it. Both
 * two-argument methods derive the key and IV from the key string in the same way, so a value
 * round-trips only with the identical key.
 */
package com.ixdatra.kite.jdbc.utils;

import com.ixdatra.kite.core.spring.SpringContextUtils;
import com.ixdatra.kite.core.util.Base64Utils;
import com.ixdatra.kite.core.util.Charsets;
import com.ixdatra.kite.jdbc.properties.KiteMybatisProperties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
    private static KiteMybatisProperties mybatisProperties = SpringContextUtils.getBean(KiteMybatisProperties.class);


    private final static int IV_LENGTH = 16;
    private static String transformation = "AES/CBC/PKCS5Padding";
    private static String algorithm = "AES";

    public static String encrypt(String content) {
        return encrypt(content, mybatisProperties.getKey());
    }

    public static String decrypt(String content) {
        return decrypt(content, mybatisProperties.getKey());
    }

    public static String encrypt(String content, String key) {
        // Null content is returned as null rather than encrypted.
        if (content == null) {
            return null;
        }
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm);
            // The IV is the first 16 bytes of the key's default-charset bytes, so the key must be
            // at least 16 bytes long. AES also needs 16, 24 or 32 key bytes; any other length
            // fails in init and surfaces as an IllegalStateException.
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(), 0, IV_LENGTH);
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] byteContent = content.getBytes(Charsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] result = cipher.doFinal(byteContent);
            return Base64Utils.encodeToString(result);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    public static String decrypt(String content, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm);
            IvParameterSpec iv = new IvParameterSpec(key.getBytes(), 0, IV_LENGTH);

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] result = cipher.doFinal(Base64Utils.decode(content.getBytes(Charsets.UTF_8_NAME)));
            return new String(result, Charsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as null content, a wrong key or text that is not Base64
            // ciphertext, returns the input unchanged, so unencrypted values pass through decrypt
            // as they are.
            return content;
        }

    }
}
