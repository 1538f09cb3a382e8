/*
 * Returns the first decimal number in a string once commas are removed, e.g. "US$1,299.00" gives
 * "1299.00", or null when there is no digit.
 */
package com.zalneto.msc.googleplay.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetAmount {
    /**
     * 只能获取第一处的数字
     */
    public static String getPrice(String trim) {
        trim = trim.replaceAll(",", "");
        String regEx = "\\d+\\.?\\d*";
        //先编译正则表达式
        Pattern p = Pattern.compile(regEx);
        //创建匹配对象
        Matcher m = p.matcher(trim);
        //判断是否匹配
        if (!m.find()) {
            System.out.println("格式不正确");
            return null;
        }
        System.out.println();
        return m.group(0);
    }
}
