package unnamed;

import com.dalsaza.share.model.greenrobot.StatusHistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地维护的微博历史
 */
public class StatusHistoryManager {

    /**
     * -1 means the rows have not been counted yet; getRowCount fills it lazily. Volatile because
     * it is read and written from background work.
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
        // Empty input or disabled history schedules nothing.
        if (statuses.isEmpty() || !AccountManager.isHistoryEnabled()) {
            return;
        }

        cpo.a(new cqu() {
            @Override
            public void a() {
                // At 20000 rows or more, a batch of up to 1000 rows is deleted before inserting.
                // For example, 20000 rows plus 50 new ones leave about 19050.
                if (getRowCount() >= 20000) {
                    StatusHistoryManager.trimHistory();
                }
                insertHistories(statuses);
            }
        }).a(RxSchedulers.database()).a();
    }

    private static void insertHistories(List<Status> statuses) {
        long startTime = System.currentTimeMillis();
        List<GroupSummary> histories = new ArrayList<>();
        for (int i = 0; i < statuses.size(); i++) {
            GroupSummary historyEntity = toHistoryEntity(statuses.get(i));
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
            DbHelper.getInstance().getStatusHistoryDao().b(histories);
            // Only a successful batch write moves the cached count.
            rowCount += histories.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.logInfo("insertStatusHistories count : %s, consume : %s",
                statuses.size(), System.currentTimeMillis() - startTime);
    }

    /**
     * Returns null, skipping the status, when a row for this status id already exists and the
     * author uid or the retweet author's uid is missing. Otherwise the existing row's id is
     * carried over.
     */
    private static GroupSummary toHistoryEntity(Status status) {
        Long id = null;
        List<GroupSummary> summaries = queryByStatusId(status.getLabel());
        if (!EmptyUtils.isEmpty(summaries)) {
            if (status.getUserInfo().getUid() != null && (status.getRetweetedStatus() == null || status.getRetweetedStatus().getUserInfo().getUid() != null)) {
                id = summaries.get(0).getId();
            } else {
                return null;
            }
        }

        final GroupSummary historyEntity = new GroupSummary();
        historyEntity.setId(id);
        historyEntity.setStatusId(status.getLabel());
        historyEntity.setUserName(status.getUserInfo().getName());

        // queryHistory matches keywords against totalText.
        String totalText = status.getUserInfo().getName() + "\n" + status.getText();
        if (status.getRetweetedStatus() != null) {
            totalText += "\n" + status.getUserInfo().getName() + "\n" + status.getText();
        }

        historyEntity.setTotalText(totalText);
        historyEntity.setJson(JsonUtils.toJson(status));

        return historyEntity;
    }

    private static List<GroupSummary> queryByStatusId(String statusId) {
        dce<GroupSummary> qb = DbHelper.getInstance().getStatusHistoryDao().f();
        qb.a(StatusHistoryDao.Properties.statusId.a((Object) statusId));
        try {
            return qb.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * keyword is matched anywhere in totalText, and any % or _ inside it acts as a LIKE wildcard.
     * A null keyword applies no filter. Returns null, never an empty list, when nothing matches or
     * the query fails.
     */
    public static List<Status> queryHistory(String keyword, int offset, int size) {
        dce<GroupSummary> qb = DbHelper.getInstance().getStatusHistoryDao().f();

        if (keyword != null) {
            qb.a(StatusHistoryDao.Properties.totalText.a("%" + keyword + "%"));
        }
        qb.b(offset);
        qb.a(size);
        qb.b(StatusHistoryDao.Properties.id);

        try {
            List<GroupSummary> histories = qb.d();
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

        return null;
    }

    /**
     * A failed count reads as 0, so trimming waits until the cached count climbs back to the
     * limit.
     */
    private static long countHistory() {
        dce<GroupSummary> qb = DbHelper.getInstance().getStatusHistoryDao().f();
        try {
            return qb.g();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Deletes up to 1000 rows taken in id order, then recounts instead of subtracting, so the
     * cached value matches the table. The iterator is closed in every case.
     */
    private static void deleteOldestHistory() {
        dby<GroupSummary> iterator = null;
        try {
            dce<GroupSummary> qb = DbHelper.getInstance().getStatusHistoryDao().f();
            qb.b(0);
            qb.a(1000);
            qb.a(StatusHistoryDao.Properties.id);
            iterator = qb.e();

            List<Long> ids = new ArrayList<>();
            while (iterator.hasNext()) {
                ids.add(iterator.next().getId());
            }

            DbHelper.getInstance().getStatusHistoryDao().d(ids);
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
