/*
 * Shows a pause screen for a running workout. It receives the course, the action list, the current
 * action index and name, and the progress within the current section, then redraws the same
 * multi-section progress bar and an "n/total" label. The play control closes the screen with no
 * result set, the question mark and the pausing text open ActionDetailActivity, and a confirmed
 * exit sets result 1000. An ad is requested as the screen opens, and both opening and closing run
 * without a transition animation.
 */
package com.calnozo.fit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.widget.MultiSectionProgressBar;
import com.calnozo.fit.widget.ad.CommonAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>TrainPauseActivity</code>
 */
public class TrainPauseActivity extends ExitConfirmActivity {
    // header
    private TextView actionIndexView;
    /**
     * Shows the total action count next to the "n/" text in actionIndexView.
     */
    private TextView totalCountView;
    private TextView actionTitleView;
    private MultiSectionProgressBar progressBar;
    // content
    private ImageView questionMarkView;
    private CommonAdView adView;

    /**
     * 当前的actionIndex
     */
    private int actionIndex;
    /**
     * 当前action的名字
     */
    private String actionName;
    /**
     * 所有训练action列表
     */
    private List<Action> actions;
    /**
     * 当前课程
     */
    private Course course;
    /**
     * Progress within the current section.
     */
    private int sectionProgress;

    /**
     * Opens with request code 1. The caller receives result 1000 after a confirmed exit and the
     * default result otherwise; sectionProgress travels under the block index key.
     */
    public static void startPause(Activity context, Course course, List<Action> actionList,
                                  int actionIndex, String actionName, int sectionProgress) {
        Intent intent = new Intent(context, TrainPauseActivity.class);
        intent.putExtra("key_course", course);
        intent.putParcelableArrayListExtra("key_action_list", (ArrayList<Action>) actionList);
        intent.putExtra("key_action_name", actionName);
        intent.putExtra("key_action_index", actionIndex);
        intent.putExtra("key_action_block_index", sectionProgress);
        context.startActivityForResult(intent, 1);
        // Zero animations make this screen appear with no transition; finish does the same on the
        // way out.
        context.overridePendingTransition(0, 0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_pause);
        setupScreen();
    }

    private void setupScreen() {
        // Extras must be read before the views are set up, because the progress bar and texts use
        // actionIndex, sectionProgress, actions and actionName.
        readIntentExtras();
        // The ad is requested before any view, including adView, is bound.
        loadPauseAd();
        bindViews();
        populateTexts();
    }

    private void readIntentExtras() {
        if (null != getIntent()) {
            course = getIntent().getParcelableExtra("key_course");
            actions = getIntent().getParcelableArrayListExtra("key_action_list");
            actionName = getIntent().getStringExtra("key_action_name");
            actionIndex = getIntent().getIntExtra("key_action_index", 0);
            // A missing index or progress defaults to 0, which shows the first section with no
            // progress.
            sectionProgress = getIntent().getIntExtra("key_action_block_index", 0);
        }
    }

    private void loadPauseAd() {
        AdManager.getInstance().loadAd(this, 4098);
    }

    private void bindViews() {
        hideTitle();
        progressBar = findViewById(R.id.multi_section_progressbar);
        progressBar.setSectionBlockList(buildProgressSections());
        // sectionProgress comes from the caller, so the bar reopens at the same position within the
        // current section.
        progressBar.updateProgress(actionIndex + 1, sectionProgress);
        actionIndexView = findViewById(R.id.tv_action_index_1);
        totalCountView = findViewById(R.id.tv_action_index_2);
        actionTitleView = findViewById(R.id.tv_action_name);
        findViewById(R.id.iv_play).setOnClickListener(clickListener);
        adView = findViewById(R.id.ad_view);
        questionMarkView = findViewById(R.id.iv_question_mark);
        questionMarkView.setOnClickListener(clickListener);
        findViewById(R.id.tv_training_pausing).setOnClickListener(clickListener);
    }

    private void hideTitle() {
        getTitleView().setVisibility(View.GONE);
    }

    private void populateTexts() {
        // For example, actionIndex 2 shows "3/", and with 8 actions totalCountView shows "8".
        actionIndexView.setText(actionIndex + 1 + "/");
        // A missing action list shows 0 instead of throwing.
        totalCountView.setText(String.valueOf(actions == null ? 0 : actions.size()));
        actionTitleView.setText(actionName);
    }

    @Override
    protected void onExitConfirmed() {
        // Only the result is set here; 1000 tells the caller that the user chose to exit.
        setResult(1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so it replaces the closing animation.
        overridePendingTransition(0, 0);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_question_mark:
                case R.id.tv_training_pausing:
                    // Both controls open details for the current action with request code 0,
                    // passing the full action list and the index.
                    ActionDetailActivity.start(TrainPauseActivity.this, 0, course, actions, actionIndex);
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.DETAIL_CLICK).withSource("7").commit();
                    break;
                case R.id.iv_play:
                    // Closes without setting a result, so the caller receives the default
                    // RESULT_CANCELED.
                    finish();
                    break;
            }
        }
    };

    /**
     * Must keep the same section rule as TrainActivity, or sectionProgress would point at a different
     * place on this bar.
     */
    private List<Float> buildProgressSections() {
        List<Float> result = new ArrayList<>();
        if (!ListUtils.isEmpty(actions)) {
            for (Action action : actions) {
                boolean isTime = (action.getActionType() == 0);
                if (isTime) {
                    result.add(action.getTotalTime());
                } else {
                    float count = 0;
                    float totalTime = action.getTotalTime();
                    float perTime = action.getPerTime();
                    boolean isSymmetry = action.getIsSymmetry() == 1;
                    if (0 == perTime) {
                        count = 0;
                    } else {
                        // For example, a total time of 40 and a per time of 4 give a 10-rep
                        // section; the bar draws the values in action order.
                        count = totalTime / perTime;
                    }
                    if (isSymmetry) {
                        count *= 2;
                    }
                    result.add(count);
                }
            }
        }
        return result;
    }
}
