package com.meizu.cloud.app.core;

import android.content.Context;

import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.app.widget.CircularProgressButton;

/**
 * What an install button shows for one state: its label, its colours, text or progress ring.
 * Every call applies at once to the button it was given.
 */
public class ViewDisplay {

    private CirProButton mView;
    private ViewDisplayConfig mConfig;
    private State.StateEnum mStateEnum;
    private String mLabel;

    public void setView(CirProButton view) {
        mView = view;
    }

    public CirProButton getView() {
        return mView;
    }

    public void setConfig(ViewDisplayConfig config) {
        mConfig = config;
    }

    public void setStateEnum(State.StateEnum stateEnum) {
        mStateEnum = stateEnum;
    }

    public State.StateEnum getStateEnum() {
        return mStateEnum;
    }

    public void setClickable(boolean clickable) {
        mView.getButton().setClickable(clickable);
        mView.getTextView().setClickable(clickable);
    }

    public void setEnable(boolean enable) {
        mView.getButton().setEnabled(enable);
        mView.getTextView().setEnabled(enable);
    }

    public void setLabel(String label) {
        mLabel = label;
        mView.getTextView().setText(label);
    }

    public String getLabel() {
        return mLabel;
    }

    public void showText(boolean show) {
        mView.showText(show, show);
    }

    public void switchToIdleState() {
        Context context = mView.getContext();
        setBtnBackground(CircularProgressButton.State.IDLE, mConfig.getDefaultBackgroundColor(context),
                mConfig.getDefaultStrokeColor(context));
        mView.getTextView().setTextColor(mConfig.getDefaultTextColor(context));
        mView.showText(true, true);
    }

    public void switchToFinishState() {
        Context context = mView.getContext();
        setBtnBackground(CircularProgressButton.State.COMPLETE, mConfig.getFinishBackgroundColor(context),
                mConfig.getFinishStrokeColor(context));
        mView.getTextView().setTextColor(mConfig.getFinishTextColor(context));
        mView.showText(true, false);
    }

    public void setBtnBackground(CircularProgressButton.State state, android.content.res.ColorStateList background,
            android.content.res.ColorStateList stroke) {
        mView.getButton().setBtnBackground(state, background, stroke);
    }

    /**
     * A progress not known yet shows the ring empty.
     */
    public void setIndeterminateProgressMode(boolean indeterminate) {
        if (indeterminate) {
            mView.getButton().setProgress(0);
        }
    }

    public void setProgressIndicatorColor(int color) {
        mView.getButton().setProgressColor(color);
    }

    public void setProgressForState(int progress) {
        mView.getButton().setProgress(progress);
    }
}
