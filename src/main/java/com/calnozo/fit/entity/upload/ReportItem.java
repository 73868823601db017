/*
 * Formats as "1369||code||code||-1||data", so code "a" with data "b" gives "1369||a||a||-1||b".
 */
package com.calnozo.fit.entity.upload;

public class ReportItem {
    private String reportCode;
    private String reportData;

    public ReportItem(String reportCode, String reportData) {
        this.reportCode = reportCode;
        this.reportData = reportData;
    }

    @Override
    public String toString() {
        return "1369||" + reportCode + "||" + reportCode + "||-1||" + reportData;
    }
}
