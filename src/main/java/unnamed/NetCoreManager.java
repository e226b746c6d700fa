package unnamed;

import android.text.TextUtils;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.interfaces.PushMessageListener;

/**
 * Holds the long-link core of the current account: built the first time an account is present,
 * then given the new uid and token (and reconnected, so it binds again) when the account changes.
 * A message pushed over the long link makes the reminders fetch the unread counts again.
 */
public class NetCoreManager {
    private static final String WM = "2468_1001";

    private static WeiboNetCore netCore;
    private static long uid;
    private static String token;

    public static synchronized void initOrRefresh() {
        long currentUid = parseUid(AccountManager.getCurrentUid());
        String currentToken = AccountManager.getCurrentAccessToken();
        if (currentUid <= 0 || TextUtils.isEmpty(currentToken)) {
            currentUid = 0;
            currentToken = "";
        }
        if (netCore == null) {
            if (currentUid == 0) {
                return;
            }
            netCore = new WeiboNetCore.Builder()
                    .context(AppHolder.getApplication())
                    .uid(currentUid)
                    .accessToken(currentToken)
                    .wm(WM)
                    .longLinkEnabled(true)
                    .build();
            netCore.setPushMsgListener(new PushMessageListener() {
                @Override
                public void receiveNewMsg(String msg) {
                    RemindManager.getInstance().refresh();
                }
            });
        } else if (currentUid != uid || !currentToken.equals(token)) {
            netCore.updateUserInfo(currentUid, currentToken);
            netCore.shutDownConnection();
        }
        uid = currentUid;
        token = currentToken;
    }

    public static synchronized WeiboNetCore getNetCore() {
        return netCore;
    }

    private static long parseUid(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
