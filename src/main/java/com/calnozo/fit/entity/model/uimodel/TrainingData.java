/*
 * Groups values under one object: a course, its action list, the current action with its index,
 * the total action count, a MillisTimer, a TrainingView.TrainingListener stored as the completion
 * listener and a TrainActivity.OnCloseListener. Its fields resemble PrepareData's, but it holds
 * the current action where PrepareData holds the next one, and it has no first-action flag. It
 * only stores values, and each field stays null or 0 until its setter runs.
 */
package com.calnozo.fit.entity.model.uimodel;

import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.engine.timer.MillisTimer;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.widget.TrainingView;

import java.util.List;

public class TrainingData {
    private Course mCourse;
    private List<Action> mActionList;
    private MillisTimer mMillisecondsTimer;
    private TrainingView.TrainingListener mOnTrainCompleteListener;
    private Action mCurrentAction;
    private TrainActivity.OnCloseListener mOnCloseListener;
    /**
     * Kept apart from mCurrentAction and mActionList, so the caller must keep all three
     * consistent.
     */
    private int mActionIndex;
    /**
     * Set directly rather than taken from mActionList.size(), so it can differ from the list
     * length if the caller sets it that way.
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

    public MillisTimer getMillisecondsTimer() {
        return mMillisecondsTimer;
    }

    public void setMillisecondsTimer(MillisTimer millisecondsTimer) {
        this.mMillisecondsTimer = millisecondsTimer;
    }

    public TrainingView.TrainingListener getOnTrainCompleteListener() {
        return mOnTrainCompleteListener;
    }

    public void setOnTrainCompleteListener(TrainingView.TrainingListener onTrainCompleteListener) {
        this.mOnTrainCompleteListener = onTrainCompleteListener;
    }

    public Action getCurrentAction() {
        return mCurrentAction;
    }

    public void setCurrentAction(Action currentAction) {
        this.mCurrentAction = currentAction;
    }

    public TrainActivity.OnCloseListener getOnCloseListener() {
        return mOnCloseListener;
    }

    public void setOnCloseListener(TrainActivity.OnCloseListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    public int getActionIndex() {
        return mActionIndex;
    }

    public void setActionIndex(int actionIndex) {
        this.mActionIndex = actionIndex;
    }

    public int getTotalActionCount() {
        return mTotalActionCount;
    }

    public void setTotalActionCount(int totalActionCount) {
        this.mTotalActionCount = totalActionCount;
    }
}
