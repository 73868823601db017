/*
 * Groups values under one object: a course, its action list, the next action, the current action
 * index with the total action count, a first-action flag, a MillisTimer, a
 * PrepareView.PrepareFinishListener and a TrainActivity.OnCloseListener. It only stores them
 * through getters and setters, so every field is null, 0 or false until its setter runs. Whoever
 * reads it depends on the caller filling it in first.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.engine.timer.MillisTimer;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.widget.PrepareView;

import java.util.List;

public class PrepareData {
    private Course mCourse;
    private Action mNextAction;
    private List<Action> mActionList;
    private boolean mIsFirstAction;
    private PrepareView.PrepareFinishListener mCallback;
    private MillisTimer mMillisecondsTimer;
    private TrainActivity.OnCloseListener mOnCloseListener;
    /**
     * Set separately from mActionList, so nothing here keeps it inside the list's bounds or in
     * step with mNextAction.
     */
    private int mCurrentActionIndex;
    /**
     * Also set on its own rather than taken from mActionList.size(), so the two values agree only
     * if the caller makes them agree.
     */
    private int mTotalActionCount;

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        this.mCourse = course;
    }

    public List<Action> getActionList() {
        return mActionList;
    }

    public void setActionList(List<Action> actionList) {
        this.mActionList = actionList;
    }

    public PrepareView.PrepareFinishListener getCallback() {
        return mCallback;
    }

    public void setCallback(PrepareView.PrepareFinishListener callback) {
        this.mCallback = callback;
    }

    public boolean isFirstAction() {
        return mIsFirstAction;
    }

    public void setIsFirstAction(boolean isFirstAction) {
        this.mIsFirstAction = isFirstAction;
    }

    public MillisTimer getMillisecondsTimer() {
        return mMillisecondsTimer;
    }

    public void setMillisecondsTimer(MillisTimer millisecondsTimer) {
        this.mMillisecondsTimer = millisecondsTimer;
    }

    public Action getNextAction() {
        return mNextAction;
    }

    public void setNextAction(Action nextAction) {
        this.mNextAction = nextAction;
    }

    public TrainActivity.OnCloseListener getOnCloseListener() {
        return mOnCloseListener;
    }

    public void setOnCloseListener(TrainActivity.OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    public int getCurrentActionIndex() {
        return mCurrentActionIndex;
    }

    public void setCurrentActionIndex(int currentActionIndex) {
        this.mCurrentActionIndex = currentActionIndex;
    }

    public int getTotalActionCount() {
        return mTotalActionCount;
    }

    public void setTotalActionCount(int totalActionCount) {
        this.mTotalActionCount = totalActionCount;
    }
}
