/*
 * Converts strings to and from Base64 with android.util.Base64, taking string bytes in the
 * platform default charset both ways.
 */
package com.zalneto.androidClient.sdkevent;

import android.util.Base64;

class Base64Util{

    /** Base64解码
     * @param str  输入的加码后字符串
     * @return     返回原始字符串
     */
    protected static String decodeBase64(String str) {
        if (str == null)
            return null;
        byte[] bytes;
        // DEFAULT accepts line breaks in the input; malformed input makes Base64.decode throw
        // IllegalArgumentException to the caller.
        bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        return new String(bytes);
    }

    /** Base64加码
     * @param str   输入的需要加密的字符串
     * @return      返回加密处理后字符串
     */
    protected static String encodeBase64(String str) {
        // Returned if encoding throws, so callers get this text instead of an exception.
        String encodedStr = "Base64 Fail";
        if (str == null)
            return null;
        try{
            // NO_WRAP keeps the output on one line with no trailing newline.
            encodedStr = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
        } catch (Exception e){

        }
        return encodedStr;
    }
}
