/*
 * Declares the Room database over the six entity tables and hands out its three DAOs, whose
 * implementations Room generates.
 */
package com.calnozo.fit.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.Reminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.remote.ItemInfo;

/**
 * The app's database: courses, actions, camps and their days, reminders and config rows.
 */
@Database(entities = {Course.class, Action.class, TrainingDay.class, TrainingCamp.class, Reminder.class, ItemInfo.class},
        version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Room compares the stored schema with these entities, so a change to any entity needs a
    // higher version and a migration, or opening the database fails.
    public abstract TrainingDao trainingDao();

    public abstract ReminderDao reminderDao();

    public abstract ConfigDao configDao();
}
