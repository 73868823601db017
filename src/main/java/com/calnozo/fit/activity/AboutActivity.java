/*
 * Shows the about screen: the app icon, a fixed version label and a privacy-policy link. Both
 * clickable views share one click listener that tells them apart by reference. Tapping the icon
 * starts an update check, but only when the network is available. Tapping the policy text opens
 * the policy page in a browser.
 */
package com.calnozo.fit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.supports.v7.appcompat.R;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.engine.manager.UpdateManager;
import com.calnozo.fit.utils.NetworkUtils;
import com.calnozo.fit.utils.AppUtils;

public class AboutActivity extends DrawerBaseActivity implements View.OnClickListener {
    private View appIconView;
    private TextView appVersionView;
    private TextView privacyPolicyView;

    /**
     * Starts the screen from any context. Any exception raised while starting it is caught and
     * dropped, so a failed launch gives the caller no error.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, AboutActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.id.src_over);
        // initViews must run after setContentView, because the lookups in it search the layout set
        // here.
        initViews();
    }

    private void initViews() {
        initTitle();
        appIconView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.iv_app_icon);
        appVersionView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_app_version_name);
        privacyPolicyView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_app_privacy_policy);
        appIconView.setOnClickListener(this);
        // The version label is a fixed string and is not read from the installed package.
        appVersionView.setText("v1.0.3");
        privacyPolicyView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViews();
    }

    private void findViews() {
    }

    private void initTitle() {
        getTitleView().setTitleContent(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.about_title);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the two fields assigned in initViews react; any
        // other click falls through both branches and does nothing.
        if (v == appIconView) {
            if (NetworkUtils.isNetworkAvailable(SportApp.getAppContext())) {
                UpdateManager.getInstance().checkUpdate(this);
            }
        } else if (v == privacyPolicyView) {
            AppUtils.openBrowser(this, "http://resource.cdn.example/soft/file/term/1272/HomeWorkout_privacy.html");
        }
    }

    @Override
    public void finish() {
        postMessage(8);
        super.finish();
    }
}
