/*
 * Runs the rest or prepare screen shown before the next exercise. setData binds a PrepareData to
 * the index labels, the count down ring, a preview video of the next action and its name and
 * amount. TimeCountDownView then calls back onCountDownStart, onTick and onCountDownFinish, and
 * this view answers with spoken prompts and the spoken 3, 2, 1. Finishing, whether by skip or by
 * the count down ending, goes through finishPrepare, which tells the PrepareFinishListener,
 * detaches the count down view from its timer and stops the video. The playing flag is shared
 * state: applyPlayState turns it into timer and icon changes, and pause() followed by
 * resumeFromPause() restores the video. setData must come first, because the click and count down
 * handlers read data without a null check.
 */
package com.calnozo.fit.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.activity.ActionDetailActivity;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.tts.TtsSpeaker;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.listener.ThrottledClickListener;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.uimodel.PrepareData;
import com.calnozo.fit.widget.ad.CommonAdView;

public class PrepareView extends RelativeLayout implements View.OnClickListener, TimeCountDownView.CountDownListener {

    private VideoPlayerView videoPlayer;
    private TimeCountDownView countDownView;
    private ImageView controlButton;
    private ImageView closeButton;

    private TextView flagText;
    private TextView nameText;
    private TextView timeText;
    private TextView actionIndexText;
    private TextView actionTotalText;
    private CommonAdView adView;

    /**
     * Video position saved by togglePause when the user pauses, and sought back to by
     * resumeFromPause. pause() does not update it.
     */
    private int pausedPosition;
    /**
     * Whether the user wants the count down running. togglePause, pause, setData and markPlaying
     * change it; pauseIfPlaying and resumeIfPlaying only read it.
     */
    private boolean playing = true;

    private PrepareData data;

    /**
     * Elapsed whole seconds from the last tick. It is compared with lastElapsedSeconds so each
     * second is handled once.
     */
    private long lastElapsedSeconds;
    /**
     * Whole seconds elapsed as of the most recent tick. skipRest reports it as the statistic
     * parameter.
     */
    private long elapsedSeconds;

    /**
     * Taken from the data in bindCountDown. While it is null, finishPrepare only detaches the
     * timer and stops the video.
     */
    private PrepareFinishListener finishListener;
    //暂停后准备好下次继续
    private boolean resumePending = false;

    /**
     * Given to TimeCountDownView, which attaches it to its skip text in bindController, so a tap
     * on skip ends up in skipRest.
     */
    private ThrottledClickListener skipClickListener = new ThrottledClickListener() {

        @Override
        public void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.tv_time_count_down_skip:
                    skipRest();
                    break;
            }
        }
    };

    public PrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both shorter constructors chain to the three-argument one, so every path inflates the layout
     * exactly once.
     */
    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        inflateViews();
    }

    private void inflateViews() {
        // Inflating with this view as root adds the layout's children directly under this
        // RelativeLayout. That is why both contentView.findViewById and findViewById reach the
        // same views.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.prepare_view_layout, this);
        countDownView = contentView.findViewById(R.id.time_count_down_view);
        // TimeCountDownView only stores these listeners. They reach its child views when
        // bindController runs, so they must be set before bindCountDown.
        countDownView.setOnClickListener(this);
        countDownView.setOnNoDoubleClickListener(skipClickListener);//这个点击事件必须传递给TimeCountDownView
        countDownView.setTimeCountDownCallback(this);
        videoPlayer = contentView.findViewById(R.id.video_player);
        controlButton = contentView.findViewById(R.id.iv_video_conrtorl);
        controlButton.setTag(true);
        playing = true;
        controlButton.setOnClickListener(this);
        closeButton = contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        findViewById(R.id.rl_bottom_view).setOnClickListener(this);

        flagText = contentView.findViewById(R.id.tv_action_flag);
        nameText = contentView.findViewById(R.id.tv_action_name);
        timeText = contentView.findViewById(R.id.tv_action_time);
        actionIndexText = contentView.findViewById(R.id.tv_action_index_1);
        actionTotalText = contentView.findViewById(R.id.tv_action_index_2);
        adView = contentView.findViewById(R.id.ad_view);
    }

    /**
     * Null input is ignored and the previously bound data stays. playing is reset before
     * bindActionInfo, so each new screen shows the pause icon. bindCountDown runs before the timer
     * can start, which puts the finish listener and the timer in place first.
     */
    public void setData(PrepareData data) {
        if (data != null) {
            this.data = data;
            playing = true;//每次显示prepare view时就是自动播放的
            bindIndex(data);
            bindCountDown(data);
            bindVideo(data);
            bindActionInfo(data);
            updateAd();
        }
    }

    /**
     * Only sets the flag; the timer and icon are left as they are. The next resumeFromPause or
     * resumeIfPlaying acts on it.
     */
    public void markPlaying() {
        playing = true;
    }

    /**
     * Does nothing unless pause() ran since the last resume. pause() clears playing, so on its own
     * this keeps the count down stopped. If markPlaying was called in between, the timer starts at
     * once, and 300 ms later the posted Runnable applies the state again and seeks the freshly
     * rebound video to pausedPosition.
     */
    public void resumeFromPause() {
        if (resumePending) {
            resumePending = false;
            if (data != null) {
                bindVideo(data);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyPlayState(playing);
                        videoPlayer.seekTo(pausedPosition);
                    }
                }, 300);
                if (playing) {
                    countDownView.start();
                } else {
                    countDownView.stop();
                }
            }
        }
    }

    /**
     * Stops the count down and shows the play icon. The video player is not touched here.
     */
    public void pause() {
        resumePending = true;
        playing = false;
        applyPlayState(playing);
    }

    private void bindIndex(PrepareData data) {
        // The index is zero-based: index 0 of 5 actions shows "1/" next to "5".
        actionIndexText.setText((data.getCurrentActionIndex() + 1) + "/");
        actionTotalText.setText(String.valueOf(data.getTotalActionCount()));
    }

    private void bindCountDown(PrepareData data) {
        // The click listener is re-registered before bindController, so the progress bar gets this
        // view as its listener. The title uses one string for the first action and another for
        // later ones.
        finishListener = data.getCallback();
        countDownView.setOnClickListener(this);
        countDownView.bindController(data.getMillisecondsTimer());
        countDownView.setTitleContent(data.isFirstAction() ? R.string.prepare_ready_to_go : R.string.prepare_take_reset);
    }

    /**
     * Path and id come from the next action. With no next action the path is null and the id is
     * empty, yet the player is still shown, given that source and asked to prepare.
     */
    private void bindVideo(PrepareData data) {
        String videoLink = getVideoPath(data);
        videoPlayer.setVisibility(View.VISIBLE);
        String videoId = getVideoId(data);
        videoPlayer.setVideoSource(videoLink , videoId);
        videoPlayer.loadThumbnail();
        videoPlayer.prepareVideo();
    }

    private String getVideoPath(PrepareData data) {
        String path = null;
        if (data != null) {
            Action action = data.getNextAction();
            if (action != null) {
                path = action.getActionVideoFilePath();
            }
        }
        return path;
    }

    /**
     * Returns an empty string, never null, when the data or its next action is missing.
     */
    private String getVideoId(PrepareData data) {
        String id = "";
        if (data == null) {
            return id;
        } else {
            Action action = data.getNextAction();
            id = action == null ? "" : action.getId();
        }
        return id;
    }

    private void bindActionInfo(PrepareData data) {
        Action action = data.getNextAction();
        if (action != null) {
            flagText.setText(data.isFirstAction() ? R.string.prepare_first : R.string.prepare_next);

            String actionInfo;
            boolean isTimed = action.getActionType() == 0;//type=0表示时间，否则表示次数
            if (isTimed) {
                // A timed action shows its whole seconds followed by a double-quote mark, so 30
                // becomes 30".
                actionInfo = action.getTotalTimeInt() + "\"";
            } else {
                // The rep count is total time divided by time per rep. Scaling both by 1000 leaves
                // the ratio unchanged: a total of 30 with 3 per rep gives 30000 / 3000 = 10 reps,
                // shown as 20 when the symmetry flag is 1. A per-rep time of zero or less gives 0
                // reps.
                float totalTime = this.data.getNextAction().getTotalTime() * 1000;
                float perTime = this.data.getNextAction().getPerTime() * 1000;
                boolean symmetry = this.data.getNextAction().getIsSymmetry() == 1;
                int reps = (int) (perTime <= 0 ? 0 : totalTime / perTime);
                actionInfo = getContext().getString(R.string.tts_prepare_show_second_reps, symmetry ? (reps * 2) : reps);
            }

            timeText.setText(actionInfo);
            nameText.setText(action.getLocalName());

            // At this point playing was just set to true by setData, so the pause icon is shown.
            updateControlIcon(playing);
        }
    }

    private void updateControlIcon(boolean playing) {
        controlButton.setImageResource(playing ? R.drawable.ic_video_pause : R.drawable.ic_video_play);
    }

    /**
     * visibility is fixed at GONE, so the ad view is always hidden.
     */
    private void updateAd() {
        int visibility = View.GONE;
        if (visibility == View.GONE) {
            adView.setVisibility(GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // The progress bar id shares the control button's branch, so tapping the ring also toggles
        // pause. The skip text is handled by skipClickListener instead.
        switch (v.getId()) {
            case R.id.iv_video_conrtorl:
            case R.id.pb_time_count_down:
                //update ui and timer
                togglePause();
                break;
            case R.id.iv_close:
                onCloseClicked();
                break;
            case R.id.rl_bottom_view:
                //跳转到详情页
                ActionDetailActivity.start((Activity) getContext(), 2, data.getCourse(), data.getActionList(), data.getCurrentActionIndex());
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.DETAIL_CLICK).withSource("5").commit();
                break;
        }
    }

    /**
     * Reports the elapsed seconds at the moment of skipping. The statistic code depends on
     * whether this is the first action.
     */
    private void skipRest() {
        // finishPrepare runs first, so the finish listener has already been told before the
        // statistic is committed.
        finishPrepare();
        StatisticOperateCode operateCode = data.isFirstAction() ? StatisticOperateCode.CLICK_SKIP_PREPARE : StatisticOperateCode.CLICK_SKIP_REST;
        StatisticManager.getInstance().withOperateCode(operateCode).withParam(String.valueOf(elapsedSeconds)).commit();
    }

    private void onCloseClicked() {
        // The close listener is optional; without one, tapping close does nothing.
        if (data.getOnCloseListener() != null) {
            data.getOnCloseListener().onClose();
        }
    }

    /**
     * Flips playing and applies it to the timer and the icon. The video player is not paused here:
     * only its position is recorded. Only the pause direction is reported, with the next action's
     * default name.
     */
    private void togglePause() {
        playing = !playing;
        applyPlayState(playing);
        if (!playing) {
            pausedPosition = videoPlayer.getCurrentPosition();
            StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_PAUSE_REST).withParam(data.getNextAction().getDefaultName()).commit();
        }
    }

    /**
     * Stops the count down and the video but leaves playing set. A later resumeIfPlaying can then
     * restart both. If the user had already paused, both methods do nothing.
     */
    public void pauseIfPlaying() {
        if (playing) {
            applyPlayState(false);
            setVideoPlaying(false);
        }
    }

    public void resumeIfPlaying() {
        if (playing) {
            applyPlayState(true);
            setVideoPlaying(true);
        }
    }

    private void setVideoPlaying(boolean playVideo) {
        if (playVideo) {
            videoPlayer.startPlayer();
        } else {
            videoPlayer.pausePlayer();
        }
    }

    /**
     * Covers only the count down and the icon. The video is driven separately through
     * setVideoPlaying.
     */
    private void applyPlayState(boolean play) {
        if (play) {
            resumeCountDown();
        } else {
            pauseCountDown();
        }
        updateControlIcon(play);
    }

    private void pauseCountDown() {
        countDownView.stop();
    }

    private void resumeCountDown() {
        countDownView.start();
    }

    /**
     * Builds one prompt per language. It starts with a "start with" phrase for the first action or
     * a "next" phrase otherwise, then adds a comma and the amount: seconds for a timed action,
     * reps otherwise. The local prompt uses the local name and the current resources; the English
     * prompt uses the default name and the English resources. Both strings go to speakByLanguage.
     */
    @Override
    public void onCountDownStart() {
        //start speak
        String englishName = data.getNextAction().getDefaultName();
        String localName = data.getNextAction().getLocalName();
        boolean isBegin = data.isFirstAction();

        //start with
        String localPrompt = getContext().getString(R.string.tts_prepare_start_with, localName);
        String englishPrompt = SportApp.getEnglishResources().getString(R.string.tts_prepare_start_with, englishName);
        //next
        String localNextPrompt = getContext().getString(R.string.tts_prepare_next, localName);
        String englishNextPrompt = SportApp.getEnglishResources().getString(R.string.tts_prepare_next, englishName);
        localPrompt = isBegin ? localPrompt : localNextPrompt;
        englishPrompt = isBegin ? englishPrompt : englishNextPrompt;
        //second/reps
        String localAmount = "";
        String englishAmount = "";

        boolean isTimed = data.getNextAction().getActionType() == 0;//type=0表示时间，否则表示次数
        if (isTimed) {
            localAmount = getContext().getString(R.string.tts_prepare_second_time, data.getNextAction().getTotalTimeInt());
            englishAmount = SportApp.getEnglishResources().getString(R.string.tts_prepare_second_time, data.getNextAction().getTotalTimeInt());
        } else {
            float totalTime = data.getNextAction().getTotalTime() * 1000;
            float perTime = data.getNextAction().getPerTime() * 1000;
            boolean symmetry = data.getNextAction().getIsSymmetry() == 1;
            // Same rep formula as bindActionInfo, so the shown count and the spoken count agree.
            int reps = (int) (perTime <= 0 ? 0 : totalTime / perTime);
            localAmount = getContext().getString(R.string.tts_prepare_speak_second_reps, symmetry ? (reps * 2) : reps);
            englishAmount = SportApp.getEnglishResources().getString(R.string.tts_prepare_speak_second_reps, symmetry ? (reps * 2) : reps);
        }

        //拼接 speak_first + speak_second/reps
        localPrompt += "," + localAmount;
        englishPrompt += "," + englishAmount;

        TtsSpeaker.getInstance().speakByLanguage(localPrompt, englishPrompt);

    }


    /**
     * With a total of 10 and 3 left, elapsedSeconds is 7. Speaking only when it changes keeps a
     * repeated tick within the same second silent.
     */
    @Override
    public void onTick(long totalSeconds, long leftSeconds) {
        elapsedSeconds = totalSeconds - leftSeconds;
        if (lastElapsedSeconds != elapsedSeconds) {
            speakCountDown(leftSeconds);
            lastElapsedSeconds = elapsedSeconds;
        }
    }

    /**
     * Only 3, 2 and 1 are spoken; every other value is silent, including 0.
     */
    private void speakCountDown(long leftSeconds) {
        if (leftSeconds == 3) {
            speakResId(R.string.tts_count_down_three);
        } else if (leftSeconds == 2) {
            speakResId(R.string.tts_count_down_two);
        } else if (leftSeconds == 1) {
            speakResId(R.string.tts_count_down_one);
        }
    }

    private void speakResId(int resId) {
        TtsSpeaker.getInstance().speakResource(resId);
    }

    @Override
    public void onCountDownFinish() {
        finishPrepare();
    }

    /**
     * Reached from skipRest, from the count down finishing, or from a caller outside this class.
     * It notifies the listener, then removes the count down view from the timer's listeners, then
     * stops and hides the video.
     */
    public void finishPrepare() {
        if (finishListener != null) {
            finishListener.onPrepareFinish();
        }
        countDownView.cancelTimer();
        videoPlayer.stopAndHide();
    }

    /**
     * The implementation is supplied through PrepareData.getCallback and stored by bindCountDown.
     */
    public interface PrepareFinishListener {
        void onPrepareFinish();
    }
}
