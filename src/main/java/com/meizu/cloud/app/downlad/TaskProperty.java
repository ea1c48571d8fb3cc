package com.meizu.cloud.app.downlad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Where a task comes from (origin: 2 install, 4 paid, 6 trial, 8 update, 18 voice, 20 other app)
 * and who watches it (property: 0 background, 1 the app's own pages, 3 a plugin). A listener's
 * property is the filter that decides which tasks it hears about.
 */
public class TaskProperty {

    @Expose
    @SerializedName("origin")
    private int mOrigin;

    @Expose
    @SerializedName("property")
    private int[] mProperty;

    /**
     * 0 is a task that is not restored, 1 a pre-install task that still needs installing.
     */
    @Expose
    @SerializedName("preInstallState")
    private int mPreInstallState = -1;

    @Expose
    @SerializedName("preInstallVersionType")
    private int mPreInstallVersionType;

    @Expose
    @SerializedName("autoResume")
    private boolean mAutoResume;

    @Expose
    @SerializedName("autoInstall")
    private boolean mAutoInstall;

    @Expose
    @SerializedName("uiSkip")
    private boolean mUISkip;

    @Expose
    @SerializedName("retainErrorInfo")
    private boolean mRetainErrorInfo = true;

    @Expose
    @SerializedName("noteNetWork")
    private boolean mNoteNetWork;

    public TaskProperty() {
        this(new int[]{1});
    }

    public TaskProperty(int[] property) {
        mProperty = property;
    }

    public TaskProperty(int origin, int... property) {
        mOrigin = origin;
        mProperty = property;
    }

    public int getOrigin() {
        return mOrigin;
    }

    public int[] getProperty() {
        return mProperty == null ? new int[0] : mProperty;
    }

    public boolean compareWith(int property) {
        for (int p : getProperty()) {
            if (p == property) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the two share a property value.
     */
    public boolean compareWith(TaskProperty other) {
        if (other == null) {
            return false;
        }
        for (int p : other.getProperty()) {
            if (compareWith(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A page that watches the app's own tasks (1) also hears when a plugin's task (3) gets
     * installed or removed, so its buttons show the package's new state.
     */
    public boolean isConsiderState(int property, int origin, State.StateEnum state) {
        return property == 3 && compareWith(1) && state instanceof State.InstallState;
    }

    public int getPreInstallState() {
        return mPreInstallState;
    }

    public TaskProperty setPreInstallState(int preInstallState) {
        mPreInstallState = preInstallState;
        return this;
    }

    public int getPreInstallVersionType() {
        return mPreInstallVersionType;
    }

    public TaskProperty setPreInstallVersionType(int preInstallVersionType) {
        mPreInstallVersionType = preInstallVersionType;
        return this;
    }

    public boolean isAutoResume() {
        return mAutoResume;
    }

    public TaskProperty setAutoResume(boolean autoResume) {
        mAutoResume = autoResume;
        return this;
    }

    public boolean isAutoInstall() {
        return mAutoInstall;
    }

    public boolean isUISkip() {
        return mUISkip;
    }

    public TaskProperty setUISkip(boolean uiSkip) {
        mUISkip = uiSkip;
        return this;
    }

    public boolean isRetainErrorInfo() {
        return mRetainErrorInfo;
    }

    public boolean isNoteNetWork() {
        return mNoteNetWork;
    }
}
