/*
 * Plays and describes one exercise from a list, and lets the user step back and forward through
 * that list or start training the whole course. The caller passes the course, the action list, a
 * starting index and its own class name in the intent. onCreate reads them and picks a layout
 * based on the caller, and initViews redraws everything for currentIndex. Each redraw requests the
 * video download and prepares the player, and the event-bus subscriber prepares the player again
 * when the file for the action on screen finishes downloading.
 */
package com.calnozo.fit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.download.DownloadManager;
import com.calnozo.fit.engine.html.TitleTagHandler;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.TextPair;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.widget.VideoPlayerView;
import com.next.finish.event.Monitor;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ActionDetailActivity extends DrawerBaseActivity {
    private List<Action> actions;
    private int currentIndex;
    private Course course;
    private VideoPlayerView videoPlayer;
    private TextView currentIndexText;
    private TextView totalCountText;
    private TextView nameText;
    private TextView introductionText;
    private View previousButton;
    private View nextButton;

    /**
     * The action list travels as a parcelable array list, so the cast requires the caller's list
     * to be an ArrayList. The caller's class name is added so onCreate can choose the layout.
     */
    public static void start(Activity activity, int requestCode, Course course, List<Action> actions, int position) {
        Intent intent = new Intent(activity, ActionDetailActivity.class);
        intent.putExtra("key_course", course);
        intent.putParcelableArrayListExtra("key_action", (ArrayList) actions);
        intent.putExtra("key_position", position);
        intent.putExtra("key_from", activity.getClass().getName());
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.supports.v7.appcompat.R.attr.logo,
                android.supports.v7.appcompat.R.attr.divider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Monitor.loadAndShow("ActionDetailActivity", this);
        // Screens started from CourseIntroductionActivity get one layout and all other callers get
        // another. This comparison relies on key_from, which start always sets.
        if (getIntent().getStringExtra("key_from").equals(CourseIntroductionActivity.class.getName())) {
            setContentView(android.supports.v7.appcompat.R.id.wrap_content);
        } else {
            setContentView(android.supports.v7.appcompat.R.id.beginning);
        }
        course = getIntent().getParcelableExtra("key_course");
        actions = getIntent().getParcelableArrayListExtra("key_action");
        currentIndex = getIntent().getIntExtra("key_position", 0);
        getTitleView().setVisibility(View.GONE);
        videoPlayer = findViewById(R.id.video_player);
        currentIndexText = findViewById(R.id.tv_action_index_1);
        totalCountText = findViewById(R.id.tv_action_index_2);
        nameText = findViewById(R.id.tv_action_name);
        introductionText = findViewById(R.id.tv_action_introduction);
        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);
        findViewById(R.id.iv_back).setOnClickListener(clickListener);
        findViewById(R.id.iv_video).setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        // Only some of the two layouts contain a start button, so the listener is attached only
        // when the view exists.
        View startButton = findViewById(R.id.tv_start);
        if (startButton != null) {
            startButton.setOnClickListener(clickListener);
        }
        initViews();
        registerBus();
    }

    /**
     * A finished video download: the action on screen plays from its cached file now.
     */
    @Subscribe
    public void onVideoDownloaded(TextPair pair) {
        // Compares the cache path of the action on screen with the pair's second value, so a
        // finished download for another action leaves the player alone.
        if (actions.get(currentIndex).getActionVideoCacheFilePath().equals(pair.getSecond())) {
            videoPlayer.prepareVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters here to pair with the registerBus call made at the end of onCreate.
        unregisterBus();
    }

    private void initViews() {
        // The previous and next buttons are the only code that changes currentIndex. Hiding
        // previous at index 0 and next at the last index keeps the index within 0 to size-1; for
        // example, with 5 actions at index 4, next is hidden.
        previousButton.setVisibility(currentIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(currentIndex == actions.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        Action action = actions.get(currentIndex);
        // The download is requested on every redraw. The player gets the cache path plus a preview
        // URL, and onVideoDownloaded prepares it again once that file arrives.
        DownloadManager.getInstance().downloadFile(action.getVideoUrl(), action.getActionVideoCacheFilePath());
        videoPlayer.setVideoSource(action.getActionVideoCacheFilePath(), action.getPreviewUrl());
        videoPlayer.prepareVideo();
        // The position is split across two labels: index 2 of 5 actions shows "3/" and "5".
        currentIndexText.setText(currentIndex + 1 + "/");
        totalCountText.setText(String.valueOf(actions.size()));
        nameText.setText(action.getLocalName());
        // The introduction is parsed as HTML with a TitleTagHandler built with 16 and a fixed
        // color.
        introductionText.setText(Html.fromHtml(action.getIntroduction(), null, new TitleTagHandler(16, Color.parseColor("#5d5d79"))));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and preparing again in onResume reloads the current video whenever the
        // screen comes back.
        videoPlayer.pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayer.prepareVideo();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The action is read before the switch so the video case can open that action's link.
            Action action = actions.get(currentIndex);
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_previous:
                    // The index moves by one and initViews redraws the screen. The statistic
                    // parameter is "1" for previous and "2" for next.
                    currentIndex -= 1;
                    initViews();
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_ACTION_SWITCH)
                            .withParam("1")
                            .commit();
                    break;
                case R.id.iv_next:
                    currentIndex += 1;
                    initViews();
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_ACTION_SWITCH)
                            .withParam("2")
                            .commit();
                    break;
                case R.id.iv_video:
                    AppUtils.openBrowser(getSelf(), action.getYoutubeUrl());
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_YOUTUBE)
                            .withSource("11")
                            .withName(action.getDefaultName())
                            .commit();
                    break;
                case R.id.tv_start:
                    // Starts training with the whole action list from index 0, using the course
                    // this screen was given.
                    TrainActivity.startForCourse(getSelf(), 0, course, actions);
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_START_ACTION)
                            .withSource("11")
                            .withName(course.getDefaultName())
                            .commit();
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Applies the closing transition after finishing, matching the opening one set in start.
        overridePendingTransition(android.supports.v7.appcompat.R.attr.divider,
                android.supports.v7.appcompat.R.attr.background);
    }
}
