/*
 * Turns encrypted server response strings into usable values. Each parser first decrypts the text
 * through DESUtils and returns null when decryption gives null; otherwise it parses the plain JSON
 * with one shared Gson instance into the target type. getRawContent and decryptResponse return the
 * decrypted text unparsed, and isResponseSucc reports the DTO's own success flag.
 */
package com.ss.baselib.base.stat.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ss.baselib.base.netConfig.AdConfigDTO;
import com.ss.baselib.base.netConfig.ShotConfigDTO;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;
import com.ss.baselib.base.tenjin.net.TenjinInstallDTO;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class ResponseUtil {

    /**
     * One instance serves every call, since a Gson instance can be shared across threads.
     */
    private static Gson gson = new Gson();

    public static String decryptResponse(String encryptResponseStr) {
        return DESUtils.decrypt(encryptResponseStr);
    }

    public static HashMap<String, List<AdConfigDTO>> getAdConfig(String encryptResponseStr) {
        String decryptedStr = decryptResponse(encryptResponseStr);
        if (decryptedStr == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic map-of-lists type at runtime, which a
        // class literal would lose to erasure, so Gson builds AdConfigDTO elements rather than
        // untyped maps.
        Type type = new TypeToken<HashMap<String, List<AdConfigDTO>>>() {
        }.getType();
        // Malformed JSON makes Gson throw a JsonSyntaxException here rather than return null.
        return gson.fromJson(decryptedStr, type);
    }

    public static String getRawContent(String encryptResponseStr) {
        return decryptResponse(encryptResponseStr);
    }
    public static HashMap<String, List<ShotConfigDTO>> getShotConfig(String encryptResponseStr) {
        String decryptedStr = decryptResponse(encryptResponseStr);
        if (decryptedStr == null) {
            return null;
        }
        Type type = new TypeToken<HashMap<String, List<ShotConfigDTO>>>() {
        }.getType();
        return gson.fromJson(decryptedStr, type);
    }

    public static TenjinInstallDTO getTenjinConfig(String encryptResponseStr) {
        String decryptedStr = decryptResponse(encryptResponseStr);
        if (decryptedStr == null) {
            return null;
        }
        Type type = new TypeToken<TenjinInstallDTO>() {
        }.getType();
        return gson.fromJson(decryptedStr, type);
    }

    /**
     * responseDTO must not be null; the result always equals responseDTO.isSuccess().
     */
    public static boolean isResponseSucc(ResponseDTO responseDTO) {
        if (!responseDTO.isSuccess()) {
            return false;
        }
        return true;
    }

}
