/*
 * Copies plain text to the system clipboard through the Application's ClipboardManager;
 * copyWithToast does the same copy and then shows a fixed string-resource toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dalsaza.share.R;

public class ClipboardUtils extends AppHolder {
    public static void copyToClipboard(String content) {
        ClipboardManager cm = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null, so only the text is stored.
        ClipData clipData = ClipData.newPlainText(null, content);
        cm.setPrimaryClip(clipData);
    }

    public static void copyWithToast(String content) {
        copyToClipboard(content);
        ToastUtils.show(R.string.global_copy_to_clip_board);
    }
}
