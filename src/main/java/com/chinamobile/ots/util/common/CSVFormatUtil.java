package com.chinamobile.ots.util.common;

import android.text.TextUtils;

public class CSVFormatUtil {
    /**
     * format String as csv comma and quo form
     *
     * @param str
     * @return
     */
    public static String formatCommaAndQuoToken(String str) {
        // Doubles each quote, then wraps the result in quotes. For example, a"b becomes "a""b".
        // Empty input gives "" and null gives "null" in quotes.
        String tempStr = str;
        if (!TextUtils.isEmpty(str)) {
            if (str.contains("\"")) {
                tempStr = str.replaceAll("\"", "\"\"");
            }
        }
        tempStr = "\"" + tempStr + "\"";
        return tempStr;
    }
}
