/*
 * Wraps the system clipboard for plain text: getInstance caches one ClipboardManager in a static
 * field, and the other two methods take that manager to write or read the primary clip.
 */
package com.Dravidor.walksalary.CommonUtil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {

    static ClipboardManager clipboardManager;
    /**
     * The first call's context does the service lookup; later calls return the cached manager and
     * ignore their context.
     */
    public static ClipboardManager getInstance(Context context) {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    public static void setClipboard(ClipboardManager clipboardManager, String text) {
        // The clip label is fixed; readers here use only the text.
        ClipData clipData = ClipData.newPlainText("test", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    public static String getClipboard(ClipboardManager clipboardManager) {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip != null) {
            ClipData.Item item = clip.getItemAt(0);
            // 非文本内容（如 URI、Intent）没有文字
            if (item != null && item.getText() != null) {
                String text = clip.getItemAt(0).getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    return text;
                }
            }
        }

        // Returns an empty string rather than null when the clip is missing, non-text or empty, so
        // callers need no null check.
        return "";
    }
}
