/*
 * Exposes one observed training camp from the repository. setCampId must be called before the
 * first getCamp call, since that call creates the LiveData from the id held then and later calls
 * reuse it.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.TrainingCamp;

public class TrainingCampViewModel extends ViewModel {

    private LiveData<TrainingCamp> camp;

    private String campId;

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public LiveData<TrainingCamp> getCamp() {
        if (camp == null) {
            camp = DataRepository.getInstance().observeTrainingCamp(campId);
        }
        return camp;
    }
}
