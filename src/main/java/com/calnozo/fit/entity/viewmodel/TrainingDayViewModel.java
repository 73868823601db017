/*
 * Exposes the observed training days of one camp. The camp id must be set before the first
 * getTrainingDays call, because that call creates the LiveData with the current id. Later calls
 * return the same object even if the id was changed since.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.TrainingDay;

import java.util.List;

public class TrainingDayViewModel extends ViewModel {

    private LiveData<List<TrainingDay>> trainingDays;

    private String campId;

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public LiveData<List<TrainingDay>> getTrainingDays() {
        if (trainingDays == null) {
            trainingDays = DataRepository.getInstance().observeTrainingDays(campId);
        }
        return trainingDays;
    }
}
