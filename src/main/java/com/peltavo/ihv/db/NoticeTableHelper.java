/*
 * Stores and reads NoticeTable rows through an xUtils DbManager that the constructor takes from
 * DatabaseOpenHelper. Saving writes one notice, and the lookups filter on userId, either alone or
 * together with noticeId. Database errors are printed and swallowed, so a failed lookup returns
 * null instead of throwing.
 */
package com.peltavo.ihv.db;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class NoticeTableHelper {
    private static NoticeTableHelper instance = null;

    private static DbManager db;

    private NoticeTableHelper() {
        db = DatabaseOpenHelper.getDB();
    }

    public static NoticeTableHelper getInstance() {
        return instance == null ? new NoticeTableHelper() : instance;
    }

    public void saveNotice(NoticeTable notice) {
        try {
            db.save(notice);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public NoticeTable findNoticeById(String userId, String noticeIdStr) {
        NoticeTable noticeTable = null;
        try {
            // Both columns must match. findFirst gives null when no row fits, which is the same
            // value the caller gets on an error.
            noticeTable = db.selector(NoticeTable.class).where("userId", "=", userId).and("noticeId", "=", noticeIdStr).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noticeTable;
    }

    public List<NoticeTable> findAllNoticeByUserId(String userId) {
        List<NoticeTable> noticeTableList = null;
        try {
            noticeTableList = db.selector(NoticeTable.class).where("userId", "=", userId).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noticeTableList;
    }
}
