/*
 * Formats doubles as decimal strings with capped or fixed fraction digits, and converts signed
 * decimal-degree coordinates into degree-minute-second text with a hemisphere letter. Each call
 * builds a new DecimalFormat, so output follows the default locale's number symbols.
 */
package com.chinamobile.ots.util.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalFormatUtil {

    /**
     * 最多保留两位小数
     */
    public static String format1(double num) {
        // Trailing zeros are dropped: 3.14159 gives "3.14" and 2.0 gives "2".
        DecimalFormat decFormat = new DecimalFormat("#.##");

        return decFormat.format(num);
    }

    /**
     * 保留一位小数点
     */
    public static String format2(double num) {
        DecimalFormat decFormat = new DecimalFormat("0.0"); // 一定要保留一位小数时，使用这种方式

        return decFormat.format(num);
    }

    /**
     * 保留两位小数点
     */
    public static String format3(double num) {
        DecimalFormat decFormat = new DecimalFormat("0.00"); // 一定要保留两位小数时，使用这种方式

        return decFormat.format(num);
    }

    /**
     * 保留三位小数点
     */
    public static String format4(double num) {
        DecimalFormat decFormat = new DecimalFormat("0.000"); // 一定要保留三位小数时，使用这种方式

        return decFormat.format(num);
    }

    /**
     * 将数值型的纬度数据转换为度分秒
     */
    public static String convertLatitudeToSexagesimal(double num) {
        // Works on the absolute value and uses the sign only for the output. 39.9075 gives 39
        // degrees, 0.9075*60 = 54.45 so 54 minutes, then 0.45*60 = 27.0 seconds, producing
        // "39°54′27.0″N"; -39.9075 gives "-39°54′27.0″S".
        int du = (int) Math.floor(Math.abs(num));
        double temp = getdPoint(Math.abs(num)) * 60;

        int fen = (int) Math.floor(temp);
        double miao = getdPoint(temp) * 60;
        DecimalFormat df = new DecimalFormat("##0.0");

        return (num < 0.0 ? "-" + du + "°" + fen + "′" + df.format(miao) + "″S" : du + "°" + fen + "′" + df.format(miao) + "″N");
    }

    /**
     * 将数值型的经度数据转换为度分秒
     */
    public static String convertLongitudeToSexagesimal(double num) {
        int du = (int) Math.floor(Math.abs(num));
        double temp = getdPoint(Math.abs(num)) * 60;

        int fen = (int) Math.floor(temp);
        double miao = getdPoint(temp) * 60;
        DecimalFormat df = new DecimalFormat("##0.0");

        return (num < 0.0 ? "-" + du + "°" + fen + "′" + df.format(miao) + "″W" : du + "°" + fen + "′" + df.format(miao) + "″E");
    }

    // 取小数部分
    private static double getdPoint(double num) {
        // Subtracts the integer part in BigDecimal built from the decimal string, avoiding the
        // binary noise of plain double subtraction, then narrows the result to float.
        int fInt = (int) num;
        BigDecimal b1 = new BigDecimal(Double.toString(num));
        BigDecimal b2 = new BigDecimal(Integer.toString(fInt));
        return b1.subtract(b2).floatValue();
    }

}
