/*
 * Reads and writes the reminders table. The plain queries run on the caller's thread, and the
 * LiveData one re-runs whenever the table changes.
 */
package com.calnozo.fit.db;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.calnozo.fit.entity.model.Reminder;

import java.util.List;

/**
 * Reminders keyed by their id, listed in the order they were created.
 */
@Dao
public interface ReminderDao {

    @Query("SELECT * FROM reminders ORDER BY mCreateTime")
    List<Reminder> getReminders();

    @Query("SELECT * FROM reminders ORDER BY mCreateTime")
    LiveData<List<Reminder>> observeReminders();

    /**
     * Gives null when no reminder has that id.
     */
    @Query("SELECT * FROM reminders WHERE mId = :id")
    Reminder getReminder(int id);

    /**
     * An existing row with the same id is replaced, so saving an edited reminder updates it in
     * place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Reminder reminder);

    @Delete
    void delete(Reminder reminder);
}
