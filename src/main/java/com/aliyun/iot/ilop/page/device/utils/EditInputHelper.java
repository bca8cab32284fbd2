/*
 * Builds InputFilters that strip characters as the user types, and installs them on an EditText.
 * Both filters walk the inserted range source[start, end) and keep the chars that their test lets
 * through. They return the kept text, as a SpannableString carrying the source's spans when the
 * source is Spanned. setProhibitEmoji applies the emoji filter and then the special-symbol filter.
 */
package com.aliyun.iot.ilop.page.device.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

public class EditInputHelper {
    /**
     * 对输入框进行输入内容过滤 输入时禁止emoji 表情
     */

    public static InputFilter getInputFilterProhibitEmoji() {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                char codePoint;
                for (int i = start; i < end; i++) {
                    codePoint = source.charAt(i);
                    // Emoji beyond the Basic Multilingual Plane arrive as a surrogate pair; the
                    // high surrogate is flagged and i++ also skips its low half, so "a😀" (chars
                    // 'a', 0xD83D, 0xDE00) gives "a". A flagged control char such as 0x1 likewise
                    // drops the char after it.
                    if (getIsEmoji(codePoint)) {
                        i++;
                        continue;
                    } else {
                        buffer.append(codePoint);
                    }
                }
                if (source instanceof Spanned) {
                    SpannableString spannable = new SpannableString(buffer);
                    try {
                        // A span copy failure is only printed, so the filtered text is returned
                        // either way.
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return spannable;
                } else {
                    return buffer;
                }
            }
        };

        return inputFilter;
    }
    public static boolean getIsEmoji(char codePoint) {
        // Returns true for 0x1–0x8, 0xB, 0xC, 0xE–0x1F, the surrogates 0xD800–0xDFFF, 0xFFFE and
        // 0xFFFF; every other char, including 0x0, tab, newline and CR, passes.
        if ((codePoint == 0x0)
            || codePoint == 0x9
            || codePoint == 0xA
            || codePoint == 0xD
            || (codePoint >= 0x0020 && codePoint <= 0xD7FF)
            || (codePoint >= 0xE000 && codePoint <= 0xFFFD)
            || (codePoint >= 0x10000 && codePoint <= 0x10FFFF)) {
            return false;
        } else
            return true;
    }

    /**
     * true 为特殊符号
     * */
    public static boolean getIsSp(char codePoint) {
        // Character types above 10 are everything past letters, marks, digits and letter numbers:
        // separators, controls, formats, surrogates, punctuation and symbols. So '#'
        // (OTHER_PUNCTUATION) and '-' (DASH_PUNCTUATION) count as special, while Chinese
        // characters, digits and the five listed exceptions do not.
        if (codePoint != '@' &&
            codePoint != ' ' &&
            codePoint != '_' &&
            codePoint != '(' &&
            codePoint != ')' &&
            (Character.getType(codePoint) > 10)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 特殊符号的判断
     * */
    public static InputFilter getInputFilterProhibitSP() {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This works the same way as the emoji filter, but drops only the special char
                // itself.
                StringBuffer buffer = new StringBuffer();
                char codePoint;
                for (int i = start; i < end; i++) {
                    codePoint = source.charAt(i);
                    if (getIsSp(codePoint)) {
                        continue;
                    } else {
                        buffer.append(codePoint);
                    }
                }
                if (source instanceof Spanned) {
                    SpannableString spannable = new SpannableString(buffer);
                    try {
                        TextUtils.copySpansFrom((Spanned) source, start, end, null, spannable, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return spannable;
                } else {
                    return buffer;
                }
            }
        };
        return inputFilter;
    }

    /**
     * 给一个输入框控件设置 屏蔽表情和屏蔽特殊符号
     * @param editText 输入控件
     * */
    public static void setProhibitEmoji(EditText editText) {
        // setFilters replaces any filters already on the view, and Android runs them in array
        // order, so the symbol filter sees text that the emoji filter has already cut.
        editText.setFilters(new InputFilter[]{EditInputHelper.getInputFilterProhibitEmoji(), EditInputHelper.getInputFilterProhibitSP()});
    }


}
