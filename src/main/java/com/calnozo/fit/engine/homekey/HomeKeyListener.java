package com.calnozo.fit.engine.homekey;

public interface HomeKeyListener {

    void onHomeKey();

    void onRecentApps();

    void onLock();

    class HomeKeyListenerAdapter implements HomeKeyListener {
        @Override
        public void onHomeKey() {}

        @Override
        public void onRecentApps() {}

        @Override
        public void onLock() {}
    }
}
