package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A row of the Android_Version table: {"versionCode":..,"version":..,"versionName":..,"url":..,"desc":..}.
 */
public class UpdateInfo {
    private static final int CURRENT_VERSION_CODE = 467;

    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("version")
    private String version;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("url")
    private String url;
    @SerializedName("desc")
    private String desc;

    /**
     * An automatic check skips the version that the user chose to ignore.
     */
    public boolean isUpdateAvailable(boolean manualCheck) {
        if (versionCode <= CURRENT_VERSION_CODE || url == null) {
            return false;
        }
        return manualCheck || version == null || !version.equals(AppPrefs.getString("ignore_version", ""));
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
