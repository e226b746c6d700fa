package unnamed;

import com.dalsaza.share.model.greenrobot.BlackListDao;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class BlackListCache {

    // 类型0（内容）的条目缓存在内存里，类型1（用户）只记录数量
    private static volatile List<BlackListEntity> cache;
    private static long userCount = -1;

    public static List<BlackListEntity> getCache() {
        if (cache == null) {
            synchronized (BlackListEntity.class) {
                if (cache == null) {
                    cache = loadFromDb(0);

                    if (cache == null) {
                        cache = new ArrayList<>();
                    }
                }
            }
        }

        return cache;
    }

    private static void loadUserCount() {
        userCount = countFromDb(1);
    }

    public static long getUserCount() {
        if (userCount == -1) {
            loadUserCount();
        }

        return userCount;
    }

    private static void addUserCount(long value) {
        userCount += value;
        if (userCount < 0) {
            userCount = 0;
        }
    }

    public static boolean addKeyword(int type, String keyword) {
        try {
            boolean result;
            if (!containsKeyword(type, keyword)) {
                BlackListEntity blackListEntity = new BlackListEntity();
                blackListEntity.setType(type);
                blackListEntity.setKeyword(keyword);

                result = addEntry(blackListEntity);
            } else {
                result = true;
            }

            if (result) {
                ToastUtil.show("已屏蔽，可以到隐私设置里解除", 1);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ToastUtil.showError(R.string.hide_failed);
            return false;
        }

    }

    public static boolean removeKeyword(int type, String keyword) {
        try {
            List<BlackListEntity> blackListEntityList = queryByKeyword(type, keyword);
            if (blackListEntityList != null) {
                removeEntries(blackListEntityList);
            }

            ToastUtil.showSuccess("成功解除屏蔽");
            return true;
        } catch (Exception e) {
            ToastUtil.showError(R.string.hide_failed);
            return false;
        }
    }

    public static boolean isOverLimit(int type) {
        if (type == 0) {
            if (getCache().size() >= 333) {
                ToastUtil.showWarning("最多只能添加333个类型为内容的关键词");
                return true;
            }
        } else if (type == 1) {
            if (getUserCount() >= 6666) {
                ToastUtil.showWarning("最多只能添加3000个类型为用户的关键词");
                return true;
            }
        }

        return false;
    }

    public static boolean addEntry(BlackListEntity entry) {
        final int type = entry.getType();

        if (isOverLimit(type)) {
            return false;
        }

        if (type == 0) {
            DaoManager.getInstance().getBlackListDao().insert(entry);
            getCache().add(entry);
        } else {
            DaoManager.getInstance().getBlackListDao().insert(entry);
            addUserCount(1);
        }

        return true;
    }

    public static void removeEntries(List<BlackListEntity> entryList) {
        DaoManager.getInstance().getBlackListDao().deleteInTx(entryList);
        if (entryList.size() == 1) {
            BlackListEntity entry = entryList.get(0);
            if (entry.getType() == 0) {
                getCache().remove(entry);
            } else {
                addUserCount(-1);
            }
        } else {
            loadUserCount();
            getCache().removeAll(entryList);
        }
    }

    public static List<BlackListEntity> queryRange(int offset, int count) {
        QueryBuilder<BlackListEntity> qb = DaoManager.getInstance().getBlackListDao().queryBuilder();
        qb.offset(offset);
        qb.limit(count);

        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static List<BlackListEntity> loadFromDb(int type) {
        QueryBuilder<BlackListEntity> qb = DaoManager.getInstance().getBlackListDao().queryBuilder();
        qb.where(BlackListDao.Properties.blackType.eq(type), new WhereCondition[0]);

        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static long countFromDb(int type) {
        QueryBuilder<BlackListEntity> qb = DaoManager.getInstance().getBlackListDao().queryBuilder();
        qb.where(BlackListDao.Properties.blackType.eq(type), new WhereCondition[0]);

        try {
            return qb.count();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static boolean containsKeyword(int type, String keyword) {
        final List<BlackListEntity> list = queryByKeyword(type, keyword);
        return list != null && !list.isEmpty();
    }

    private static List<BlackListEntity> queryByKeyword(int type, String keyword) {
        QueryBuilder<BlackListEntity> qb = DaoManager.getInstance().getBlackListDao().queryBuilder();
        qb.where(BlackListDao.Properties.blackType.eq(type), new WhereCondition[0]);
        qb.where(BlackListDao.Properties.key.eq((Object) keyword), new WhereCondition[0]);

        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
