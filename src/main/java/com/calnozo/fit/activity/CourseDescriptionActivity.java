/*
 * Shows a course's long introduction as styled HTML on a full screen with a back button. start
 * passes the text in the intent and sets an opening transition. finish applies the closing
 * transition, so every way of leaving animates out.
 */
package com.calnozo.fit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.supports.v7.appcompat.R;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.html.TitleTagHandler;

public class CourseDescriptionActivity extends DrawerBaseActivity {
    /**
     * The whole introduction string is passed as a single extra.
     */
    public static void start(Activity activity, String introduction) {
        Intent intent = new Intent(activity, CourseDescriptionActivity.class);
        intent.putExtra("key_introduction", introduction);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.attr.logo, R.attr.divider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.layout.activity_course_description);
        String intro = getIntent().getStringExtra("key_introduction");
        getTitleView().setVisibility(View.GONE);
        TextView introView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.tv_introduction);
        // The HTML is parsed with a TitleTagHandler built with 18 and a fixed color.
        introView.setText(Html.fromHtml(intro, null, new TitleTagHandler(18, Color.parseColor("#41415c"))));
        findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Because the transition is applied in finish, both the back button and system back close
        // with the same animation.
        overridePendingTransition(R.attr.divider, R.attr.background);
    }
}
