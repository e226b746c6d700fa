/*
 * Keeps a block list that lives in the database behind a greenDAO BlackListDao. Type 0 entries are
 * loaded once and mirrored in a static in-memory list. Type 1 entries are tracked only through a
 * cached count. addKeyword and removeKeyword are the user-facing operations that show toasts; they
 * go through addEntry and removeEntries, which write to the database first and then update the
 * list or the count. Limits of 333 type 0 entries and 6666 type 1 entries are checked before each
 * insert.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.BlackListDao;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class BlackListCache {

    // 类型0（内容）的条目缓存在内存里，类型1（用户）只记录数量
    private static volatile List<BlackList> cache;
    /**
     * -1 marks the count as not yet loaded; getUserCount fills it lazily on first use.
     */
    private static long userCount = -1;

    /**
     * Double-checked lazy load under a lock on BlackList.class, with the volatile field making the
     * published list visible to other threads. If the query fails, a new empty list is returned
     * without being stored, so the next call queries again.
     */
    public static List<BlackList> getCache() {
        if (cache == null) {
            synchronized (BlackList.class) {
                if (cache == null) {
                    List<BlackList> loaded = loadFromDb(0);

                    if (loaded == null) {
                        return new ArrayList<>();
                    }
                    cache = loaded;
                }
            }
        }

        return cache;
    }

    /**
     * Replaces the cached count with a fresh database count of type 1 rows; a failed count yields
     * 0.
     */
    private static void loadUserCount() {
        userCount = countFromDb(1);
    }

    public static long getUserCount() {
        if (userCount == -1) {
            loadUserCount();
        }

        return userCount;
    }

    /**
     * Applies a delta and clamps at zero, for example a count of 0 with a delta of -1 stays 0.
     */
    private static void addUserCount(long value) {
        userCount += value;
        if (userCount < 0) {
            userCount = 0;
        }
    }

    /**
     * Inserts the keyword unless a row with the same type and key already exists; an existing
     * keyword counts as success and still shows the blocked toast. Reaching the limit returns
     * false after isOverLimit's own warning, and any exception, including one from the lookup,
     * shows the failure toast and returns false.
     */
    public static boolean addKeyword(int type, String keyword) {
        try {
            boolean result;
            if (!containsKeyword(type, keyword)) {
                BlackList blackListEntity = new BlackList();
                blackListEntity.setBlackType(type);
                blackListEntity.setKey(keyword);

                result = addEntry(blackListEntity);
            } else {
                result = true;
            }

            if (result) {
                ToastUtils.show("已屏蔽，可以到隐私设置里解除", 1);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ToastUtils.showError(R.string.hide_failed);
            return false;
        }

    }

    /**
     * Deletes every row matching type and key and reports success even when nothing matched; a
     * lookup failure surfaces as the RuntimeException from queryByKeyword and lands in the catch.
     */
    public static boolean removeKeyword(int type, String keyword) {
        try {
            List<BlackList> blackListEntityList = queryByKeyword(type, keyword);
            if (blackListEntityList != null) {
                removeEntries(blackListEntityList);
            }

            ToastUtils.showSuccess("成功解除屏蔽");
            return true;
        } catch (Exception e) {
            ToastUtils.showError(R.string.hide_failed);
            return false;
        }
    }

    /**
     * Returns true after showing a warning when the type's limit is reached; types other than 0
     * and 1 have no limit.
     */
    public static boolean isOverLimit(int type) {
        if (type == 0) {
            if (getCache().size() >= 333) {
                ToastUtils.showWarning("最多只能添加333个类型为内容的关键词");
                return true;
            }
        } else if (type == 1) {
            if (getUserCount() >= 6666) {
                ToastUtils.showWarning("最多只能添加3000个类型为用户的关键词");
                return true;
            }
        }

        return false;
    }

    /**
     * After the limit check, type 0 entries are also appended to the cached list, while every
     * other type only increments the cached count.
     */
    public static boolean addEntry(BlackList entry) {
        final int type = entry.getBlackType();

        if (isOverLimit(type)) {
            return false;
        }

        if (type == 0) {
            DbHelper.getSession().getBlackListDao().insert(entry);
            getCache().add(entry);
        } else {
            DbHelper.getSession().getBlackListDao().insert(entry);
            addUserCount(1);
        }

        return true;
    }

    /**
     * Deletes the rows in one transaction. A single entry updates the list or the count
     * incrementally; any other size, including an empty list, reloads the count from the database
     * and removes the entries from the cached list, which matches by the entries' equals.
     */
    public static void removeEntries(List<BlackList> entryList) {
        DbHelper.getSession().getBlackListDao().deleteInTx(entryList);
        if (entryList.size() == 1) {
            BlackList entry = entryList.get(0);
            if (entry.getBlackType() == 0) {
                getCache().remove(entry);
            } else {
                addUserCount(-1);
            }
        } else {
            loadUserCount();
            getCache().removeAll(entryList);
        }
    }

    /**
     * Pages through rows of every type with offset and limit; returns null if the query throws.
     */
    public static List<BlackList> queryRange(int offset, int count) {
        QueryBuilder<BlackList> qb = DbHelper.getSession().getBlackListDao().queryBuilder();
        qb.offset(offset);
        qb.limit(count);

        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * All rows of one type, or null when the query throws.
     */
    private static List<BlackList> loadFromDb(int type) {
        QueryBuilder<BlackList> qb = DbHelper.getSession().getBlackListDao().queryBuilder();
        qb.where(BlackListDao.Properties.BlackType.eq(type), new WhereCondition[0]);

        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Row count for one type; a failure returns 0, which cannot be told apart from an empty table.
     */
    private static long countFromDb(int type) {
        QueryBuilder<BlackList> qb = DbHelper.getSession().getBlackListDao().queryBuilder();
        qb.where(BlackListDao.Properties.BlackType.eq(type), new WhereCondition[0]);

        try {
            return qb.count();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static boolean containsKeyword(int type, String keyword) {
        final List<BlackList> list = queryByKeyword(type, keyword);
        return list != null && !list.isEmpty();
    }

    /**
     * Both where calls apply together, so a row must match type and key; unlike the other queries,
     * a failure is rethrown instead of returned as null.
     */
    private static List<BlackList> queryByKeyword(int type, String keyword) {
        QueryBuilder<BlackList> qb = DbHelper.getSession().getBlackListDao().queryBuilder();
        qb.where(BlackListDao.Properties.BlackType.eq(type), new WhereCondition[0]);
        qb.where(BlackListDao.Properties.Key.eq((Object) keyword), new WhereCondition[0]);

        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
