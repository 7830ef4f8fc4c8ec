/*
 * Signs strings with an MD5 digest keyed by the SDK channel key. It also wraps AES/CBC encryption
 * in a Base64 JSON envelope carrying value, iv and sign. encrypt builds that envelope with a fresh
 * random IV, and decrypt reverses it after checking the sign. Both use the same key and the same
 * iv + value + key signing rule, so the two must change together.
 */
package com.dramerix.btbox.other.union;

import android.util.Base64;

import com.dramerix.btbox.other.config.Constants;
import com.dramerix.btbox.utils.JsonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class DesTool {
    /** sdk 的签名key */
    private static String getAppKey() {
        return Constants.SDK_CHANNEL_KEY;
    }

    /** 获取签名值 */
    public static String getSign(String signString) {
        // Appends the channel key before hashing, so getSign("a=1") hashes "a=1" followed by the
        // key.
        return Md5(signString + getAppKey());
    }

    /** MD5 摘要（十六进制） */
    public static String Md5(String string) {
        StringBuffer stringBuffer = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte[] bs = messageDigest.digest();
            stringBuffer = new StringBuffer("");
            for (int i = 0; i < bs.length; i++) {
                // Java bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values under 16 get
                // a leading zero, so 10 becomes "0a", keeping the result at 32 hex characters.
                int byteValue = bs[i];
                if (byteValue < 0) byteValue += 256;
                if (byteValue < 16) stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(byteValue));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    /** 解密 */
    public static String decrypt(String base64) {
        // The input is Base64 of a JSON object; value, iv and sign are read from it as strings.
        String decodeStr = new String(Base64.decode(base64, Base64.DEFAULT));
        String value = JsonUtils.getStringValue(decodeStr, "value");
        String iv = JsonUtils.getStringValue(decodeStr, "iv");
        String sign = JsonUtils.getStringValue(decodeStr, "sign");
        String keyStr = getAppKey();
        // A signature mismatch returns an empty string before any decryption. The check runs over
        // the Base64 value text exactly as it sits in the JSON.
        if (!Md5(iv + value + keyStr).equals(sign)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The key string's bytes are the AES key, so their count must be a valid AES key size.
            // Otherwise cipher.init throws and this method returns an empty string.
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyStr.getBytes(), "AES");
            // CBC needs a 16-byte IV, which the 16 ASCII characters from getIV provide.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec); // 初始化
            byte[] result = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
            return new String(result).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** 加密 */
    public static String encrypt(String plainText) {
        String iv = getIV();
        String keyStr = getAppKey();
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyStr.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] valueByte = cipher.doFinal(plainText.getBytes());
            // Base64.DEFAULT ends the output with a newline, which trim removes. The sign is
            // computed over this trimmed text, which is the same text decrypt later reads back
            // from the JSON.
            String value = new String(Base64.encode(valueByte, Base64.DEFAULT)).trim();
            String sign = Md5(iv + value + keyStr);

            Map<String, String> outMap = new HashMap<>();
            outMap.put("value", value);
            outMap.put("iv", iv);
            outMap.put("sign", sign);
            String outJson = JsonUtils.mapToJsonString(outMap);
            return Base64.encodeToString(outJson.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure yields an empty string, matching decrypt's failure result.
        return "";
    }

    /** 获取随机IV */
    private static String getIV() {
        // Picking 16 characters from this 36-symbol set gives a 16-byte ASCII IV, matching the AES
        // block size that CBC requires.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

}
