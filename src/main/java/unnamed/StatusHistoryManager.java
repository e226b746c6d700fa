/*
 * Keeps a local, searchable history of statuses in the StatusHistory table. saveHistory hands a
 * batch to the database scheduler. There, if the cached row count is 20000 or more, the 1000 rows
 * with the lowest ids are deleted first; then each status becomes a row, and all rows are written
 * in one transaction. The cached count is refreshed after every successful insert or delete.
 * queryHistory pages through stored rows by descending id, optionally filtered by a keyword
 * matched against names and texts.
 */
package unnamed;

import com.dalsaza.share.model.greenrobot.StatusHistoryDao;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Completable;
import io.reactivex.functions.Action;
import org.greenrobot.greendao.query.CloseableListIterator;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 本地维护的微博历史
 */
public class StatusHistoryManager {

    /**
     * -1 means not counted yet. getRowCount fills it on first use, and each write or trim sets it
     * to a fresh count.
     */
    private static volatile long rowCount = -1;

    /**
     * 缩减微博历史记录
     */
    static void trimHistory() {
        deleteOldestHistory();
    }

    private static long getRowCount() {
        if (rowCount == -1) {
            rowCount = countHistory();
        }
        return rowCount;
    }

    public static void saveHistory(final List<Status> statuses) {
        // Nothing is stored for an empty batch or when AccountManager reports a non-official
        // account.
        if (statuses.isEmpty() || !AccountManager.isOfficialAccount()) {
            return;
        }

        Completable.fromAction(new Action() {
            @Override
            public void run() {
                // The size is checked before the insert, so a batch can leave the table above
                // 20000 rows until the next save trims it.
                if (getRowCount() >= 20000) {
                    StatusHistoryManager.trimHistory();
                }
                insertHistories(statuses);
            }
        }).subscribeOn(RxSchedulers.database()).subscribe();
    }

    private static void insertHistories(List<Status> statuses) {
        long startTime = System.currentTimeMillis();
        List<StatusHistory> histories = new ArrayList<>();
        for (int i = 0; i < statuses.size(); i++) {
            StatusHistory historyEntity = toHistoryEntity(statuses.get(i));
            // A null entity means the stored row is kept unchanged and this status is skipped.
            if (historyEntity != null) {
                histories.add(historyEntity);
            }
        }
        if (histories.isEmpty()) {
            Logger.logInfo("insertStatusHistories count : %s, consume : %s",
                    statuses.size(), System.currentTimeMillis() - startTime);
            return;
        }
        try {
            DbHelper.getSession().getStatusHistoryDao().insertOrReplaceInTx(histories);
            // The count is refreshed only after a successful write; on failure the cached value
            // stays.
            rowCount = countHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logInfo("insertStatusHistories count : %s, consume : %s",
                statuses.size(), System.currentTimeMillis() - startTime);
    }

    private static StatusHistory toHistoryEntity(Status status) {
        Long id = null;
        // When a row with the same status label exists, its id is reused so insertOrReplace
        // overwrites that row instead of adding a second one. This happens only if the author uid,
        // and for a repost the reposted author's uid, are present; otherwise null is returned. A
        // failed lookup returns null, so the status is stored as a new row.
        List<StatusHistory> summaries = queryByStatusId(status.getLabel());
        if (!EmptyUtils.isEmpty(summaries)) {
            if (status.getUserInfo().getUid() != null && (status.getRetweetedStatus() == null || status.getRetweetedStatus().getUserInfo().getUid() != null)) {
                id = summaries.get(0).getId();
            } else {
                return null;
            }
        }

        final StatusHistory historyEntity = new StatusHistory();
        historyEntity.setId(id);
        historyEntity.setStatusId(status.getLabel());
        historyEntity.setUsername(status.getUserInfo().getName());

        // Names and descriptions, including those of a reposted status, are joined with newlines
        // into the text that queryHistory's keyword search matches.
        String totalText = status.getUserInfo().getName() + "\n" + status.getDescription();
        if (status.getRetweetedStatus() != null) {
            totalText += "\n" + status.getRetweetedStatus().getUserInfo().getName() + "\n" + status.getRetweetedStatus().getDescription();
        }

        historyEntity.setTotalText(totalText);
        historyEntity.setJson(JsonUtils.toJson(status));

        return historyEntity;
    }

    private static List<StatusHistory> queryByStatusId(String statusId) {
        QueryBuilder<StatusHistory> qb = DbHelper.getSession().getStatusHistoryDao().queryBuilder();
        qb.where(StatusHistoryDao.Properties.statusId.eq((Object) statusId));
        try {
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<Status> queryHistory(String keyword, int offset, int size) {
        QueryBuilder<StatusHistory> qb = DbHelper.getSession().getStatusHistoryDao().queryBuilder();

        if (keyword != null) {
            // The keyword matches as a substring anywhere in totalText; a null keyword applies no
            // filter.
            qb.where(StatusHistoryDao.Properties.totalText.like("%" + keyword + "%"));
        }
        qb.offset(offset);
        qb.limit(size);
        // Rows are paged by descending id: offset 20 with size 20 returns the 21st to 40th rows in
        // that order.
        qb.orderDesc(StatusHistoryDao.Properties.id);

        try {
            List<StatusHistory> histories = qb.list();
            if (!EmptyUtils.isEmpty(histories)) {
                List<Status> statuses = new ArrayList<>();
                for (int i = 0; i < histories.size(); i++) {
                    statuses.add(JsonUtils.fromJson(histories.get(i).getJson(), Status.class));
                }
                return statuses;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null is returned both when nothing matches and when the query or JSON parsing fails.
        return null;
    }

    private static long countHistory() {
        QueryBuilder<StatusHistory> qb = DbHelper.getSession().getStatusHistoryDao().queryBuilder();
        try {
            return qb.count();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed count reports 0, and since callers store the result, the cached rowCount
            // becomes 0 too.
            return 0;
        }
    }

    private static void deleteOldestHistory() {
        CloseableListIterator<StatusHistory> iterator = null;
        try {
            QueryBuilder<StatusHistory> qb = DbHelper.getSession().getStatusHistoryDao().queryBuilder();
            qb.offset(0);
            qb.limit(1000);
            // Collects the ids of the 1000 lowest-id rows and deletes them by key in one
            // transaction. The iterator is closed in finally once it has been opened.
            qb.orderAsc(StatusHistoryDao.Properties.id);
            iterator = qb.listIterator();

            List<Long> ids = new ArrayList<>();
            while (iterator.hasNext()) {
                ids.add(iterator.next().getId());
            }

            DbHelper.getSession().getStatusHistoryDao().deleteByKeyInTx(ids);
            rowCount = countHistory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (iterator != null) {
                IoUtils.closeQuietly(iterator);
            }
        }
    }
}
