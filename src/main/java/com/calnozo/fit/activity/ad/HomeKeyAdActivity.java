package com.calnozo.fit.activity.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnozo.fit.SportApp;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * The ad shown when the home key is pressed (ad 4104). It opens in its own task, shows the ad
 * placeholder and closes on a tap or back.
 */
public class HomeKeyAdActivity extends Activity {

    /**
     * The app context is not an activity, so the intent needs NEW_TASK. This lets the ad open
     * while none of the app's screens is shown.
     */
    public static void start() {
        Context context = SportApp.getAppContext();
        Intent starter = new Intent(context, HomeKeyAdActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_key_ad);
        // A tap anywhere on the root closes the ad. Back closes it as with any activity.
        findViewById(R.id.home_key_ad_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
