package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import com.dalsaza.share.module.util.HttpDispatchActivity;
import java.util.List;
import com.dalsaza.share.module.article.ArticleActivity;
import com.dalsaza.share.module.profile.PersonalHomepageActivity;
import com.dalsaza.share.module.statusdetail.StatusDetailActivity;
import com.dalsaza.share.module.topic.TopicHomePageActivity;
import com.dalsaza.share.module.util.FragmentActivity;

/**
 * The client API's request parameters, page sizes, and the addresses of its pictures and web pages.
 */
public class WeiboUrls {
    public static final String or480Suffix = "orj480";
    public static final String largeSuffix = "large";

    private static final String FROM = "1073095010";
    private static final String CLIENT = "weicoandroid";
    private static final String WM = "2468_1001";
    private static final String LANG = "zh_CN";
    private static final String VERSION = "49";
    private static final String IMAGE_HOST = "https://wx1.sinaimg.cn/";
    private static final String MOBILE_SITE = "https://m.weibo.cn/";
    private static final String REPORT_SITE = "https://service.account.weibo.com/";
    private static final String DEVELOPER_UID = "DEVELOPER_UID";
    private static final String[] PROFILE_TABS = {"WEIBO_SECOND_PROFILE_WEIBO", "WEIBO_SECOND_PROFILE_WEIBO_ORI", "WEIBO_SECOND_PROFILE_WEIBO_PIC", "WEIBO_SECOND_PROFILE_WEIBO_VIDEO"};

    /**
     * The common parameters never replace a value that the caller has put (e.g. the "uid" of the user asked
     * about): the account is named by its token, "gsid".
     */
    public static void putBaseParams(Map<String, String> params) {
        putClientParams(params);
        putAccountParams(params);
    }

    public static void putCommonParams(Map<String, String> params) {
        putBaseParams(params);
    }

    /**
     * Added last, after every other entry: the account's token covers the finished map.
     */
    public static void putSignedCommonParams(Map<String, String> params) {
        putBaseParams(params);
        putVersionParams(params);
    }

    public static void putAccountParams(Map<String, String> params) {
        ShareItem user = AccountManager.getCurrentUser();
        putToken(params, user == null ? null : user.getSource());
    }

    public static void putVersionParams(Map<String, String> params) {
        putIfAbsent(params, "v_p", VERSION);
    }

    public static void putSignedParams(Map<String, String> params, String uid, String token) {
        putClientParams(params);
        putToken(params, token);
    }

    public static void putSignedAndroidParams(Map<String, String> params, String uid, String aid) {
        ShareItem user = AccountManager.getUserOrCurrent(uid);
        putSignedParams(params, uid, user == null ? null : user.getSource());
        putIfAbsent(params, "aid", aid);
    }

    public static void putParamsForAccount(Map<String, String> params, String uid, String token, ClientInfo clientInfo) {
        putSignedParams(params, uid, token);
        if (clientInfo != null) {
            putIfAbsent(params, "source", clientInfo.getId());
        }
    }

    private static void putClientParams(Map<String, String> params) {
        putIfAbsent(params, "c", CLIENT);
        putIfAbsent(params, "from", FROM);
        putIfAbsent(params, "wm", WM);
        putIfAbsent(params, "lang", LANG);
    }

    private static void putToken(Map<String, String> params, String token) {
        putIfAbsent(params, "gsid", token);
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (value != null && !params.containsKey(key)) {
            params.put(key, value);
        }
    }

    public static int getPageSize() {
        return 20;
    }

    public static int getFeedCount() {
        return 20;
    }

    public static int getMaxCount() {
        return 50;
    }

    public static int getDefaultCount() {
        return AppSettings.getLoadStatusCount();
    }

    /**
     * The container of a profile's status tab: 0 all, 1 original, 2 pictures, 3 videos; "%s" takes the uid.
     */
    public static String getProfileStatFormat(int tab) {
        return "230413%s_-_" + PROFILE_TABS[Math.max(0, Math.min(tab, PROFILE_TABS.length - 1))];
    }

    public static String buildProfileStatCode(int tab, String uid) {
        return String.format(getProfileStatFormat(tab), uid);
    }

    /**
     * The containerid query value of a card's scheme, or null.
     */
    public static String getContainerId(String scheme) {
        if (scheme == null) {
            return null;
        }
        try {
            return Uri.parse(scheme).getQueryParameter("containerid");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The id just below id, so that a max_id query does not return id again.
     */
    public static String decrementId(String id) {
        try {
            return new BigInteger(id).subtract(BigInteger.ONE).toString();
        } catch (RuntimeException e) {
            return id;
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHttpsUrl(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    public static String normalizeUrl(String url) {
        return toHttpsUrl(url);
    }

    public static String normalizeSinaUrl(String url) {
        return toHttpsUrl(url);
    }

    public static String toDefaultImageName(String url) {
        return toHttpsUrl(url);
    }

    /**
     * A picture address names its size as the path segment before the file: host/size/pid.jpg.
     */
    public static String withSize(String url, String size) {
        if (url == null) {
            return null;
        }
        int file = url.lastIndexOf('/');
        int segment = file > 0 ? url.lastIndexOf('/', file - 1) : -1;
        if (segment < 0 || url.indexOf("://") + 2 >= segment) {
            return url;
        }
        return url.substring(0, segment + 1) + size + url.substring(file);
    }

    public static String replaceFirstMatch(String url, String match, String replacement) {
        if (url == null || match == null || !url.contains(match)) {
            return url;
        }
        int at = url.indexOf(match);
        return url.substring(0, at) + replacement + url.substring(at + match.length());
    }

    public static String toOr480Url(String url) {
        return withSize(url, or480Suffix);
    }

    public static String toPreferredUrl(String url) {
        return withSize(url, largeSuffix);
    }

    public static String toLargeIfGif(String url) {
        return url != null && url.toLowerCase().endsWith(".gif") ? withSize(url, largeSuffix) : url;
    }

    public static String buildOriginalUrl(String pid) {
        return IMAGE_HOST + largeSuffix + "/" + pid + ".jpg";
    }

    public static boolean isLargeImage(String url) {
        return url != null && (url.contains("/" + largeSuffix + "/") || url.contains("/woriginal/") || url.contains("/mw2000/"));
    }

    public static boolean shouldLoadLarge(String url) {
        return url != null && (isLargeImage(url) || url.toLowerCase().endsWith(".gif"));
    }

    public static String findCachedFile(String url) {
        if (url == null) {
            return null;
        }
        String path = ImageLoader.getInstance().getCachedFilePath(withSize(url, largeSuffix));
        if (path == null || !new File(path).exists()) {
            path = ImageLoader.getInstance().getCachedFilePath(url);
        }
        return path != null && new File(path).exists() ? path : null;
    }

    public static String getFileBaseName(String url) {
        if (url == null) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null) {
            return url;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean isVideoUrl(String url) {
        return url != null && (url.contains("video.weibo.com") || url.contains("weibo.com/tv/") || url.contains("/s/video/")
                || url.toLowerCase().endsWith(".mp4"));
    }

    public static boolean isPandaUrl(String url) {
        return url != null && url.contains("panda");
    }

    /**
     * The social network's mobile site, where its status and notice pages are; setting share.api.mobile.
     */
    private static String mobileSite() {
        return System.getProperty("share.api.mobile", MOBILE_SITE);
    }

    public static String buildStatusUrl(String id) {
        return mobileSite() + "status/" + id;
    }

    public static String buildUserUrl(String uid) {
        return MOBILE_SITE + "u/" + uid;
    }

    public static String buildStatusShareUrl(Status status) {
        return buildStatusUrl(status.getLabel());
    }

    public static String buildReportUrlType1(String id) {
        return System.getProperty("share.api.report", REPORT_SITE) + "reportspam?rid=" + id + "&type=1";
    }

    public static String buildReportUrlType2(String id) {
        return System.getProperty("share.api.report", REPORT_SITE) + "reportspam?rid=" + id + "&type=2";
    }

    public static String buildClearNoticeUrl() {
        return mobileSite() + "msg/notice";
    }

    /**
     * The address that an app-only link (scheme://browser?url=...) stands for, or null.
     */
    public static String resolveSinaweiboUrl(Uri uri) {
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String url = uri.getQueryParameter("url");
        return url != null && url.startsWith("http") ? url : null;
    }

    /**
     * Opens uri with one of this app's screens; when none takes it and external is set, with another app.
     * False when nothing was opened.
     */
    public static boolean openUri(Context context, Uri uri, boolean external) {
        if (uri == null) {
            return false;
        }
        Intent route = createRouteIntent(context, uri);
        if (route != null) {
            if (!(context instanceof Activity)) {
                route.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(route);
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        ComponentName own = intent.resolveActivity(context.getPackageManager());
        boolean web = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
        if (own == null || own.getClassName().startsWith("com.dalsaza.share.module.util.")) {
            if (!external || web) {
                return false;
            }
            intent.setPackage(null);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * The screen of this app that shows uri, when it is a link of the social network to a status, a user, a topic or
     * an article; else null.
     */
    public static Intent createRouteIntent(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (uri.isOpaque() || scheme == null) {
            return null;
        }
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
        List<String> segments = uri.getPathSegments();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if ("sinaweibo".equals(scheme)) {
            switch (host) {
                case "detail":
                    return uri.getQueryParameter("mblogid") == null ? null : withData(context, StatusDetailActivity.getActivityClass(), uri);
                case "userinfo":
                    String uid = uri.getQueryParameter("uid");
                    String nick = uri.getQueryParameter("nick");
                    return uid == null && nick == null ? null : PersonalHomepageActivity.createIntent(context, uid, nick);
                case "pageinfo":
                    return withData(context, TopicHomePageActivity.class, uri);
                case "article":
                    return uri.getQueryParameter("object_id") == null ? null : withData(context, ArticleActivity.class, uri);
                case "cardlist":
                case "searchall":
                    String containerId = uri.getQueryParameter("containerid");
                    return containerId == null ? null : FragmentActivity.createIntent(context, EmptyPageFragment.class, FeedFragment.createArguments(containerId));
                default:
                    return null;
            }
        }
        if (!("http".equals(scheme) || "https".equals(scheme)) || !(host.endsWith("weibo.cn") || host.endsWith("weibo.com"))) {
            return null;
        }
        String first = segments.isEmpty() ? "" : segments.get(0);
        if (host.startsWith("media.") && path.startsWith("/article") || first.equals("ttarticle") || path.startsWith("/p/2309404")) {
            return withData(context, ArticleActivity.class, uri);
        }
        if (TopicHomePageActivity.isTopicPath(path)) {
            return withData(context, TopicHomePageActivity.class, uri);
        }
        if (host.startsWith("s.") && uri.getQueryParameter("q") != null && uri.getQueryParameter("q").matches("#[^#]+#")) {
            return TopicHomePageActivity.createIntent(context, uri.getQueryParameter("q"));
        }
        if (segments.size() == 2 && (first.equals("status") || first.equals("detail"))) {
            return withData(context, StatusDetailActivity.getActivityClass(), uri);
        }
        if (segments.size() == 2 && (first.equals("u") || first.equals("profile")) && NumberUtils.isNumeric(segments.get(1))) {
            return PersonalHomepageActivity.createIntent(context, segments.get(1), null);
        }
        if (segments.size() == 2 && first.equals("n")) {
            return PersonalHomepageActivity.createIntent(context, null, segments.get(1));
        }
        if (host.endsWith("weibo.com") && NumberUtils.isNumeric(first)) {
            if (segments.size() == 1) {
                return PersonalHomepageActivity.createIntent(context, first, null);
            }
            if (segments.size() == 2 && segments.get(1).matches("[0-9A-Za-z]{9,16}")) {
                return withData(context, StatusDetailActivity.getActivityClass(), uri);
            }
        }
        return null;
    }

    private static Intent withData(Context context, Class<?> target, Uri uri) {
        Intent intent = new Intent(context, target);
        intent.setData(uri);
        return intent;
    }

    public static void openPersonalHomepage(Context context) {
        HttpDispatchActivity.open(context, MOBILE_SITE + "u/" + DEVELOPER_UID);
    }

    public static void openDirectMessageChat(Context context) {
        HttpDispatchActivity.open(context, MOBILE_SITE + "msg/chat?uid=" + DEVELOPER_UID);
    }

    public static void showSslErrorDialog(Activity activity, final SslErrorHandler handler) {
        new AlertDialog.Builder(activity)
                .setMessage("The certificate of this page is not trusted. Continue?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
