/*
 * Keeps, per network type, a group of connection records (an AddressGroup of ConnectionStat items)
 * in memory and persists the whole IpRecordStore to a file named after the current uid, using Java
 * serialization. The constructor loads that file and drops stale groups. saveLocalRecords replaces
 * the group with the same name, prunes stale ones, and writes everything back.
 * getCurrentLocalRecords looks a group up by name. Reading restricts deserialized classes to
 * java.lang, java.util and the IpRecordStore package. Only saveToCache synchronizes on the
 * instance.
 */
package com.sina.weibo.netcore.Utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.sina.weibo.netcore.WeiboNetCore;
import com.sina.weibo.netcore.model.AddressGroup;
import com.sina.weibo.netcore.model.ConnectionStat;
import com.sina.weibo.netcore.model.IpRecordStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IPRecordCacheCenter {
    private static final String TAG = "IPRecordCacheCenter";
    private static final String PATH_DELIMITER = "//";
    private static final String CACHE_SDCARD_FOLDER = "sina//weibo";
    private static final String CACHE_FOLDER = "/info_ip_record/";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of available space required by haveFreeSpace.
     */
    public static final int MIN_SDCARD_SPACE = 10 * 1024 * 1024;

    /**
     * 12 hours in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000.
     */
    private final int RECORD_TIMEOUT_DURATION = 12 * 60 * 60 * 1000;

    private Context mContext;
    /**
     * Replaced in loadLocalRecords by the loaded store, or by an empty one when nothing could be
     * read, so it is non-null after construction.
     */
    private IpRecordStore localRecords = null;

    public IPRecordCacheCenter(Context context) {

        mContext = context;
        loadLocalRecords();
    }

    /**
     * 检查SDcard剩余空间
     */
    private boolean haveFreeSpace() {
        boolean ret = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath();
            try {
                StatFs sf = new StatFs(path);
                // The cast to long keeps block size times block count from overflowing int on
                // large volumes; 4096-byte blocks * 3000 available = 12,288,000, which is at least
                // 10,485,760, so the result is true.
                if ((long) sf.getBlockSize() * sf.getAvailableBlocks() >= MIN_SDCARD_SPACE) {
                    ret = true;
                }
            } catch (IllegalArgumentException e) {
                NetLog.e(TAG, e.getMessage());
            }

        }
        return ret;
    }

    /**
     * Null means no external cache directory is available, and both cache methods then skip file
     * access.
     */
    private String getCacheFolder(final Context context) {
        if (context.getExternalCacheDir() != null) {
            return context.getExternalCacheDir().toString();
        } else {
            return null;
        }
    }

    public void saveToCache(final Object obj) {
        synchronized (this) {
            if (!TextUtils.isEmpty(getCacheFolder(mContext))) {
                String filePath = getCacheFolder(mContext) + CACHE_FOLDER
                        + WeiboNetCore.getUid();
                File file = new File(filePath);
                // The parent is the info_ip_record folder. mkdirs is tried up to three times, and
                // the method returns without saving if the folder still does not exist.
                String dir = file.getParent();
                file = new File(dir);
                // 如果SD卡目录不存在创建
                int count = 0;
                while (!file.exists() && count < 3) {
                    file.mkdirs();
                    count++;
                    if (count == 3 && !file.exists())
                        return;
                }
                // The old file is deleted before writing, so a failed save leaves no file behind
                // rather than a stale one.
                deleteFile(filePath);
                save(obj, filePath);
            }
        }
    }

    /**
     * Tries the external cache path first; if that file is missing, it reads the same relative
     * path under the internal cache dir. load returns null when neither file exists.
     */
    public Object getFromCache() {
        if (!TextUtils.isEmpty(getCacheFolder(mContext))) {
            String filePath = getCacheFolder(mContext) + CACHE_FOLDER
                    + WeiboNetCore.getUid();
            if (!new File(filePath).exists()) {
                filePath = mContext.getCacheDir().getPath() + CACHE_FOLDER
                        + WeiboNetCore.getUid();
            } else {
                return load(filePath);
            }
            return load(filePath);
        }
        return null;
    }

    public void loadLocalRecords() {
        localRecords = (IpRecordStore) getFromCache();
        NetLog.i(TAG, "loadLocalRecords : getFromCache = null ? "
                + (localRecords == null));
        if (localRecords != null) {
            // Expired groups from disk are dropped in memory right after loading; the file is not
            // rewritten until the next save.
            removeTimeoutRecord();
        } else {
            localRecords = new IpRecordStore();
        }
    }

    public void saveLocalRecords(AddressGroup group) {
        if (group == null) {
            return;
        }
        // A group with an empty name is ignored entirely: nothing is logged, stored or saved.
        if (!TextUtils.isEmpty(group.getName())) {

            NetLog.i(TAG, "saveLocalRecords: netType = " + group.getName());
            List<ConnectionStat> items = group.getItems();
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                ConnectionStat item = items.get(i);
                NetLog.i(TAG, "index = " + i + " -- " + item.getLabel() + ":"
                        + item.getTypeCode() + ", record = "
                        + item.getErrorCode());
            }

            List<AddressGroup> groups = localRecords.getGroups();
            if (groups != null) {
                Iterator<AddressGroup> it = groups.iterator();
                while (it.hasNext()) {
                    String name = it.next().getName();
                    String netType = group.getName();
                    // Removes the old group of the same name and any unnamed groups, so the list
                    // holds at most one group per name after the add below.
                    if (TextUtils.isEmpty(name) || name.equals(netType)) {
                        it.remove();
                    }
                }
            } else {
                groups = new ArrayList<AddressGroup>();
            }
            groups.add(group);
            localRecords.setGroups(groups);
            // Stale groups are pruned before writing, so the file holds only records younger than
            // 12 hours.
            removeTimeoutRecord();
            saveToCache(localRecords);
        }

    }

    /**
     * Returns the first group whose name equals netType, or null when there is no store, no groups
     * or no match.
     */
    public AddressGroup getCurrentLocalRecords(String netType) {
        if (localRecords == null) {
            return null;
        }
        List<AddressGroup> groups = localRecords.getGroups();

        if (groups == null) {
            return null;
        }

        if (groups.size() == 0) {
            return null;
        }

        int count = groups.size();

        for (int i = 0; i < count; i++) {
            try {
                AddressGroup group = groups.get(i);

                if (group.getName().equals(netType)) {
                    NetLog.i(TAG, "getCurrentLocalRecords: netType = "
                            + group.getName());
                    List<ConnectionStat> items = group.getItems();
                    int itemCount = items.size();
                    for (int j = 0; j < itemCount; j++) {
                        ConnectionStat item = items.get(j);
                        NetLog.i(TAG, "banitem " + j + ": ip = "
                                + item.getLabel() + ", port = "
                                + item.getTypeCode() + ", record = "
                                + item.getErrorCode());
                    }
                    return group;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    /**
     * Expects getGroups() to be non-null. A group is dropped when it is older than 12 hours (a
     * timestamp 13 hours old gives 46,800,000 > 43,200,000) or when its timestamp is in the
     * future, as after the clock moves back.
     */
    private void removeTimeoutRecord() {

        List<AddressGroup> groups = localRecords.getGroups();

        Iterator<AddressGroup> it = groups.iterator();
        while (it.hasNext()) {
            AddressGroup group = it.next();
            if ((System.currentTimeMillis() - group.getTimestamp() > RECORD_TIMEOUT_DURATION || System
                    .currentTimeMillis() < group.getTimestamp())) {
                it.remove();
            }
        }
        localRecords.setGroups(groups);
    }

    /**
     * @param value      要保存的值
     * @param path       值要保存的路径
     * @return 是否保存成功
     */
    private boolean save(final Object value, final String path) {

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(path);

            oos = new ObjectOutputStream(fos);
            oos.writeObject(value);
            oos.flush();
            oos.close();

        } catch (IOException e) {
            NetLog.e(TAG, e.getMessage());
            return false;
        } catch (Exception e) {
            NetLog.e(TAG, e.getMessage());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 从缓存文件中读取对象
     *
     * @return 缓存的对象，如果缓存不存在或读取失败则返回null
     */
    private Object load(final String path) {

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        File file = new File(path);
        Object data = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                // Reading refreshes the file's last-modified time.
                file.setLastModified(System.currentTimeMillis());
                // This anonymous stream checks each class name with isRecordClass before resolving
                // it and refuses every proxy class. The InvalidClassException thrown here is an
                // IOException, so load returns null.
                ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        if (!isRecordClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "unexpected class");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces)
                            throws IOException, ClassNotFoundException {
                        throw new InvalidClassException("proxy", "unexpected class");
                    }
                };
                data = ois.readObject();
            }
        } catch (ClassNotFoundException e) {
            data = null;
        } catch (ClassCastException e) {
            data = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oe) {
            data = null;
            oe.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Leading "[" markers are stripped. A one-letter remainder such as "[I" is a primitive array
     * and is accepted, and "[Ljava.util.ArrayList;" unwraps to "java.util.ArrayList". The package
     * must then equal java.lang, java.util or the IpRecordStore package exactly, so subpackages
     * such as java.util.concurrent and names without a dot are rejected.
     */
    private static boolean isRecordClass(String name) {
        boolean isArray = false;
        while (name.startsWith("[")) {
            name = name.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (name.length() == 1) {
                return true;
            }
            if (name.startsWith("L") && name.endsWith(";")) {
                name = name.substring(1, name.length() - 1);
            }
        }
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return false;
        }
        String pkg = name.substring(0, index);
        return "java.lang".equals(pkg) || "java.util".equals(pkg)
                || IpRecordStore.class.getPackage().getName().equals(pkg);
    }

    /**
     * 删除文件
     *
     * @param path 要删除的文件
     * @return 是否删除成功
     */
    private boolean deleteFile(final String path) {
        // Returns false when the file does not exist or cannot be removed; saveToCache ignores the
        // result.
        File file = new File(path);
        return file.delete();
    }
}
