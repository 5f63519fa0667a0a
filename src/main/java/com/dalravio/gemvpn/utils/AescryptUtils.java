/*
 * Encrypts and decrypts strings with AES in ECB mode without cipher padding, so both key and data
 * are zero-filled here to whole 16-byte blocks. add16bit does that fill for key and plaintext,
 * encryptECB returns the ciphertext as Base64 text, and decryptECB reverses it and trims the zero
 * fill off the result. Checked crypto exceptions are printed and yield an empty string.
 */
package com.dalravio.gemvpn.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AescryptUtils {
    /**
     * Copies the string's default-charset bytes and appends zero bytes up to the next multiple of
     * 16, so 5 bytes become 16, 20 become 32, and 16 stay 16. For a key, 1–16 bytes give a 16-byte
     * AES key and 17–32 bytes a 32-byte one.
     */
    private static byte[] add16bit(String secretKey) {
        byte[] secretKeyBytes = secretKey.getBytes();

        //16的整数最接近现在的密码key最接近的长度 必须为16的整数位
        int paddingLength = 16 - secretKeyBytes.length % 16;
        // A length already on a 16-byte boundary gives 16 - 0 = 16, which would append a whole
        // block of zeros, so it is cut to 0.
        if (paddingLength == 16) {
            paddingLength = 0;
        }

        byte[] rawKey = new byte[secretKeyBytes.length + paddingLength];
        for (int i = 0; i < rawKey.length; i++) {
            if (i < secretKeyBytes.length) {
                rawKey[i] = secretKeyBytes[i];
            } else {
                rawKey[i] = 0;
            }
        }

        return rawKey;
    }

    public static String encryptECB(String content, String secretKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(add16bit(secretKey), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // NoPadding accepts only whole blocks, which is why the plaintext goes through the
            // same zero fill as the key.
            byte[] result = cipher.doFinal(add16bit(content));
            return new String(Base64.encode(result));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (InvalidKeyException e3) {
            e3.printStackTrace();
        } catch (BadPaddingException e4) {
            e4.printStackTrace();
        } catch (IllegalBlockSizeException e5) {
            e5.printStackTrace();
        }

        // Reached only after one of the caught exceptions.
        return "";
    }

    public static String decryptECB(String content, String secretKey) {
        // String 转为 字节
        byte[] contentBytes = Base64.decode(content);

        //补齐到16的整数倍长度
        int paddingLength = 16 - contentBytes.length % 16;
        // Same boundary rule as add16bit: input that is already whole blocks gets no extra zeros.
        if (paddingLength == 16) {
            paddingLength = 0;
        }

        // Ciphertext from encryptECB is already a multiple of 16 bytes, so this fill only changes
        // input of other lengths.
        byte[] cryptFormat = new byte[contentBytes.length + paddingLength];
        for (int i = 0; i < cryptFormat.length; i++) {
            if (i < contentBytes.length) {
                cryptFormat[i] = contentBytes[i];
            } else {
                cryptFormat[i] = 0;
            }
        }

        String result = "";
        try {
            SecretKeySpec key = new SecretKeySpec(add16bit(secretKey), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] originalBytes = cipher.doFinal(cryptFormat);
            result = new String(originalBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        // trim() drops the zero bytes the encryptor appended, since they decode to characters at
        // or below space; it also strips any real leading or trailing whitespace of the original
        // text.
        return result.trim();
    }
}
