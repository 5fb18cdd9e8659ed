/*
 * Maps one row of the xUtils table notice_table, recording that a user has read a notice; only the
 * two string columns can be set from outside.
 */
package com.peltavo.ihv.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已读公告的记录：用户userId读过公告noticeId
 */
@Table(name = "notice_table")
public class NoticeTable {
    /**
     * Primary key filled in by the database on insert because autoGen is set; there is no setter
     * for it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "userId")
    private String userId;

    @Column(name = "noticeId")
    private String noticeId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
}
