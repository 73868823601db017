/*
 * Combines two repository streams, training camps and courses, into one list of main items. Each
 * source's latest value is kept in its own field. Every change from either source rebuilds the
 * whole list, camps first and then courses, but only once both have delivered a non-null list.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.TrainingCamp;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends ViewModel {
    /**
     * MediatorLiveData only observes its sources while it has active observers, so the two sources
     * are not followed until something observes getMainItems.
     */
    private MediatorLiveData<List<MainItem>> mainItems;
    private List<TrainingCamp> trainingCamps;
    private List<Course> courses;

    public MainViewModel() {
        LiveData<List<TrainingCamp>> trainingCampSource =
                DataRepository.getInstance().observeTrainingCamps();
        LiveData<List<Course>> courseSource = DataRepository.getInstance().observeCourses("");

        mainItems = new MediatorLiveData<>();

        mainItems.addSource(trainingCampSource, new Observer<List<TrainingCamp>>() {
            @Override
            public void onChanged(List<TrainingCamp> camps) {
                // Stores the newest camps so a later course update can rebuild the list with them.
                MainViewModel.this.trainingCamps = camps;
                updateMainItems();
            }
        });

        mainItems.addSource(courseSource, new Observer<List<Course>>() {
            @Override
            public void onChanged(List<Course> loadedCourses) {
                MainViewModel.this.courses = loadedCourses;
                updateMainItems();
            }
        });
    }

    private void updateMainItems() {
        // Emits nothing until both lists are present; for example, if camps arrive first, the
        // first emission waits for courses. A null list from either source also holds emission
        // back.
        if (trainingCamps == null || courses == null)
            return;

        // A new list is built on each update, so a list already handed to observers is not changed
        // afterwards.
        List<MainItem> items = new ArrayList<>();
        items.addAll(trainingCamps);
        items.addAll(courses);
        mainItems.setValue(items);
    }

    public LiveData<List<MainItem>> getMainItems() {
        return mainItems;
    }
}
