/*
 * Turns an install referrer string into a map of its parameters, URL-decoding the whole string
 * once before splitting. For example "utm_source%3Dx%26utm_medium%3Dy" decodes to
 * "utm_source=x&utm_medium=y" and yields utm_source=x and utm_medium=y.
 */
package com.belnotix.viper.manager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class RefererManager {
    public static final String
            UTM_TERM = "utm_term",
            UTM_MEDIUM = "utm_medium",
            UTM_CONTENT = "utm_content",
            UTM_CAMPAIGN = "utm_campaign",
            UTM_SOURCE = "utm_source";

    public static HashMap<String, String> parseReferer(String referrer) {
        HashMap<String, String> referralParams = new HashMap<String, String>();
        String[] arr;
        try {
            // Returns null only when UTF-8 decoding is unsupported.
            arr = URLDecoder.decode(referrer, "UTF-8").split("&");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        for (String param : arr) {
            // A later duplicate key overwrites an earlier one, and for "a=b=c" only b is kept
            // because keyValue[2] is ignored.
            String[] keyValue = param.split("=");
            // A parameter without a value (e.g. "key=") yields an empty string
            referralParams.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return referralParams;
    }
}
