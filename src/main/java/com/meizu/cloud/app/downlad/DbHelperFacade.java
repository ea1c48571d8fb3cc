/*
 * Keeps the stored download-task record in step with the download helper: adding writes the task
 * as JSON keyed by package name with its app id, and removing deletes that record, then the
 * helper's task for the same package.
 */
package com.meizu.cloud.app.downlad;

public class DbHelperFacade {

    private DownloadTaskDbHelper taskDbHelper;
    private AppDownloadHelper downloadHelper;

    public DbHelperFacade(DownloadTaskDbHelper dbHelper, AppDownloadHelper appDownloadHelper) {
        this.taskDbHelper = dbHelper;
        this.downloadHelper = appDownloadHelper;
    }

    public void addToDb(DownloadWrapper task) {
        taskDbHelper.addOrUpdate(task.getPackageName(), DownloadWrapper.toJsonString(task), task.getAppId());
    }

    public void removeFromDb(DownloadWrapper task) {
        taskDbHelper.remove(task.getPackageName());
        downloadHelper.removeDownloadTask(task.getPackageName());
    }

}
