/*
 * Exposes the repository's observed action list for one group. setGroupId must be called before
 * the first getActions call, because that call creates the LiveData from the id held at that
 * moment and later calls reuse it.
 */
package com.calnozo.fit.entity.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.calnozo.fit.engine.repository.DataRepository;
import com.calnozo.fit.entity.model.Action;

import java.util.List;

public class ActionViewModel extends ViewModel {

    private LiveData<List<Action>> actions;

    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public LiveData<List<Action>> getActions() {
        if (actions == null) {
            actions = DataRepository.getInstance().observeActions(groupId);
        }
        return actions;
    }
}
