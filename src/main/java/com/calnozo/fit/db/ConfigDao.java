package com.calnozo.fit.db;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.calnozo.fit.entity.remote.ItemInfo;

/**
 * Config rows, one per item type; a new row of the same type replaces the old one.
 */
@Dao
public interface ConfigDao {

    /**
     * The LiveData holds null while no row of that type exists. It updates when one is inserted.
     */
    @Query("SELECT * FROM configs WHERE itemType = :itemType")
    LiveData<ItemInfo> getConfig(int itemType);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ItemInfo itemInfo);
}
