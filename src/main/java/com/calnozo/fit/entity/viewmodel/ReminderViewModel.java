/*
 * Gives the UI the repository's observed reminder list; it is fetched once when the view model is
 * created, and every getReminders call returns that same LiveData.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Reminder;

import java.util.List;

public class ReminderViewModel extends ViewModel {

    private LiveData<List<Reminder>> reminders;

    public ReminderViewModel() {
        reminders = DataRepository.getInstance().observeReminders();
    }

    public LiveData<List<Reminder>> getReminders() {
        return reminders;
    }
}
