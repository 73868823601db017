/*
 * Builds a LiveData of one course with its actions filled in. Each course list from the repository
 * switches the action source to the key built from the first course's parent id and id. Each
 * action list that source emits is then written into that same course, which the two steps share
 * through the currentCourse field.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;

import java.util.List;

public class CourseViewModel extends ViewModel {

    private LiveData<Course> course;

    private String parentId;

    /**
     * Written by the switchMap step and read by the map step. The map step only sees action lists
     * after switchMap has picked a source, so this field is already set whenever it is read.
     */
    private Course currentCourse;

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Created once on the first call, so setParentId must be called before it.
     */
    public LiveData<Course> getCourse() {
        if (course == null) {
            LiveData<List<Action>> actions = Transformations.switchMap(DataRepository.getInstance().observeCourses(parentId),
                    new Function<List<Course>, LiveData<List<Action>>>() {
                        @Override
                        public LiveData<List<Action>> apply(List<Course> input) {
                            // Only the first course is used; an empty list throws here.
                            currentCourse = input.get(0);
                            // For parent id "p" and id "c", actions are observed under the key
                            // "p/c".
                            return DataRepository.getInstance().observeActions(
                                    currentCourse.getParentId() + "/" + currentCourse.getId());
                        }
                    });
            course = Transformations.map(actions, new Function<List<Action>, Course>() {
                @Override
                public Course apply(List<Action> input) {
                    // The same course object is changed and emitted again on every action update,
                    // not a copy.
                    currentCourse.setActionList(input.toArray(new Action[0]));
                    return currentCourse;
                }
            });
        }

        return course;
    }
}
