/*
 * In-memory holder for device and push settings, with one getter and setter per field and no
 * validation or persistence of its own. The KEY_ string constants sit beside the fields as named
 * keys.
 */
package com.sina.weibo.netcore.Utils;

public class Configuration {
    
    /**
     * Each key is used verbatim, so changing a value stops it matching any data already keyed by
     * the old string.
     */
    public static final String KEY_GDID = "key_gdid";
    public static final String KEY_DID = "did";
    public static final String KEY_LANG = "key_lang";
    public static final String KEY_MPS_IS_GDID_REGISTER_SUCCESS = "key_mps_is_gdid_register_success";
    public static final String KEY_BIND_RELATION = "key_bind_relation";
    public static final String KEY_OLD_UID = "old_uid";
    public static final String KEY_IS_FIRST_UPDATE = "is_first_update";
    public static final String KEY_GDID_REGISTER_SUCCESS_TIME = "key.gdid.register.success.time";
    public static final String KEY_CAN_PUSH = "key_can_push";
    public static final String KEY_INSTALL_ID = "key.install.id";

    /**
     * Unlike the other keys, this value ends in an underscore.
     */
    public static final String KEY_QUIC_RECORD_PREF = "quic_record_";
    
    /**
     * Before any setter runs, every String field is null; the primitive fields below start at
     * their own listed defaults.
     */
    private String gdid = null;
    private String lang = null;
    /**
     * -1 lies outside 0 and 1, so it reads as not yet set; setCanPushFlag accepts any int,
     * including -1.
     */
    private int canPushFlag = -1;
    private String deviceSerial = null;
    private String mac = null;
    /**
     * Starts false until setGdidRegisterSuccess(true) is called.
     */
    private boolean isGdidRegisterSuccess = false;
    private String bindRelation = null;
    private String did = null;
    private String oldUid = null;
    /**
     * Starts true, unlike the other boolean, so a fresh instance reports a first update until
     * setFirstUpdate(false) is called.
     */
    private boolean isFirstUpdate = true;
    /**
     * -1 until a time is set; a caller computing elapsed time from it must handle this value
     * first.
     */
    private long lastGdidRegisterSuccessTime = -1;
    private String installId = null;
    
    public String getBindRelation() {
        return bindRelation;
    }
    public int getCanPushFlag() {
        return canPushFlag;
    }
    public String getDeviceSerial() {
        return deviceSerial;
    }
    public String getDid() {
        return did;
    }
    public String getGdid() {
        return gdid;
    }
    public String getInstallId() {
        return installId;
    }
    public String getLang() {
        return lang;
    }
    public long getLastGdidRegisterSuccessTime() {
        return lastGdidRegisterSuccessTime;
    }
    public String getMac() {
        return mac;
    }
    public String getOldUid() {
        return oldUid;
    }
    public boolean isFirstUpdate() {
        return isFirstUpdate;
    }
    public boolean isGdidRegisterSuccess() {
        return isGdidRegisterSuccess;
    }
    public void setBindRelation(String bindRelation) {
        this.bindRelation = bindRelation;
    }
    public void setCanPushFlag(int canPushFlag) {
        this.canPushFlag = canPushFlag;
    }
    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
    public void setDid(String did) {
        this.did = did;
    }
    /**
     * The setter is named setFirstUpdate while the matching getter is isFirstUpdate().
     */
    public void setFirstUpdate(boolean isFirstUpdate) {
        this.isFirstUpdate = isFirstUpdate;
    }
    public void setGdid(String gdid) {
        this.gdid = gdid;
    }
    public void setGdidRegisterSuccess(boolean isGdidRegisterSuccess) {
        this.isGdidRegisterSuccess = isGdidRegisterSuccess;
    }
    public void setInstallId(String installId) {
        this.installId = installId;
    }
    public void setLang(String lang) {
        this.lang = lang;
    }
    public void setLastGdidRegisterSuccessTime(long lastGdidRegisterSuccessTime) {
        this.lastGdidRegisterSuccessTime = lastGdidRegisterSuccessTime;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public void setOldUid(String oldUid) {
        this.oldUid = oldUid;
    }
}
