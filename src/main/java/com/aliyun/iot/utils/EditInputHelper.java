/*
 * Keeps edited text free of emoji and most non-letter characters by using Android InputFilters
 * that rebuild each inserted chunk without the rejected chars. Each filter walks the inserted
 * range one char at a time and asks getIsEmoji or getIsSp whether to drop it. It returns either
 * the plain filtered text or a SpannableString carrying the source's spans. Both checks show a
 * centred toast each time they reject a character.
 */
package com.aliyun.iot.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.component.base.R;
import com.aliyun.iot.link.ui.component.LinkToast;

public class EditInputHelper {

    private static final String TAG = "EditInputHelper";

    /**
     * 设置不能输入emoji 表情
     */
    public static void setProhibitEmoji(EditText et) {
        // Replaces any filters already set on the view. The emoji filter runs first, and the
        // special-character filter then sees its output.
        et.setFilters(new InputFilter[]{getInputFilterProhibitEmoji(), getInputFilterProhibitSP()});
    }

    /**
     * 禁止输入emoji表情
     */
    public static InputFilter getInputFilterProhibitEmoji() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuffer buffer = new StringBuffer();
            for (int i = start; i < end; i++) {
                char codePoint = source.charAt(i);
                // Surrogate chars (D800–DFFF) fall outside every allowed range. For an emoji
                // stored as a high and low surrogate, the high half is flagged and the skip drops
                // the low half as well.
                if (!getIsEmoji(codePoint)) {//如果不是emoji
                    buffer.append(codePoint);
                } else {
                    // 同时跳过下一个字符
                    i++;
                }
            }
            // Spans are copied only when something survives filtering. A failure while copying is
            // logged, and the text is returned without spans.
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(buffer);
                if (sp.length() > 0) {
                    try {
                        TextUtils.copySpansFrom((Spanned) source, start, Math.min(end, source.length() - 1), null, sp, 0);
                    } catch (Exception e) {
                        ILog.e(TAG, e.getMessage());
                    }
                }
                return sp;
            } else {
                return buffer;
            }
        };
    }

    public static boolean getIsEmoji(char codePoint) {
        // Allowed chars are NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Anything else,
        // including surrogates, other control chars and 0xFFFE–0xFFFF, is reported as emoji.
        if (!((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)))) {
            LinkToast.makeText(AApplication.getInstance().getApplicationContext(), R.string.device_only_alphabetic).setGravity(Gravity.CENTER).show();
            return true;
        }
        return false;
    }

    /**
     * 禁止输入特殊字符
     */
    public static InputFilter getInputFilterProhibitSP() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuffer buffer = new StringBuffer();
            for (int i = start; i < end; i++) {
                char codePoint = source.charAt(i);
                if (!getIsSp(codePoint)) {//如果不是特殊字符
                    buffer.append(codePoint);
                }
            }
            if (source instanceof Spanned) {
                SpannableString sp = new SpannableString(buffer);
                if (sp.length() > 0) {
                    try {
                        TextUtils.copySpansFrom((Spanned) source, start, Math.min(end, source.length() - 1), null, sp, 0);
                    } catch (Exception e) {
                        ILog.e(TAG, e.getMessage());
                    }
                }
                return sp;
            } else {
                return buffer;
            }
        };
    }

    public static boolean getIsSp(char codePoint) {
        // '@', space, '-', '(' and ')' are always kept. Any other char whose Character.getType is
        // above LETTER_NUMBER is rejected, so letters, marks and decimal digits pass, while '_'
        // (CONNECTOR_PUNCTUATION) or '.' (OTHER_PUNCTUATION) is dropped.
        if (!((codePoint == 0x40) || (codePoint == 0x20) ||
                (codePoint == 0x2D) || (codePoint == 0x28) ||
                (codePoint == 0x29))) {
            if (Character.getType(codePoint) > Character.LETTER_NUMBER) {
                LinkToast.makeText(AApplication.getInstance().getApplicationContext(), R.string.device_only_alphabetic).setGravity(Gravity.CENTER).show();
                return true;
            }
        }
        return false;
    }
}
