package com.calnozo.fit.main;

import android.support.v4.app.Fragment;

/**
 * A page of the main screen. The main screen forwards its title's first action and the home and
 * recent-apps keys to the page shown, and asks it whether it is the main page.
 */
public class BaseFragment extends Fragment {

    /**
     * These do nothing by default. A page overrides only the keys it handles.
     */
    public void onFirstAction() {
    }

    public void onHomeKeyPressed() {
    }

    public void onRecentKeyPressed() {
    }

    /**
     * This is false unless a page overrides it.
     */
    public boolean isMainPage() {
        return false;
    }
}
