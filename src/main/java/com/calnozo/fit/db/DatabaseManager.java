package com.calnozo.fit.db;

import android.arch.persistence.room.Room;

import com.calnozo.fit.SportApp;

/**
 * Builds the app's database once, on the app context. Queries are allowed on the main thread
 * because the repository's plain getters run on the caller's thread.
 */
public class DatabaseManager {

    /**
     * The holder class loads on the first getInstance call, so the database is built then. Class
     * loading makes that build happen once across threads.
     */
    private static class InstanceHolder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }

    public static DatabaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final AppDatabase database;

    /**
     * Needs SportApp.onCreate to have set the app context first.
     */
    private DatabaseManager() {
        database = Room.databaseBuilder(SportApp.getAppContext(), AppDatabase.class, "sport.db")
                .allowMainThreadQueries()
                .build();
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
