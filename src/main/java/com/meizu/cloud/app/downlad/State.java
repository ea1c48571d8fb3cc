package com.meizu.cloud.app.downlad;

public class State {

    public interface StateEnum {
    }

    public enum DefaultState implements StateEnum {
        NOT_INSTALL,
        INSTALLED
    }

    public enum PaymentState implements StateEnum {
        PAYING,
        SUCCESS,
        FAILURE,
        CANCEL
    }

    public enum UrlState implements StateEnum {
        FETCHING,
        SUCCESS,
        FAILURE,
        CANCEL
    }

    public enum DownloadState implements StateEnum {
        TASK_CREATED,
        TASK_WAITING,
        TASK_STARTED,
        TASK_PAUSED,
        TASK_RESUME,
        TASK_ERROR,
        TASK_REMOVED,
        TASK_COMPLETED
    }

    public enum PatchState implements StateEnum {
        PATCHING,
        PATCHED_SUCCESS,
        PATCHED_FAILURE
    }

    public enum InstallState implements StateEnum {
        INSTALL_START,
        INSTALL_SUCCESS,
        INSTALL_FAILURE,
        DELETE_START,
        DELETE_SUCCESS,
        DELETE_FAILURE
    }

    public interface StateEvent {
    }

    public interface DownloadCallback extends StateEvent {
        void onDownloadStateChanged(DownloadWrapper wrapper);

        void onDownloadProgress(DownloadWrapper wrapper);
    }

    public interface FetchUrlCallback extends StateEvent {
        void onFetchStateChange(DownloadWrapper wrapper);
    }

    public interface InstallCallback extends StateEvent {
        void onInstallStateChange(DownloadWrapper wrapper);
    }

    public interface PatchCallback extends StateEvent {
        void onPatchStateChange(DownloadWrapper wrapper);
    }

    public interface PaymentCallback extends StateEvent {
        void onPaymentStateChange(DownloadWrapper wrapper);
    }

    public static class StateCallbackAdapter implements DownloadCallback, FetchUrlCallback,
            InstallCallback, PatchCallback, PaymentCallback {

        @Override
        public void onDownloadStateChanged(DownloadWrapper wrapper) {
        }

        @Override
        public void onDownloadProgress(DownloadWrapper wrapper) {
        }

        @Override
        public void onFetchStateChange(DownloadWrapper wrapper) {
        }

        @Override
        public void onInstallStateChange(DownloadWrapper wrapper) {
        }

        @Override
        public void onPatchStateChange(DownloadWrapper wrapper) {
        }

        @Override
        public void onPaymentStateChange(DownloadWrapper wrapper) {
        }
    }

    /**
     * No state yet, or a state that leaves the button as if nothing had started.
     */
    public static boolean isDefaultState(StateEnum state) {
        return state == null || state instanceof DefaultState
                || state == UrlState.CANCEL
                || state == PaymentState.CANCEL
                || state == DownloadState.TASK_REMOVED;
    }

    public static boolean isErrorState(StateEnum state) {
        return state == UrlState.FAILURE
                || state == PaymentState.FAILURE
                || state == DownloadState.TASK_ERROR
                || state == PatchState.PATCHED_FAILURE
                || state == InstallState.INSTALL_FAILURE
                || state == InstallState.DELETE_FAILURE;
    }

    public static boolean isFinishState(StateEnum state) {
        return state == InstallState.INSTALL_SUCCESS;
    }

    /**
     * A task in an end state has stopped for good: it failed, finished, or was cancelled. An
     * uninstall is not one: a history task or a reinstall installs again after it.
     */
    public static boolean isEndState(StateEnum state) {
        return isErrorState(state) || isFinishState(state)
                || state == UrlState.CANCEL
                || state == PaymentState.CANCEL
                || state == DownloadState.TASK_REMOVED;
    }

    /**
     * Fetching, waiting or downloading: the task still moves towards a finished file.
     */
    public static boolean isProgressState(StateEnum state) {
        return state == UrlState.FETCHING
                || state == UrlState.SUCCESS
                || state == DownloadState.TASK_CREATED
                || state == DownloadState.TASK_WAITING
                || state == DownloadState.TASK_STARTED
                || state == DownloadState.TASK_RESUME;
    }

    /**
     * False while the task is paid for, installed, patched or removed, when the user can't pause or
     * cancel it.
     */
    public static boolean isCanOperation(StateEnum state) {
        return !(state == PaymentState.PAYING
                || state == DownloadState.TASK_COMPLETED
                || state == PatchState.PATCHING
                || state == PatchState.PATCHED_SUCCESS
                || state == InstallState.INSTALL_START
                || state == InstallState.DELETE_START);
    }
}
