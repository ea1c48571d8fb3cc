package com.meizu.cloud.app.core;

/**
 * Which kind of page a ViewController draws buttons for; labels and dialogs differ by page.
 */
public class ViewControllerPageInfo {

    private boolean mDetailPage;
    private boolean mDownloadManagerPage;
    private boolean mHistoryVersionPage;
    private boolean mHistoryPage;

    public boolean isDeailPage() {
        return mDetailPage;
    }

    public void setDetailPage(boolean detailPage) {
        mDetailPage = detailPage;
    }

    public boolean isDownloadManagerPage() {
        return mDownloadManagerPage;
    }

    public void setDownloadManagerPage(boolean downloadManagerPage) {
        mDownloadManagerPage = downloadManagerPage;
    }

    public boolean isHistoryVersionPage() {
        return mHistoryVersionPage;
    }

    public void setHistoryVersionPage(boolean historyVersionPage) {
        mHistoryVersionPage = historyVersionPage;
    }

    public boolean isHistoryPage() {
        return mHistoryPage;
    }

    public void setHistoryPage(boolean historyPage) {
        mHistoryPage = historyPage;
    }
}
