package com.meizu.cloud.statistics.exposure;

public interface IExposureManager {

    void handleBlockExposureEvent(ExposureManager.IExposureUploadEvent event);

    void handleStorageExposureEvent();
}
