/*
 * Centralizes the app's user settings. Typed getters and setters read and write the default
 * SharedPreferences through one static in-memory map, so each key is read from storage once and
 * then served from memory until it is written, removed or cleared. Many getters translate stored
 * string codes such as "1" to "6" into theme styles, locales, orientations, counts, folders or
 * on/off decisions. Several of those decisions depend on whether NetworkUtils reports Wi-Fi and
 * are cached as Booleans in the same map. Writers update the map before persisting asynchronously;
 * resetCacheAndNotify drops an entry and posts its key on EventBus, and syncDerivedSettings
 * recomputes the network-dependent flags.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class AppSettings {

    /**
     * Holds raw preference values under their preference names and also derived objects under
     * their own keys, such as "show_status_photo" or "publish_source_" plus an account id. Values
     * are cast back on read, so a given key must always hold one type.
     */
    public static HashMap<String, Object> memoryCache = new HashMap<>();
    /**
     * Set by initPrefs, or lazily by getPrefs; the code here reads it only through getPrefs.
     */
    public static SharedPreferences prefs;
    /**
     * Cached apart from memoryCache, so once it is set, clearMemoryCache and
     * resetCache("direct_message_group") leave it unchanged.
     */
    private static Boolean directMessageGroup;

    public static void initPrefs(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Falls back to the application context from AppHolder, so settings can be read before
     * initPrefs has been called.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            initPrefs(AppHolder.getApplication());
        }
        return prefs;
    }

    public static String getThemeName() {
        return getStringWithDefault("theme_app", "green");
    }

    public static String getLastThemeName() {
        // Returns null when nothing has been stored under "last_theme_app".
        return getString("last_theme_app");
    }

    public static void setThemeName(String value) {
        setString("theme_app", value);
    }

    public static void setLastThemeName(String value) {
        setString("last_theme_app", value);
    }

    public static int getThemeResId() {
        String themeName = getThemeName();
        return themeNameToResId(themeName);
    }

    /**
     * Maps a stored theme name to a style resource; null and any unrecognized name both give the
     * green style. Two names depend on further settings: "custom" reads theme_custom_style, where
     * 0 picks the default variant and any other value the white one, and "transparent" picks the
     * white-text variant only when the transparent font color equals Color.WHITE exactly.
     */
    public static int themeNameToResId(String themeName) {
        int resId;
        if (themeName == null) {
            resId = R.style.Theme_AppTheme_Green;
        } else {
            switch (themeName) {
                case "amoled":
                    resId = R.style.Theme_AppTheme_Amoled;
                    break;

                case "black":
                    resId = R.style.Theme_AppTheme_Black;
                    break;

                case "blue":
                    resId = R.style.Theme_AppTheme_Blue;
                    break;

                case "brown":
                    resId = R.style.Theme_AppTheme_Brown;
                    break;

                case "custom":
                    resId = isCustomStyleDefault() ? R.style.Theme_AppTheme_Custom_Default : R.style.Theme_AppTheme_Custom_White;
                    break;

                case "dark_red":
                    resId = R.style.Theme_AppTheme_DarkRed;
                    break;

                case "deep_blue":
                    resId = R.style.Theme_AppTheme_DeepBlue;
                    break;

                case "grey":
                    resId = R.style.Theme_AppTheme_Grey;
                    break;

                case "light_blue":
                    resId = R.style.Theme_AppTheme_LightBlue;
                    break;

                case "night":
                    resId = R.style.Theme_AppTheme_Night;
                    break;

                case "night_blue":
                    resId = R.style.Theme_AppTheme_Night_Blue;
                    break;

                case "night_green_black":
                    resId = R.style.Theme_AppTheme_Night_Green_Black;
                    break;

                case "orange":
                    resId = R.style.Theme_AppTheme_Orange;
                    break;

                case "pink":
                    resId = R.style.Theme_AppTheme_Pink;
                    break;

                case "purple":
                    resId = R.style.Theme_AppTheme_Purple;
                    break;

                case "red":
                    resId = R.style.Theme_AppTheme_Red;
                    break;

                case "teal":
                    resId = R.style.Theme_AppTheme_Teal;
                    break;

                case "transparent":
                    resId = isTransparentFontWhite() ? R.style.Theme_AppTheme_Transparent_White : R.style.Theme_AppTheme_Transparent_Black;
                    break;

                case "white":
                    resId = R.style.Theme_AppTheme_White;
                    break;

                case "white_blue":
                    resId = R.style.Theme_AppTheme_White_Blue;
                    break;

                case "green":
                default:
                    resId = R.style.Theme_AppTheme_Green;
                    break;
            }
        }
        return resId;
    }

    /**
     * Colors are stored as ARGB ints; the custom and transparent colors default to black, and the
     * transparent font color defaults to white.
     */
    public static int getCustomColor() {
        return getIntWithDefault("theme_custom_color", Color.BLACK);
    }

    public static void setCustomColor(int value) {
        setInt("theme_custom_color", value);
    }

    public static int getCustomAccentColor() {
        return getIntWithDefault("theme_custom_accent_color", Color.BLACK);
    }

    public static void setCustomAccentColor(int value) {
        setInt("theme_custom_accent_color", value);
    }

    public static int getTransparentColor() {
        return getIntWithDefault("theme_transparent_color", Color.BLACK);
    }

    public static void setTransparentColor(int value) {
        setInt("theme_transparent_color", value);
    }

    public static int getTransparentAccentColor() {
        return getIntWithDefault("theme_transparent_accent_color", Color.BLACK);
    }

    public static void setTransparentAccentColor(int value) {
        setInt("theme_transparent_accent_color", value);
    }

    public static int getTransparentFontColor() {
        return getIntWithDefault("theme_transparent_font_color", Color.WHITE);
    }

    public static void setTransparentFontColor(int value) {
        setInt("theme_transparent_font_color", value);
    }

    /**
     * This is an exact ARGB comparison, so a stored near-white such as 0xFFFEFEFE counts as not
     * white and themeNameToResId chooses the black-text transparent style.
     */
    public static boolean isTransparentFontWhite() {
        return getTransparentFontColor() == Color.WHITE;
    }

    public static int getCustomStyle() {
        return getIntWithDefault("theme_custom_style", 0);
    }

    public static boolean isCustomStyleDefault() {
        // 0 is the default custom style and is also the value returned when the key is unset.
        return getCustomStyle() == 0;
    }

    public static void setCustomStyle(int value) {
        setInt("theme_custom_style", value);
    }

    public static boolean isHomeBackEnabled() {
        return getBooleanWithDefault("home_back", false);
    }

    public static String getSwipeBack() {
        return getString("swipe_back");
    }

    public static boolean isSwipeBackEnabled() {
        // Only the code "4" turns swipe-back off. An unset key gives null, which is not "4", so
        // swipe-back is on by default.
        return !"4".equals(getSwipeBack());
    }

    /**
     * Codes "2" to "4" pick fixed locales; "1", a missing key and any other code fall back to
     * displayLocale.
     */
    public static Locale getLanguageLocale() {
        Locale locale;
        switch (getStringWithDefault("language", "1")) {
            case "2":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;

            case "3":
                locale = Locale.TRADITIONAL_CHINESE;
                break;

            case "4":
                locale = Locale.ENGLISH;
                break;

            case "1":
            default:
                locale = displayLocale;
                break;
        }
        return locale;
    }

    /**
     * Captured once at class initialization, using the display category on API 24 and later. Later
     * changes to the default locale are therefore not reflected by code "1".
     */
    private static final Locale displayLocale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Locale.getDefault(Locale.Category.DISPLAY) : Locale.getDefault();

    /**
     * Code "2" gives sensor landscape and "3" follows the user's rotation setting. "1", a missing
     * key or any other code locks to sensor portrait.
     */
    public static int getOrientation() {
        int orientation;
        switch (getStringWithDefault("orientation", "1")) {
            case "2":
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;

            case "3":
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER;
                break;

            case "1":
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
        }
        return orientation;
    }

    public static void applyLocale(Configuration configuration, Locale locale) {
        // Uses setLocale on API 24 and later, and assigns the public locale field directly on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
    }

    public static int getImageWatermark() {
        // 0 means no watermark; toWatermarkPosition also turns any value other than 1 to 3 into 0.
        return getIntWithDefault("image_watermark", 0);
    }

    public static void setImageWatermark(int value) {
        setInt("image_watermark", value);
    }

    public static String applyWatermark(ShareItem share, int image_watermark, String format) {
        int type = toWatermarkPosition(image_watermark);
        if (type == 0) {
            return format;
        }
        try {
            JSONObject json = new JSONObject(format);
            if (!EmptyUtils.isEmpty(json.optString("markpos"))) {
                json.put("markpos", type);
                return json.toString();
            }
            // Slashes in the url are written as the JSON escape \/, which JSON parsers read back
            // as a plain slash.
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"logo\":");
            builder.append(1);
            builder.append(",");
            builder.append("\"version\":");
            builder.append(1);
            builder.append(",");
            builder.append("\"markpos\":");
            builder.append(type);
            builder.append(",");
            builder.append("\"nick\":");
            builder.append("\"");
            builder.append("@");
            builder.append(share.getUserId());
            builder.append("\"");
            builder.append(",");
            builder.append("\"url\":");
            builder.append("\"");
            builder.append("weibo.com\\/u\\/");
            builder.append(share.getRowId());
            builder.append("\"");
            builder.append("}");
            return builder.toString();
        } catch (Exception e) {
            // ignored
        }
        return format;
    }

    /**
     * Looks up the account's publishing client in three places: the memory cache, the per-account
     * stored value, and an older stored value shared by all accounts. A hit on the shared value is
     * copied to the per-account key through setPublishSource, so later calls find it there. When
     * nothing is stored, a ClientInfo(0) is created and cached but not persisted.
     */
    public static ClientInfo getPublishSource(String accountId) {
        String key = "publish_source_" + accountId;
        ClientInfo source = (ClientInfo) getMemoryCache(key);
        if (source != null) {
            return source;
        }
        source = (ClientInfo) StatusCache.loadValue("publish_source_data_" + accountId, ClientInfo.class);
        if (source == null) {
            source = (ClientInfo) StatusCache.loadValue("publish_source_data", ClientInfo.class);
            if (source != null) {
                Logger.logInfo("find old publish source data, replace it");
                setPublishSource(accountId, source);
            } else {
                source = new ClientInfo(0);
            }
        }
        // Caches the result whichever way it was obtained, so the fallback ClientInfo(0) is reused
        // until the entry is removed.
        putMemoryCache(key, source);
        return source;
    }

    // 使用新的缓存
    public static void setPublishSource(String accountId, ClientInfo source) {
        // Writes the per-account key that getPublishSource checks before the shared key, and
        // updates the memory entry so the next read skips storage.
        StatusCache.saveValue("publish_source_data_" + accountId, source);
        putMemoryCache("publish_source_" + accountId, source);
    }

    public static boolean isClickPhotoBack() {
        return getBooleanWithDefault("click_photo_back", true);
    }

    public static boolean isDragPhotoBack() {
        return getBooleanWithDefault("drag_photo_back", true);
    }

    public static boolean isInternalBrowser() {
        return getBooleanWithDefault("internal_browser", true);
    }

    public static boolean isCustomTabsUi() {
        return getBooleanWithDefault("custom_tabs_ui", true);
    }

    /**
     * Returns null when the stored path is unset or empty, when the folder cannot be created, or
     * when a File operation throws; the getters below then fall back to the default share folder.
     */
    private static File getOrCreateDirectory(String key) {
        String path = getString(key);
        if (EmptyUtils.isEmpty(path)) {
            return null;
        }
        try {
            File dir = new File(path);
            if (dir.exists()) {
                return dir;
            }
            // mkdirs also creates missing parent folders, and it returns false when the folder
            // could not be made.
            if (dir.mkdirs()) {
                return dir;
            }
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    public static File getSavePhotoDir() {
        File dir = getOrCreateDirectory("save_photo_path");
        if (dir == null) {
            // The default folder is only named here; getDefaultShareDir does not create it.
            dir = getDefaultShareDir(1);
        }
        return dir;
    }

    public static void setSavePhotoPath(String value) {
        setString("save_photo_path", value);
    }

    public static File getSaveVideoDir() {
        File dir = getOrCreateDirectory("save_video_path");
        if (dir == null) {
            dir = getDefaultShareDir(2);
        }
        return dir;
    }

    public static void setSaveVideoPath(String value) {
        setString("save_video_path", value);
    }

    /**
     * Type 2 selects the video folder; 1 and every other value select the photo folder.
     */
    public static File getSaveDir(int item_type) {
        File dir;
        switch (item_type) {
            case 2:
                dir = getSaveVideoDir();
                break;

            case 1:
            default:
                dir = getSavePhotoDir();
                break;

        }
        return dir;
    }

    /**
     * Names a "Share" subfolder under the public Movies directory for type 2, or under Pictures
     * for any other type, the same rule getSaveDir uses.
     */
    public static File getDefaultShareDir(int item_type) {
        File dir;
        switch (item_type) {
            case 2:
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Share");
                break;

            case 1:
            default:
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Share");
                break;

        }
        return dir;
    }

    public static boolean isPreread() {
        return getBooleanWithDefault("preread", true);
    }

    public static String getAutoPlayOptions() {
        return getStringWithDefault("auto_play_options", "3");
    }

    public static int getVideoQuality() {
        // "1" returns 1 and "2" returns 0. The default "3", like any unknown code, returns 1 on
        // Wi-Fi and 0 otherwise, and the network is checked on every call.
        switch (getStringWithDefault("video_quality", "3")) {
            case "1":
                return 1;

            case "2":
                return 0;

            case "3":
            default:
                return NetworkUtils.isWifi() ? 1 : 0;

        }
    }

    // return 30, 50, 88, 100
    public static int getLoadStatusCount() {
        // The default code "1" adapts to the network: 50 on Wi-Fi and 30 otherwise. Codes "2" to
        // "5" are fixed counts, and an unrecognized code keeps the initial 30.
        String value = getStringWithDefault("load_status_count", "1");
        int count = 30;
        if ("1".equals(value)) {
            count = NetworkUtils.isWifi() ? 50 : 30;
        } else if ("2".equals(value)) {
            count = 30;
        } else if ("3".equals(value)) {
            count = 50;
        } else if ("4".equals(value)) {
            count = 88;
        } else if ("5".equals(value)) {
            count = 100;
        }
        return count;
    }

    /**
     * Computed once and cached under "show_status_photo". Quality code "1" hides status photos,
     * "6" shows them only if the Wi-Fi check passes at that moment, and every other code shows
     * them. The cached answer does not follow later network changes until syncDerivedSettings or a
     * cache reset runs.
     */
    public static boolean isShowStatusPhoto() {
        Boolean show = (Boolean) getMemoryCache("show_status_photo");
        if (show == null) {
            String value = getDownloadImageQuality();
            if ("1".equals(value)) {
                show = false;
            } else if ("6".equals(value)) {
                show = NetworkUtils.isWifi();
            } else {
                show = true;
            }
            putMemoryCache("show_status_photo", show);
        }
        return show;
    }

    public static String getDownloadImageQuality() {
        return getStringWithDefault("download_image_quality", "5");
    }

    /**
     * Option "2" ties comment photos to Wi-Fi, "3" hides them, and "1" or any other value follows
     * isShowStatusPhoto. The result is cached under "can_show_comment_photo" in the same way as
     * the status flag.
     */
    public static boolean canShowCommentPhoto() {
        Boolean show = (Boolean) getMemoryCache("can_show_comment_photo");
        if (show == null) {
            String value = getShowCommentPhotoOptions();
            if ("2".equals(value)) {
                show = NetworkUtils.isWifi();
            } else if ("3".equals(value)) {
                show = false;
            } else {
                show = isShowStatusPhoto();
            }
            putMemoryCache("can_show_comment_photo", show);
        }
        return show;
    }

    public static boolean isShowCommentPhotoAlways() {
        // True exactly when the option is "2", the same code that makes canShowCommentPhoto depend
        // on Wi-Fi.
        return "2".equals(getShowCommentPhotoOptions());
    }

    public static String getShowCommentPhotoOptions() {
        return getStringWithDefault("show_comment_photo_options", "1");
    }

    public static boolean shouldUploadHighQuality() {
        // Read without a default, so an unset key gives null and falls through to the Wi-Fi check,
        // as does any code other than "1" or "2". The result is not cached, and the network is
        // checked on every call.
        String value = getString("photo_upload_quality");
        boolean high;
        if ("1".equals(value)) {
            high = false;
        } else if ("2".equals(value)) {
            high = true;
        } else {
            high = NetworkUtils.isWifi();
        }
        return high;
    }

    public static boolean isSoundOff() {
        return getBooleanWithDefault("sound_off", false);
    }

    public static boolean hasRingtoneType1() {
        // sound_off overrides the chosen types: with sound off, all three checks return false
        // whatever the set holds.
        return !isSoundOff() && getRingtoneTypes().contains("1");
    }

    public static boolean hasRingtoneType2() {
        return !isSoundOff() && getRingtoneTypes().contains("2");
    }

    public static boolean hasRingtoneType3() {
        return !isSoundOff() && getRingtoneTypes().contains("3");
    }

    /**
     * Default for ringtone_type. When nothing is stored, this shared instance itself is returned
     * to callers, so it must not be modified.
     */
    private final static Set<String> defaultRingtoneTypes = new HashSet<>();

    static {
        defaultRingtoneTypes.add("1");
        defaultRingtoneTypes.add("2");
        defaultRingtoneTypes.add("3");
    }

    public static Set<String> getRingtoneTypes() {
        return getStringSetWithDefault("ringtone_type", defaultRingtoneTypes);
    }

    public static boolean isVibrationOn() {
        return getBooleanWithDefault("vibration_on", true);
    }

    public static boolean isVibrationFeedback() {
        // Both vibration settings require vibration_on; turning it off disables feedback and
        // reminder vibration even when their own keys are true.
        return isVibrationOn() && getBooleanWithDefault("vibration_feedback", true);
    }

    public static boolean isNotifyOpen() {
        return getBooleanWithDefault("notify_open", true);
    }

    public static boolean isAppPersistent() {
        return getBooleanWithDefault("app_persistent", false);
    }

    /**
     * Default for both remind sets. The two getters return this same instance whenever their key
     * is absent.
     */
    private final static Set<String> defaultRemindTypes = new HashSet<>();

    static {
        defaultRemindTypes.add("1");
        defaultRemindTypes.add("2");
        defaultRemindTypes.add("3");
        defaultRemindTypes.add("4");
        defaultRemindTypes.add("5");
    }

    public static Set<String> getRemindNotifyTypes() {
        return getStringSetWithDefault("remind_notify_type", defaultRemindTypes);
    }

    public static Set<String> getRemindUnreadTypes() {
        return getStringSetWithDefault("remind_unread_type", defaultRemindTypes);
    }

    public static boolean isDirectMessageRefreshMark() {
        return getBooleanWithDefault("direct_message_refresh_mark", false);
    }

    public static String getRemindByRingtone() {
        // Returns null when no ringtone has been chosen.
        return getString("remind_by_ringtone");
    }

    public static boolean isRemindByVibration() {
        return isVibrationOn() && getBooleanWithDefault("remind_by_vibration", true);
    }

    public static boolean isRemindByLights() {
        return getBooleanWithDefault("remind_by_lights", true);
    }

    private static String getFontSizeSetting() {
        return getStringWithDefault("font_size", "16");
    }

    /**
     * The parsed size is cached as a Float under its own key, apart from the "font_size" string.
     * With the default "16", scale true returns 15 and scale false returns 16.
     */
    public static float getStatusPrimaryFontSize(boolean scale) {
        Float size = (Float) getMemoryCache("status_primary_font_size");
        if (size == null) {
            size = NumberUtils.parseFloat(getFontSizeSetting());
            putMemoryCache("status_primary_font_size", size);
        }
        return scale ? size - 1 : size;
    }


    private static Set<String> getShowAvatarSet() {
        return getStringSet("show_avatar");
    }


    /**
     * Status avatars are shown unless the show_avatar set contains "1"; if the set also contains
     * "3", they are shown only while on Wi-Fi. Example: {"1","3"} on mobile data hides them, {"1"}
     * always hides them, and a null set or one without "1" shows them. The answer is cached under
     * "show_status_avatar".
     */
    public static boolean isShowStatusAvatar() {
        Boolean show = (Boolean) getMemoryCache("show_status_avatar");
        if (show == null) {
            Set<String> showAvatars = getShowAvatarSet();
            if (showAvatars != null && showAvatars.contains("1")) {
                if (showAvatars.contains("3")) {
                    show = NetworkUtils.isWifi();
                } else {
                    show = false;
                }
            } else {
                show = true;
            }
            putMemoryCache("show_status_avatar", show);
        }
        return show;
    }

    /**
     * Same rule as isShowStatusAvatar, with "2" in place of "1", cached under
     * "show_comment_avatar".
     */
    public static boolean isShowCommentAvatar() {
        Boolean show = (Boolean) getMemoryCache("show_comment_avatar");
        if (show == null) {
            Set<String> showAvatars = getShowAvatarSet();
            if (showAvatars != null && showAvatars.contains("2")) {
                if (showAvatars.contains("3")) {
                    show = NetworkUtils.isWifi();
                } else {
                    show = false;
                }
            } else {
                show = true;
            }
            putMemoryCache("show_comment_avatar", show);
        }
        return show;
    }

    public static boolean isShowStatusOptions() {
        return getBooleanWithDefault("show_status_options", true);
    }

    public static boolean isShowStatusCollectButton() {
        return getBooleanWithDefault("show_status_collect_btn", false);
    }

    public static boolean isShowStatusSpace() {
        return getBooleanWithDefault("show_status_space", true);
    }

    /**
     * The parsed style is held here rather than in memoryCache. clearMemoryCache leaves it set, so
     * this field must be reset to null before avatar_style is read again.
     */
    public static ThemeManager.CornerStyle avatarStyle;

    public static ThemeManager.CornerStyle getAvatarStyle() {
        if (avatarStyle == null) {
            // "1" is square and "2" is square with rounded corners; "3" (the default) or any other
            // code is round.
            String value = getStringWithDefault("avatar_style", "3");
            if ("1".equals(value)) {
                avatarStyle = ThemeManager.CornerStyle.SQUARE;
            } else if ("2".equals(value)) {
                avatarStyle = ThemeManager.CornerStyle.SQUARE_CORNER;
            } else {
                avatarStyle = ThemeManager.CornerStyle.ROUND;
            }
        }
        return avatarStyle;
    }

    public static boolean isShowStatusCardDivider() {
        return getBooleanWithDefault("show_status_card_divider", false);
    }

    public static String getNightTheme() {
        // Stores codes rather than theme names: "1" is night, "2" amoled, and "3" or anything else
        // night_blue. setNightTheme writes the reverse mapping.
        String value = getStringWithDefault("night_theme", "3");

        String result;
        if ("1".equals(value)) {
            result = "night";
        } else if ("2".equals(value)) {
            result = "amoled";
        } else {
            result = "night_blue";
        }
        return result;
    }

    public static void setNightTheme(String value) {
        String night;
        // Any name other than "night" or "amoled" is stored as "3" and reads back as "night_blue".
        switch (value) {
            case "night":
                night = "1";
                break;

            case "amoled":
                night = "2";
                break;

            case "night_blue":
            default:
                night = "3";
                break;

        }
        setString("night_theme", night);
    }

    public static boolean isAutoNightMode() {
        return getBooleanWithDefault("auto_night_mode", true);
    }

    public static boolean isFloatingVideo() {
        return getBooleanWithDefault("floating_video", false);
    }

    /**
     * The parsed Coordinate is cached under "floating_video_options", while the JSON text is
     * cached under "floating_video_options_data", so both forms stay in memory. Returns null when
     * nothing has been saved, and in that case the object key stays empty.
     */
    public static Coordinate getFloatingVideoOptions() {
        Object obj = getMemoryCache("floating_video_options");
        if (obj != null) {
            return (Coordinate) obj;
        }
        String coord = getStringWithDefault("floating_video_options_data", null);
        if (coord == null) {
            return null;
        }
        Coordinate coordinate = JsonUtils.fromJson(coord, Coordinate.class);
        putMemoryCache("floating_video_options", coordinate);
        return coordinate;
    }

    public static void setFloatingVideoOptions(Coordinate coordinate) {
        // Updates the object entry directly, so the next getFloatingVideoOptions returns this
        // instance without parsing the saved JSON.
        putMemoryCache("floating_video_options", coordinate);
        setString("floating_video_options_data", JsonUtils.toJson(coordinate));
    }

    public static boolean isFloatingVideoMove() {
        return getBooleanWithDefault("floating_video_move", false);
    }

    public static boolean isVideoControllerHide() {
        return getBooleanWithDefault("video_controller_hide", false);
    }

    public static boolean isAutoCloseVideo() {
        return getBooleanWithDefault("auto_close_video", false);
    }

    public static boolean isHotStatusCommentPreview() {
        return getBooleanWithDefault("hot_status_comment_preview", true);
    }

    public static boolean isCommentFloor() {
        return getBooleanWithDefault("comment_floor", true);
    }

    public static boolean isStartRefreshStatus() {
        return getBooleanWithDefault("start_refresh_status", false);
    }

    public static boolean isAutoRefreshStatus() {
        return getBooleanWithDefault("auto_refresh_status", false);
    }

    public static boolean isCommentSortByTime() {
        return getBooleanWithDefault("comment_sort_by_time", false);
    }

    public static boolean isReadVerseOrder() {
        return getBooleanWithDefault("read_verse_order", false);
    }

    public static boolean isShowLikeStatusError() {
        return getBooleanWithDefault("show_like_status_error", false);
    }

    public static boolean isShowRecommendStatus() {
        return getBooleanWithDefault("show_recommend_status", false);
    }

    public static boolean isScrollIdleLoadPhoto() {
        return getBooleanWithDefault("scroll_idle_load_photo", false);
    }

    public static boolean isDirectRepost() {
        return getBooleanWithDefault("direct_repost", true);
    }

    public static boolean isDirectMessageEnter() {
        return getBooleanWithDefault("direct_message_enter", false);
    }

    public static boolean isVideoSoundOff() {
        return getBooleanWithDefault("video_sound_off", false);
    }

    public static void setVideoSoundOff(boolean value) {
        setBoolean("video_sound_off", value);
    }


    public static boolean isShowDrawerFromLeft() {
        return getBooleanWithDefault("show_drawer_from_left", true);
    }

    public static boolean isShowFabFromLeft() {
        return getBooleanWithDefault("show_fab_from_left", false);
    }

    public static boolean isShowVideoCloseFromLeft() {
        return getBooleanWithDefault("show_video_close_from_left", false);
    }

    public static int getFabOptions() {
        return NumberUtils.parseInt(getStringWithDefault("fab_options", "4"));
    }

    private static File getCustomDir() {
        // Names a folder under the app's private files directory but does not create it; the image
        // files below can only be written once it exists.
        return new File(AppHolder.getApplication().getFilesDir(), "custom");
    }

    public static File getCustomDrawerCoverFile() {
        return new File(getCustomDir(), "custom_drawer_cover.jpg");
    }


    /**
     * 1 is the cover, 2 the drawer image and 3 the navigation image; 0 or any other value is the
     * original cover.
     */
    public static File getCustomThemeImageFile(int type) {
        String file_name;
        switch (type) {
            case 1:
                file_name = "custom_theme_cover.jpg";
                break;

            case 2:
                file_name = "custom_theme_drawer.jpg";
                break;

            case 3:
                file_name = "custom_theme_navigation.jpg";
                break;

            case 0:
            default:
                file_name = "custom_theme_original_cover.jpg";
                break;

        }
        return new File(getCustomDir(), file_name);
    }

    /**
     * Defaults to type 1 when unset.
     */
    public static int getDrawerCoverType() {
        return getIntWithDefault("drawer_cover_type", 1);
    }

    public static void setDrawerCoverType(int value) {
        setInt("drawer_cover_type", value);
    }

    public static int getDrawerCoverFontColor() {
        return getIntWithDefault("drawer_cover_font_color", Color.WHITE);
    }

    public static void setDrawerCoverFontColor(int value) {
        setInt("drawer_cover_font_color", value);
    }

    public static boolean isHideHotTab() {
        return getBooleanWithDefault("hide_hot_tab", false);
    }

    public static boolean isHideHotSearch() {
        return getBooleanWithDefault("hide_hot_search", false);
    }

    public static boolean isFlatStatusBar() {
        return getBooleanWithDefault("flat_status_bar", true);
    }

    public static boolean isNavigationThemeColor() {
        return getBooleanWithDefault("navigation_theme_color", true);
    }

    public static int getNavigationPosition() {
        return NumberUtils.parseInt(getStringWithDefault("navigation_position", "2"));
    }

    public static boolean isNavigationHideOnScroll() {
        return getBooleanWithDefault("navigation_hide_on_scroll", true);
    }

    public static boolean isToolbarFixOnScroll() {
        return getBooleanWithDefault("toolbar_fix_on_scroll", false);
    }

    public static boolean isStatusNameTheme() {
        return getBooleanWithDefault("status_name_theme", false);
    }

    public static boolean isStatusNameBold() {
        return getBooleanWithDefault("status_name_bold", true);
    }

    public static boolean isNavigationAnim() {
        return getBooleanWithDefault("navigation_anim", false);
    }

    public static boolean isTextViewBoomEnabled() {
        // When TextViewUtils.isBoomEnabled() returns true, this is enabled regardless of the
        // textview_boom setting.
        return TextViewUtils.isBoomEnabled() || getBooleanWithDefault("textview_boom", false);
    }

    public static boolean isNetDns() {
        return getBooleanWithDefault("net_dns", false);
    }

    public static boolean isStatusTranslation() {
        return getBooleanWithDefault("status_translation", false);
    }

    public static String getStatusTranslationLanguage() {
        String lang;
        // Code "1" gives Chinese, "3" Japanese and "4" Korean; "2" (the default) or any unknown
        // code gives English, returned as two-letter language codes.
        switch (getStringWithDefault("status_translation_default", "2")) {
            case "1":
                lang = "zh";
                break;

            case "3":
                lang = "ja";
                break;

            case "4":
                lang = "ko";
                break;

            case "2":
            default:
                lang = "en";
                break;

        }
        return lang;
    }

    public static boolean isStatusDetailTabScroll() {
        return getBooleanWithDefault("status_detail_tab_scroll", true);
    }

    public static boolean isDirectMessageGroup() {
        // Read once into its own field, after which writes to direct_message_group through
        // setBoolean do not change the returned value.
        if (directMessageGroup == null) {
            directMessageGroup = getBooleanWithDefault("direct_message_group", true);
        }
        return directMessageGroup;
    }

    private static boolean containsBlackHideType(String value) {
        // A missing set counts as empty, so all three hide-type checks return false by default.
        Set<String> values = getBlackHideContentSet();
        return values != null && values.contains(value);
    }

    public static boolean isBlackHideType1() {
        return containsBlackHideType("1");
    }

    public static boolean isBlackHideType2() {
        return containsBlackHideType("2");
    }

    public static boolean isBlackHideType3() {
        return containsBlackHideType("3");
    }

    public static Set<String> getBlackHideContentSet() {
        return getStringSet("black_hide_content_set");
    }

    public static void setBlackHideContentSet(Set<String> values) {
        setStringSet("black_hide_content_set", values);
    }

    public static void setUextraFlag(boolean value) {
        // Stored as the int 1 or 0, so it has to be read back with getIntWithDefault and not as a
        // boolean.
        setInt("uextra", value ? 1 : 0);
    }


    public static String getString(String key) {
        return getStringWithDefault(key, null);
    }

    /**
     * The cache is checked first, so once a value is cached the def argument is ignored. The
     * default is cached too: getStringWithDefault("font_size", "16") caches "16" even when nothing
     * is stored, and a later call with "20" still returns "16". A null result is stored as null,
     * which reads as missing, so an unset key with a null default is read from preferences again
     * on each call.
     */
    public static String getStringWithDefault(String key, String def) {
        String value = (String) memoryCache.get(key);
        if (value == null) {
            value = getPrefs().getString(key, def);
            putMemoryCache(key, value);
        }
        return value;
    }

    /**
     * def is unboxed for SharedPreferences.getBoolean, so it must not be null.
     */
    public static Boolean getBooleanWithDefault(String key, Boolean def) {
        Boolean value = (Boolean) memoryCache.get(key);
        if (value == null) {
            value = getPrefs().getBoolean(key, def);
            putMemoryCache(key, value);
        }
        return value;
    }

    /**
     * Same caching as the string getter; def must not be null because getInt needs it unboxed.
     */
    public static Integer getIntWithDefault(String key, Integer def) {
        Integer value = (Integer) memoryCache.get(key);
        if (value == null) {
            value = getPrefs().getInt(key, def);
            putMemoryCache(key, value);
        }
        return value;
    }

    public static Long getLongWithDefault(String key, Long def) {
        Long value = (Long) memoryCache.get(key);
        if (value == null) {
            value = getPrefs().getLong(key, def);
            putMemoryCache(key, value);
        }
        return value;
    }

    public static Set<String> getStringSet(String key) {
        return getStringSetWithDefault(key, null);
    }

    public static Set<String> getStringSetWithDefault(String key, Set<String> def) {
        // The stored set, or def, is cached by reference, so every caller receives the same
        // instance until the entry is dropped.
        Set<String> value = (Set<String>) memoryCache.get(key);
        if (value == null) {
            value = getPrefs().getStringSet(key, def);
            putMemoryCache(key, value);
        }
        return value;
    }

    public static Object getMemoryCache(String key) {
        return memoryCache.get(key);
    }

    public static void putMemoryCache(String key, Object value) {
        // Null values are stored too; for every getter here, a null entry reads the same as a
        // missing one.
        memoryCache.put(key, value);
    }

    public static void setString(String key, String value) {
        // The map is updated before the preferences edit, and apply writes to disk asynchronously,
        // so readers in this process see the new value at once.
        putMemoryCache(key, value);
        getPrefs().edit().putString(key, value).apply();
    }

    public static void setBoolean(String key, Boolean value) {
        // syncDerivedSettings also uses this for derived flags, which persists them to preferences
        // under their cache keys as well as caching them.
        putMemoryCache(key, value);
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static void setInt(String key, Integer value) {
        putMemoryCache(key, value);
        getPrefs().edit().putInt(key, value).apply();
    }

    public static void setLong(String key, Long value) {
        putMemoryCache(key, value);
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void setStringSet(String key, Set<String> values) {
        putMemoryCache(key, values);
        getPrefs().edit().putStringSet(key, values).apply();
    }

    public static void removeMemoryCache(String key) {
        memoryCache.remove(key);
    }

    public static void clearMemoryCache() {
        // Drops every cached raw and derived value, so the next getter calls re-read preferences
        // and recompute network-dependent flags. avatarStyle and directMessageGroup are held in
        // fields and are not affected.
        memoryCache.clear();
    }



    public static void resetCache(String key) {
        // Drops the cached entry and then posts the key.
        resetCacheAndNotify(key, true);
    }

    /**
     * The key is posted on EventBus whether or not the cached entry is dropped. With resetCache
     * true, the next getter re-reads SharedPreferences or recomputes the derived value.
     */
    public static void resetCacheAndNotify(String key, boolean resetCache) {
        if (resetCache) {
            removeMemoryCache(key);
        }
        EventBus.getDefault().post(key);
    }


    // Recomputes the cached values that depend on the current network type
    public static void syncDerivedSettings() {
        // show_status_photo is refreshed first because comment option "1" copies
        // isShowStatusPhoto, which reads that cached flag. Only flags whose rule depends on Wi-Fi
        // are rewritten; for example, quality code "1" or comment option "3" leaves the existing
        // value as it is.
        if ("6".equals(getDownloadImageQuality())) {
            setBoolean("show_status_photo", NetworkUtils.isWifi());
        }
        String value = getShowCommentPhotoOptions();
        if ("1".equals(value)) {
            setBoolean("can_show_comment_photo", isShowStatusPhoto());
        } else if ("2".equals(value)) {
            setBoolean("can_show_comment_photo", NetworkUtils.isWifi());
        }
        Set<String> showAvatars = getShowAvatarSet();
        // Avatar flags are rewritten only when "3" makes them network-dependent and the matching
        // area is present: "1" for statuses and "2" for comments.
        if (showAvatars != null && showAvatars.contains("3")) {
            if (showAvatars.contains("1")) {
                setBoolean("show_status_avatar", NetworkUtils.isWifi());
            }
            if (showAvatars.contains("2")) {
                setBoolean("show_comment_avatar", NetworkUtils.isWifi());
            }
        }
    }

    /**
     * Created on first use by getSoundPool and kept afterwards; soundIds maps each raw resource id
     * to the id returned by load.
     */
    private static SoundPool soundPool;
    private static SparseIntArray soundIds;
    /**
     * Sound id whose last play failed; the load listener plays it when that id finishes loading.
     * It is 0 until a play fails.
     */
    private static int pendingSoundId;
    /**
     * The three raw resources that getSoundPool preloads. Only these can play, because
     * SparseIntArray.get returns 0 for any other key.
     */
    private static final int[] soundResIds = new int[]{
            R.raw.button_click,
            R.raw.checkbox_click,
            R.raw.switch_toggle
    };

    private static SoundPool getSoundPool() {
        if (soundPool == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            // At most one stream plays at a time.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();

            // A sound that failed to play because it was still loading is played once loaded
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                    // load returns before decoding finishes, so a play right after the pool is
                    // created can fail. Only the most recently failed id is replayed here.
                    if (soundId == pendingSoundId) {
                        soundPool.play(soundId, 1, 1, 0, 0, 1);
                    }
                }
            });

            soundIds = new SparseIntArray();
            for (int resId : soundResIds) {
                // All three loads start together and are keyed by resource id, so callers pass
                // R.raw values rather than pool ids.
                int soundId = soundPool.load(AppHolder.getApplication(), resId, 1);
                soundIds.append(resId, soundId);
            }
        }
        return soundPool;
    }

    private static void playSound(int resId) {
        // Nothing plays, and the pool is not even created, while DeviceUtils.isVoiceCallMuted()
        // returns true.
        if (!DeviceUtils.isVoiceCallMuted()) {
            SoundPool soundPool = getSoundPool();
            int soundId = soundIds.get(resId);
            // SoundPool.play returns 0 on failure, for example when the sound has not finished
            // loading; the id is then kept for the load listener.
            boolean result = soundPool.play(soundId, 1, 1, 0, 0, 1) != 0;
            if (!result) {
                pendingSoundId = soundId;
            }
        }
    }

    public static void playClickSound() {
        playSound(R.raw.button_click);
    }

    public static float scaleFontSize(float fontSize) {
        // Example: 16f becomes 22.4f.
        return fontSize * 1.4f;
    }

    /**
     * Values 1, 2 and 3 pass through; 0, negatives and anything above 3 become 0, which
     * applyWatermark treats as no watermark.
     */
    private static int toWatermarkPosition(int value) {
        int position;
        switch (value) {
            case 1:
                position = 1;
                break;

            case 2:
                position = 2;
                break;

            case 3:
                position = 3;
                break;

            default:
                position = 0;
                break;
        }
        return position;
    }

    public static boolean isSupported() {
        // Constant true; nothing is checked.
        return true;
    }

}
