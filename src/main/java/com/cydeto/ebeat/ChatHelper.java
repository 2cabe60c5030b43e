/*
 * Encrypts and decrypts text with a password using AES in CBC mode with PKCS5 padding and a
 * 256-bit key derived by PBKDF2 with HMAC-SHA1 over 1000 iterations. encrypt makes a fresh 32-byte
 * salt and an IV for each message and joins the Base64 IV, ciphertext and salt with ']'. decrypt
 * splits that string and derives the key again from the carried salt, so the same password must be
 * given to both. Cipher and key-factory failures are rethrown as RuntimeException.
 */
package com.cydeto.ebeat;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

class ChatHelper {

    private static final int PKCS5_SALT_LENGTH = 32;
    /**
     * Base64 output never contains ']', so splitting on it gives back exactly the fields that were
     * joined.
     */
    private static final String DELIMITER = "]";
    private static final int KEY_LENGTH = 256;
    private static final SecureRandom random = new SecureRandom();
    private static final int ITERATION_COUNT = 1000;
    private static final String PBKDF2_DERIVATION_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plaintext, String pwd)
            throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {

        // A new salt per call means the same text and password give different output each time.
        byte[] salt = generateSalt();
        SecretKey key = deriveKey(pwd, salt);
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            // The IV length comes from the cipher's block size, 16 bytes for AES.
            byte[] iv = generateIv(cipher.getBlockSize());
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            byte[] cipherText = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            if (salt != null) {
                // iv]ciphertext]salt, the layout decrypt() expects
                return String.format("%s%s%s%s%s", toBase64(iv), DELIMITER,
                        toBase64(cipherText), DELIMITER, toBase64(salt));
            }

            return String.format("%s%s%s", toBase64(cipherText), DELIMITER,
                    toBase64(iv));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * split drops trailing empty strings, so "a]b]" yields two fields and is rejected here before
     * any key work.
     */
    public static String decrypt(String ciphertext, String pwd) {

        String[] fields = ciphertext.split(DELIMITER);
        if (fields.length != 3) {
            throw new IllegalArgumentException("Invalid encypted text format");
        }
        byte[] iv = fromBase64(fields[0]);
        byte[] cipherBytes = fromBase64(fields[1]);
        byte[] saltBytes = fromBase64(fields[2]);

        // Derivation costs the same 1000 PBKDF2 rounds as in encrypt.
        SecretKey key = deriveKey(pwd, saltBytes);

        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
            // A wrong password usually fails the padding check here and surfaces as
            // RuntimeException.
            byte[] plaintext = cipher.doFinal(cipherBytes);
            return new String(plaintext, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] generateSalt() {
        byte[] b = new byte[PKCS5_SALT_LENGTH];
        random.nextBytes(b);
        return b;
    }

    private static byte[] generateIv(int length) {
        byte[] b = new byte[length];
        random.nextBytes(b);
        return b;
    }

    private static SecretKey deriveKey(String pwd, byte[] salt) {
        try {
            // KEY_LENGTH is in bits, so the encoded key is 32 bytes, wrapped as an "AES" key that
            // Cipher accepts.
            PBEKeySpec keySpec = new PBEKeySpec(pwd.toCharArray(), salt,
                    ITERATION_COUNT, KEY_LENGTH);
            byte[] keyBytes = SecretKeyFactory.getInstance(PBKDF2_DERIVATION_ALGORITHM)
                    .generateSecret(keySpec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    private static String toBase64(byte[] bytes) {
        // NO_WRAP keeps each field on one line, so the joined string has no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] fromBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    private static SecretKey generateKey() {
        SecretKey key = null;
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            key = generator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            // AES unavailable: no key
        }
        return key;
    }

    private static String getStringKey(SecretKey secretKey) {
        String encodedKey = null;
        if (secretKey != null) {
            encodedKey = Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
        }
        return encodedKey;
    }

    private static SecretKey getKey(String encodedKey) {
        SecretKey secretKey = null;
        if (encodedKey != null) {
            byte[] encodeKeyInBytes = Base64.decode(encodedKey, Base64.DEFAULT);
            secretKey = new SecretKeySpec(encodeKeyInBytes, 0, encodeKeyInBytes.length, "AES");
        }
        return secretKey;
    }
}
