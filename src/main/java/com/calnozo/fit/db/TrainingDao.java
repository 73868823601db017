/*
 * Reads and writes courses, actions, camps and camp days for the repository. Most plain queries,
 * which run on the caller's thread, have a LiveData twin that Room re-runs whenever its table
 * changes; camp days can only be observed.
 */
package com.calnozo.fit.db;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.List;

/**
 * Courses and actions are found by their parent path: "campId/dayId" or "" for the courses,
 * "parentId/courseId" for the actions. Days are found by their camp's id. Lists come in their
 * stored order. An insert replaces the row with the same database key.
 */
@Dao
public interface TrainingDao {

    /**
     * Returns every course whatever its parent, ordered only by mOrder, so courses of different
     * parents interleave by their order values.
     */
    @Query("SELECT * FROM courses ORDER BY mOrder")
    List<Course> getAllCourses();

    @Query("SELECT * FROM courses WHERE mParentId = :parentId ORDER BY mOrder")
    List<Course> getCoursesByParent(String parentId);

    @Query("SELECT * FROM courses WHERE mParentId = :parentId ORDER BY mOrder")
    LiveData<List<Course>> observeCourses(String parentId);

    @Query("SELECT * FROM actions WHERE mParentId = :parentId ORDER BY mOrder")
    List<Action> getActionsByParent(String parentId);

    @Query("SELECT * FROM actions WHERE mParentId = :parentId ORDER BY mOrder")
    LiveData<List<Action>> observeActions(String parentId);

    @Query("SELECT * FROM training_camps ORDER BY mOrder")
    List<TrainingCamp> getTrainingCamps();

    @Query("SELECT * FROM training_camps ORDER BY mOrder")
    LiveData<List<TrainingCamp>> observeTrainingCamps();

    /**
     * Gives null when no camp has that id; LIMIT 1 keeps the result to a single row.
     */
    @Query("SELECT * FROM training_camps WHERE mId = :id LIMIT 1")
    TrainingCamp getTrainingCampById(String id);

    @Query("SELECT * FROM training_camps WHERE mId = :id LIMIT 1")
    LiveData<TrainingCamp> observeTrainingCamp(String id);

    /**
     * Returns the days of one camp in mOrder; an unknown camp id yields an empty list.
     */
    @Query("SELECT * FROM training_days WHERE mTrainingCampId = :trainingCampId ORDER BY mOrder")
    LiveData<List<TrainingDay>> observeTrainingDays(String trainingCampId);

    /**
     * On a key clash SQLite deletes the old row and inserts the new one in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Course course);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Action action);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TrainingDay trainingDay);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TrainingCamp trainingCamp);

    /**
     * A delete matches the entity by its primary key; an entity with no stored row changes
     * nothing.
     */
    @Delete
    void delete(Course course);

    @Delete
    void delete(Action action);
}
