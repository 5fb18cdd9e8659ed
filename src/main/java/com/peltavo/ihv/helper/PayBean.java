/*
 * Holds one room's payment data: advance and arrears totals as BigDecimal, the charge history
 * total, and the arrears and payment-history item lists. The constructor sets only the room; every
 * other field stays null until assigned.
 */
package com.peltavo.ihv.helper;

import com.peltavo.ihv.http.jsonentity.LoginJson;
import com.peltavo.ihv.http.jsonentity.PayArrearageItemJson;
import com.peltavo.ihv.http.jsonentity.PayHistoryItemJson;

import java.math.BigDecimal;
import java.util.List;

public class PayBean {
    public LoginJson.Rooms rooms;
    public BigDecimal payInAdvance; //提前缴
    public BigDecimal arrearageAll; //总欠费
    public BigDecimal propertyCharges; //总费用历史
    public List<PayArrearageItemJson> payArrearageItemJsonList; //欠费列表
    public List<PayHistoryItemJson> payHistoryItemJsonList; //历史缴费列表

    public PayBean(LoginJson.Rooms rooms) {
        this.rooms = rooms;
    }
}
