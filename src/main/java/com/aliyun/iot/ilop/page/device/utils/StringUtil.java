/*
 * Tells whether a string consists only of CJK characters U+4E00–U+9FA5, ASCII digits and Latin
 * letters; the empty string matches.
 */
package com.aliyun.iot.ilop.page.device.utils;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 仅由中文、数字、字母组成的字符串
     * */
    public static boolean JudgeLetterNumAndChinese(String StrNum) {
        boolean tem = false;
        String regex = "^[\\u4e00-\\u9fa50-9a-zA-Z]{0,}$";
        tem = Pattern.matches(regex, StrNum);
        return tem;
    }

}
