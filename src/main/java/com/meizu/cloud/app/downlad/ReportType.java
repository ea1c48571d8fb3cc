/*
 * Names the categories a download error can be reported under; each enum constant pairs its
 * category string with a flag saying whether such errors are reported, and carries an error code.
 * NONE alone starts out as not reported.
 */
package com.meizu.cloud.app.downlad;

public class ReportType {

    public static final String NONE = "none";
    public static final String HTTP = "http";
    public static final String ANDROID = "android";
    public static final String IO = "io";
    public static final String PATCH = "patch";

    public enum ReportTypeEnum {

        NONE(ReportType.NONE, false),
        HTTP(ReportType.HTTP, true),
        ANDROID(ReportType.ANDROID, true),
        IO(ReportType.IO, true),
        PATCH(ReportType.PATCH, true);

        private String reportType;
        private boolean isNeedReport;
        /**
         * Starts at 0. Enum constants are single shared instances, so setErrorCode and
         * setIsNeedReport change the value for every user of that constant.
         */
        private int errorCode;

        ReportTypeEnum(String reportType, boolean isNeedReport) {
            this.reportType = reportType;
            this.isNeedReport = isNeedReport;
        }

        public String getReportType() {
            return reportType;
        }

        public boolean isNeedReport() {
            return isNeedReport;
        }

        public void setIsNeedReport(boolean isNeedReport) {
            this.isNeedReport = isNeedReport;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
