/*
 * Splits comma-separated charge data into a labour part and a material part. setData records the
 * total and the raw id string, then decides from the type names which array position is labour and
 * which is material, and setChargeAndCost copies those entries; a part that is absent keeps its
 * default, cost 0 and an empty id.
 */
package com.peltavo.ihv.helper;

/**
 * 维修费用（人工费、材料费）
 */
public class RepairCost {

    private String[] costArray;
    private String[] chargeIdArray;
    private String chargeIds = "";
    private String labourChargeId = "";
    private String materialChargeId = "";
    private String labourCost = "0";
    private String materialCost = "0";
    private String totalCost = "0";

    public void setData(String chargeTypeName, String payAmounts, String chargeIds, String totalCost) {
        costArray = payAmounts.split(",");
        chargeIdArray = chargeIds.split(",");

        this.totalCost = totalCost;
        this.chargeIds = chargeIds;

        String[] chargeTypeNameArray = chargeTypeName.split(",");
        int chargeTypeNameCount = chargeTypeNameArray.length;
        // Example: names "材料费,人工费", amounts "30,50" and ids "7,8" give labour 50 with id 8 and
        // material 30 with id 7. Any count other than one is treated as two, so payAmounts and
        // chargeIds need at least two entries or indexing throws.
        if (chargeTypeNameCount > 0) {//人工 材料
            if (1 == chargeTypeNameCount) {
                if (chargeTypeNameArray[0].contains("人工")) {
                    setChargeAndCost(0, -1);
                } else {
                    setChargeAndCost(-1, 0);
                }
            } else {//2
                if (chargeTypeNameArray[0].contains("人工")) {
                    setChargeAndCost(0, 1);
                } else {
                    setChargeAndCost(1, 0);
                }
            }
        }
    }

    private void setChargeAndCost(int labourIndex, int materialIndex) {
        if (-1 != labourIndex) {
            labourCost = costArray[labourIndex];
            labourChargeId = chargeIdArray[labourIndex];
        }

        if (-1 != materialIndex) {
            materialCost = costArray[materialIndex];
            materialChargeId = chargeIdArray[materialIndex];
        }
    }

    public String getChargeIds() {
        return chargeIds;
    }

    public String getLabourChargeId() {
        return labourChargeId;
    }

    public String getMaterialChargeId() {
        return materialChargeId;
    }

    public String getLabourCost() {
        return labourCost;
    }

    public String getMaterialCost() {
        return materialCost;
    }

    public String getTotalCost() {
        return totalCost;
    }
}
