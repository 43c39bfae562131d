package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Launching 응답의 공지(lncNotices: title, message 목록)를 Alert로 표시한다. The server sends only
 * the notices newer than the "lcnt" timestamp that HSPLaunchingService saves after each fetch, so
 * each notice is shown once. Showing does not block the caller.
 */
public final class LncNoticeManager {
    private static final String TAG = "LncNoticeManager";
    private static final String LNCKEY_FOR_NOTICE_TITLE = "title";
    private static final String LNCKEY_FOR_NOTICE_MESSAGE = "message";

    public LncNoticeManager() {}

    public void showLncNoticeDialog(Activity activity) {
        Object notices = LncInfoManager.getLncNotices();
        Log.d(TAG, "showLncNoticeDialog: " + notices);
        // Anything other than a List, including null, means no notices and shows nothing.
        if (!(notices instanceof List)) {
            return;
        }
        for (Object notice : (List<?>) notices) {
            // A malformed entry is skipped so it does not stop the remaining notices.
            if (!(notice instanceof Map)) {
                continue;
            }
            Map<?, ?> noticeMap = (Map<?, ?>) notice;
            // A non-string title or message throws ClassCastException.
            String title = (String) noticeMap.get(LNCKEY_FOR_NOTICE_TITLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A missing title falls back to the common alert title.
            builder.setTitle((title != null) ? title : ResourceUtil.getString("hsp.common.alert.title"));
            builder.setMessage((String) noticeMap.get(LNCKEY_FOR_NOTICE_MESSAGE));
            builder.setPositiveButton(ResourceUtil.getString("hsp.common.close"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Each notice gets its own dialog, one per list entry.
            DialogManager.dialogShow(builder);
        }
    }
}
