/*
 * A card of the COURSE view type that wraps one Course, which stays null until setCourse is
 * called.
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.Course;

public class CourseCard extends BaseCard {
    private Course mCourse;

    public Course getCourse() {
        return mCourse;
    }

    public void setCourse(Course course) {
        this.mCourse = course;
    }

    @Override
    public int getViewType() {
        return ViewType.COURSE;
    }
}
