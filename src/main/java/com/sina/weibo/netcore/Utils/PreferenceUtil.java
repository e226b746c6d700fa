/*
 * Keeps this library's per-install settings and identifiers behind one process-wide instance,
 * backed by a private shared-preferences file and an in-memory Configuration cache. Most getters
 * return the cached value and only when it is still unset fall back to the preference store, or to
 * a device query in PushUtil, then cache what they got. Setters write both the cache and the
 * store. The first-update flag, the gdid register flag, QUIC records and saved dids are read from
 * the store on every call. Only the context given to the first getInstance call is used.
 */
package com.sina.weibo.netcore.Utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class PreferenceUtil {
    private Context mContext;
    private NetcoreSharedPrefManager mPref;
    private Configuration config;
    private static final String TAG = "PreferenceUtil";
    private final static String PREFERENCES_NAME = "weibo_netcore_pref";
    /**
     * Single shared instance, created lazily in getInstance under the class lock so concurrent
     * first calls build only one.
     */
    private static PreferenceUtil obj = null;

    private PreferenceUtil(Context contex) {
        // An Activity or Service context is swapped for the application context, so the long-lived
        // singleton does not hold on to a component.
        if (contex instanceof Activity || contex instanceof Service) {
            contex = contex.getApplicationContext();
        }
        mContext = contex;
        mPref = NetcoreSharedPrefManager.getInstance(contex,
                PREFERENCES_NAME, Context.MODE_PRIVATE);
        config = new Configuration();
        initialize();
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static PreferenceUtil getInstance(Context context) {
        synchronized (PreferenceUtil.class) {
            if (obj == null) {
                obj = new PreferenceUtil(context);
            }
            return obj;
        }

    }

    private void initialize() {

    }

    /**
     * Joins the two ids with a comma, e.g. "1" and "2" give "1,2"; the result is never empty, and
     * a null id appears as the text "null".
     */
    public String buildBindRelationStr(String uid, String bindUid) {
        return uid + "," + bindUid;

    }

    public String getBindRelation() {
        // A null from config means not yet loaded; the stored value, or "" if none, is cached, so
        // later calls skip the store even when it is empty.
        if (config.getBindRelation() == null) {
            config.setBindRelation(mPref.getString("key_bind_relation", ""));
        }
        return config.getBindRelation();
    }

    public int getCanPushFlag() {
        // -1 marks the flag as not loaded; a flag never stored reads as 0.
        if (config.getCanPushFlag() == -1) {
            config.setCanPushFlag(mPref.getInt("key_can_push", 0));
        }
        return config.getCanPushFlag();
    }

    public String getDeviceSerial() {
        if (config.getDeviceSerial() == null) {
            // Derived from the device each time the cache is empty and not written to the
            // preference store.
            config.setDeviceSerial(PushUtil.getDeviceSerial(mContext));
        }
        return config.getDeviceSerial();
    }

    public String getDevice_Mac() {
        if (config.getMac() == null) {
            config.setMac(PushUtil.getDeviceMac(mContext));
        }
        return config.getMac();
    }

    public String getDid() {
        if (config.getDid() == null) {
            config.setDid(mPref.getString("did", ""));
        }
        return config.getDid();
    }


    public String getGdid() {
        // Unlike the null checks elsewhere, an empty cached gdid also triggers a reread, so the
        // store is consulted on every call until a non-empty gdid exists.
        if (TextUtils.isEmpty(config.getGdid())) {
            String gdid = mPref.getString("key_gdid", "");
            config.setGdid(gdid);
        }
        return config.getGdid();
    }

    public String getInstallId() {
        // On the first call of a fresh install a random UUID is generated and persisted, so the id
        // stays the same across restarts until setInstallId replaces it.
        if (config.getInstallId() == null) {
            String installId = mPref.getString("key.install.id", "");
            if (TextUtils.isEmpty(installId)) {
                installId = UUID.randomUUID().toString();
                config.setInstallId(installId);
                mPref.putString("key.install.id", installId);
            } else {
                config.setInstallId(installId);
            }
        }
        NetLog.i(TAG, "getInstallId = " + config.getInstallId());
        return config.getInstallId();
    }

    public String getLang() {
        if (config.getLang() == null) {
            config.setLang(PushUtil.getLanguage(mContext));
        }
        return config.getLang();
    }

    public long getLastGdidSuccessTime() {
        // If no time was ever stored, the current time is saved and returned, so the first call
        // itself sets the baseline.
        if (config.getLastGdidRegisterSuccessTime() == -1) {
            long time = mPref.getLong("key.gdid.register.success.time", -1L);
            if (time == -1L) {
                time = System.currentTimeMillis();
                config.setLastGdidRegisterSuccessTime(time);
                mPref.putLong("key.gdid.register.success.time", time);
            } else {
                config.setLastGdidRegisterSuccessTime(time);
            }
        }
        return config.getLastGdidRegisterSuccessTime();
    }

    public String getOldUid() {
        if (config.getOldUid() == null) {
            config.setOldUid(mPref.getString("old_uid", ""));
        }
        return config.getOldUid();
    }


    public String getQuicRecord(String host) {
        // One entry per host, e.g. host "a.com" uses key "quic_record_a.com"; an unknown host
        // gives "".
        String KEY_QUIC_RECORD = "quic_record_" + host;
        return mPref.getString(KEY_QUIC_RECORD, "");
    }


    public boolean isFirstUpdate() {
        // Always reread from the store; the default true means a fresh install reports true until
        // setFirstUpdate(false) is called.
        config.setFirstUpdate(mPref.getBoolean("is_first_update", true));
        NetLog.i("VisitorTest", "isFirstUpdate = " + config.isFirstUpdate());
        return config.isFirstUpdate();
    }

    public boolean isGdidRegisterSuccess() {
        // Reread from the store each call; false until setGdidRegisterSuccess(true) has been
        // stored.
        config.setGdidRegisterSuccess((mPref.getBoolean("key_mps_is_gdid_register_success", false)));
        return config.isGdidRegisterSuccess();
    }

    public String loadSavedDid(String key) {
        // Saved dids live under "did" plus the caller's key, one entry per key.
        return mPref.getString("did" + key, "");
    }


    public void saveCurrentDid(String key, String value) {
        mPref.putString("did" + key, value);
    }


    public void saveQuicRecord(String host, String record) {
        String KEY_QUIC_RECORD = "quic_record_" + host;
        mPref.putString(KEY_QUIC_RECORD, record);
    }


    public void setBindRelation(String uid, String bindUid) {
        String bindRelation = buildBindRelationStr(uid, bindUid);
        // Skips the write when the value equals the cached one; if getBindRelation was never
        // called the cache may still be unset, so the first set always writes.
        if (TextUtils.isEmpty(bindRelation) || bindRelation.equals(config.getBindRelation())) {
            return;
        }
        config.setBindRelation(bindRelation);
        mPref.putString("key_bind_relation", bindRelation);
    }

    public void setCanPushFlag(int canPushFlag) {
        // Compared against the cache only, so a value equal to the cached flag is not written
        // again.
        if (config.getCanPushFlag() == canPushFlag) {
            return;
        }
        config.setCanPushFlag(canPushFlag);
        mPref.putInt("key_can_push", canPushFlag);
    }

    public void setDid(String did) {
        mPref.putString("did", did);
        config.setDid(did);
    }


    public void setFirstUpdate(boolean firstUpdate) {
        mPref.putBoolean("is_first_update", firstUpdate);
        config.setFirstUpdate(firstUpdate);
        NetLog.i("VisitorTest", "setFirstUpdate = " + firstUpdate);
    }


    public void setGdid(String gdid) {
        // An empty gdid is ignored, so this setter cannot clear a stored gdid.
        if (TextUtils.isEmpty(gdid) || gdid.equals(config.getGdid())) {
            return;
        }
        config.setGdid(gdid);
        mPref.putString("key_gdid", gdid);
    }

    public void setGdidRegisterSuccess(boolean isSuccess) {
        mPref.putBoolean("key_mps_is_gdid_register_success", isSuccess);
        config.setGdidRegisterSuccess(isSuccess);
    }

    public void setInstallId(String installId) {
        // Replaces any generated install id, in memory and in the store.
        config.setInstallId(installId);
        mPref.putString("key.install.id", installId);
    }

    public void setLang(String lang) {
        // Empty or unchanged languages are ignored, like setGdid.
        if (TextUtils.isEmpty(lang) || lang.equals(config.getLang())) {
            return;
        }
        config.setLang(lang);
        mPref.putString("key_lang", lang);
    }

    public void setLastGdidSuccessTime(long params) {
        config.setLastGdidRegisterSuccessTime(params);
        mPref.putLong("key.gdid.register.success.time", params);
    }

    public void setOldUid(String uid) {
        mPref.putString("old_uid", uid);
        config.setOldUid(uid);
    }

}
