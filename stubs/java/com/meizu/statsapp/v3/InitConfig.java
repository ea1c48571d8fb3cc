// Stand-in for the usage-statistics SDK's settings (com.meizu.statsapp.v3.InitConfig).
package com.meizu.statsapp.v3;

public class InitConfig {
    boolean reportLocation;
    boolean catchEveryExIfPossible;

    public void setReportLocation(boolean reportLocation) {
        this.reportLocation = reportLocation;
    }

    public void setCatchEveryExIfPossible(boolean catchEveryExIfPossible) {
        this.catchEveryExIfPossible = catchEveryExIfPossible;
    }
}
