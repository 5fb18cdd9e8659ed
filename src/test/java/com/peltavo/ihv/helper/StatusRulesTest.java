/*
 * Pins how each status helper maps server state numbers and flags to a client state and text,
 * which position in RepairCost's comma lists each value is read from, and how MoneyUtils turns
 * yuan text into whole fen.
 */
package com.peltavo.ihv.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peltavo.ihv.util.MoneyUtils;

import org.junit.Test;

/** The rules that decide which state, text and step an order shows, and the amounts paid. */
public class StatusRulesTest {

    @Test
    public void repairStateThreeGoesToPayOnlyWithPayFlagTwoAndFiveIsCancelledOnlyWithFlagOne() {
        // State 3 waits for payment only when the second flag is 2; with 1 it waits for a comment
        // instead.
        assertEquals(REPAIR_CLIENT_STATUS.WAIT_PAY, RepairStatusHelper.getRepairStatus(3, 2, 0).repairClientStatus);
        assertEquals(REPAIR_CLIENT_STATUS.WAIT_COMMENT, RepairStatusHelper.getRepairStatus(3, 1, 0).repairClientStatus);
        // State 5 reads as cancelled only when the third flag is 1; otherwise it is FINISH, as is
        // an unknown state such as -1 whatever its flags.
        assertEquals("已取消", RepairStatusHelper.getRepairStatus(5, 0, 1).statusDes);
        assertEquals(REPAIR_CLIENT_STATUS.FINISH, RepairStatusHelper.getRepairStatus(5, 0, 0).repairClientStatus);
        assertEquals(REPAIR_CLIENT_STATUS.FINISH, RepairStatusHelper.getRepairStatus(-1, 2, 1).repairClientStatus);
        // State 2 shows as repairing whatever the flags.
        assertEquals("维修中", RepairStatusHelper.getRepairStatus(2, 2, 1).statusDes);
    }

    @Test
    public void housekeepingFlagsCountOnlyOnTheirOwnState() {
        // Here the second flag decides state 3 and the third flag decides state 5. On state 4 the
        // third flag changes nothing, and state 2 reads as in service.
        assertEquals(HOUSEKEEPING_CLIENT_STATUS.WAIT_PAY,
                HousekeepingStatusHelper.getHousekeepingStatus(3, 2, 0).repairClientStatus);
        assertEquals(HOUSEKEEPING_CLIENT_STATUS.WAIT_COMMENT,
                HousekeepingStatusHelper.getHousekeepingStatus(3, 0, 1).repairClientStatus);
        assertEquals(HOUSEKEEPING_CLIENT_STATUS.CANCLE,
                HousekeepingStatusHelper.getHousekeepingStatus(5, 0, 1).repairClientStatus);
        assertEquals(HOUSEKEEPING_CLIENT_STATUS.FINISH,
                HousekeepingStatusHelper.getHousekeepingStatus(4, 0, 1).repairClientStatus);
        assertEquals("服务中", HousekeepingStatusHelper.getHousekeepingStatus(2, 0, 0).statusDes);
    }

    @Test
    public void consultListMergesOpenStatesWhileDetailKeepsThemApart() {
        // The list form puts state 0 under REPAIRING. The detail form tells states 0 and 1 apart
        // by text and gives no text for 9.
        assertEquals(CONSULT_CLIENT_STATUS.REPAIRING, ConsultStatusHelper.getConsultStatus(0).repairClientStatus);
        assertEquals(CONSULT_CLIENT_STATUS.FINISH, ConsultStatusHelper.getConsultStatus(9).repairClientStatus);
        assertEquals("提出", ConsultStatusHelper.getConsultStatusForDetail(0).statusDes);
        assertEquals("受理", ConsultStatusHelper.getConsultStatusForDetail(1).statusDes);
        assertNull(ConsultStatusHelper.getConsultStatusForDetail(9).statusDes);
    }

    @Test
    public void repairCostReadsTypesAmountsAndIdsByPosition() {
        RepairCost both = new RepairCost();
        // The i-th entries of types, amounts and ids belong together. Material comes first here,
        // so its cost and id are 30 and m1, and labour's are 50 and l1.
        both.setData("材料,人工", "30,50", "m1,l1", "80");
        assertEquals("50", both.getLabourCost());
        assertEquals("l1", both.getLabourChargeId());
        assertEquals("30", both.getMaterialCost());
        assertEquals("m1", both.getMaterialChargeId());

        RepairCost labourOnly = new RepairCost();
        // With only a labour entry, material defaults to a cost of "0" and an empty id.
        labourOnly.setData("人工费", "20", "l2", "20");
        assertEquals("20", labourOnly.getLabourCost());
        assertEquals("0", labourOnly.getMaterialCost());
        assertEquals("", labourOnly.getMaterialChargeId());
    }

    @Test
    public void moneyTurnsYuanIntoFenDroppingWhatIsBelowAFen() {
        // 12.345 yuan gives 1234 fen because the half fen is dropped rather than rounded, and 300
        // becomes 30000.
        assertEquals(1, MoneyUtils.getFormatMoney("0.01"));
        assertEquals(1234, MoneyUtils.getFormatMoney("12.345"));
        assertEquals(30000, MoneyUtils.getFormatMoney("300"));
    }

    @Test(expected = NumberFormatException.class)
    public void moneyRefusesText() {
        // Text that is not a number throws NumberFormatException from the parse.
        MoneyUtils.getFormatMoney("abc");
    }
}
