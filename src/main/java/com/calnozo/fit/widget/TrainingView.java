/*
 * Runs one exercise step of a workout: it shows the action's name, its place in the list, a
 * looping video, a progress bar and a count text, and it follows a shared millisecond timer whose
 * callbacks drive counting, sounds and speech. setTrainingData resets the per-action state, parses
 * the voice prompts and registers this view on the timer; clicks and timer callbacks assume that
 * data is present. For timed actions (type 0), each whole second updates the count text, plays a
 * tick and speaks prompts. For rep actions (type 1), elapsed time divided by the per-rep duration
 * gives the rep to show and speak. The `playing` flag is applied to the video player and the timer
 * together, and leaving an action through previous, next or finish goes through stopAndReset
 * before the TrainingListener is told.
 */
package com.calnozo.fit.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.activity.ActionDetailActivity;
import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.activity.TrainPauseActivity;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.misc.ActionStats;
import com.calnozo.fit.engine.misc.SoundPlayer;
import com.calnozo.fit.engine.timer.CountdownTimer;
import com.calnozo.fit.engine.timer.MillisTimer;
import com.calnozo.fit.engine.tts.TtsSpeaker;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.listener.ThrottledClickListener;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.uimodel.TrainingData;
import com.calnozo.fit.utils.AppUtils;
import com.calnozo.fit.utils.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * 训练界面
 */
public class TrainingView extends RelativeLayout implements View.OnClickListener, CountdownTimer.TimerListener {

    private VideoPlayerView videoPlayer;
    private TextView actionNameView;

    /**
     * Shows "done/total" for both kinds of action, seconds for timed ones and reps for rep ones,
     * with a trailing " only for timed actions.
     */
    private TextView countdownView;

    /**
     * 是否在播放
     */
    private boolean playing = true;

    /**
     * 暂停后，在resume时重新加载并恢复播放状态
     */
    private boolean pendingResume = false;

    /**
     * 暂停播放按钮
     */
    private ImageView playPauseButton;
    private ImageView previousButton;
    private TextView actionIndexView;
    private TextView actionTotalView;

    private ProgressBar progressBar;
    /**
     * Video position captured when playback pauses; setTrainingData resets it to 0, and initViews
     * seeks to it when the view is built.
     */
    private int playbackPosition;
    private ImageView questionButton;
    /**
     * Comes from TrainingData rather than being created here; this view only adds and removes
     * itself as a listener and starts and stops it.
     */
    private MillisTimer timer;

    private TrainingData trainingData;
    private TrainingListener trainListener;
    /**
     * Parallel to voiceTexts by index; a point is an elapsed second for timed actions and a rep
     * number for rep actions.
     */
    private int[] voicePoints;
    private String[] voiceTexts;
    /**
     * Highest rep already shown and spoken, so that the many ticks within one rep announce it only
     * once; reset for each action.
     */
    private int lastRepCount = 0;
    /**
     * Per-rep duration in milliseconds, filled in by onStart; while it is 0, updateRepCount does
     * nothing.
     */
    private float repDurationMs = 0;
    /** The finishing work onFinish has posted; previous and next cancel it as they move on. */
    private Runnable finishTask;

    /**
     * Throttled handler used only for previous and next; the other buttons use the plain onClick.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            switch (v.getId()) {
                case R.id.iv_pre:
                    previousAction();
                    break;
                case R.id.iv_next:
                    nextAction();
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_SKIP_TRAINING)
                            .withIndex(String.valueOf(trainingData.getActionIndex() + 1)).commit();
                    break;
                default:
                    break;
            }
        }
    };

    public TrainingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TrainingView(Context context) {
        this(context, null);
    }

    public TrainingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        initViews();
        onInitDone();
    }

    private void initViews() {
        // Clears any children before inflating the layout into this view, so the layout is
        // attached only once.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.training_view_layout, this);

        //视频播放
        videoPlayer = view.findViewById(R.id.video_player);
        actionNameView = view.findViewById(R.id.tv_action_name);
        countdownView = view.findViewById(R.id.tv_time_count_down);
        playPauseButton = view.findViewById(R.id.iv_video_conrtorl);
        playing = true;
        previousButton = view.findViewById(R.id.iv_pre);
        actionIndexView = view.findViewById(R.id.tv_action_index_1);
        actionTotalView = view.findViewById(R.id.tv_action_index_2);
        progressBar = view.findViewById(R.id.progressbar);
        questionButton = view.findViewById(R.id.iv_question_mark);
        videoPlayer.seekTo(playbackPosition);

        playPauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(clickListener);
        questionButton.setOnClickListener(this);
        actionNameView.setOnClickListener(this);
        view.findViewById(R.id.iv_next).setOnClickListener(clickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_video).setOnClickListener(this);


        // Each video completion is routed to onRepFinished, which beeps only for rep-based
        // actions.
        videoPlayer.setOnCompleteListener(new VideoPlayerView.CompleteListener() {
            @Override
            public void onComplete() {
                onRepFinished();
            }
        });
    }

    /**
     * Null is ignored and the previous data stays. The counters are reset and the voice arrays are
     * parsed before initTimer registers this listener, so the first tick sees state for the new
     * action only.
     */
    public void setTrainingData(TrainingData trainingData) {
        if (trainingData == null) {
            return;
        }
        this.trainingData = trainingData;
        //设置属性，刷新界面
        //设置播放状态为播放
        playing = true;
        playbackPosition = 0;
        lastRepCount = 0;
        repDurationMs = 0;
        trainListener = trainingData.getOnTrainCompleteListener();
        voicePoints = getVoicePoints();
        voiceTexts = getVoiceTexts();
        initTimer(trainingData);
        showActionIndex(trainingData);
        loadVideo(trainingData);
        bindAction(trainingData);
        showAd();
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.SHOW_YOUTUBE).withName(trainingData.getCurrentAction().getDefaultName()).commit();
    }

    private void showAd() {
        AdManager.getInstance().showAd(getContext(), 4098);
    }


    private void initTimer(TrainingData trainingData) {
        timer = trainingData.getMillisecondsTimer();
        timer.addListener(this);
    }

    private void onInitDone() {
    }

    /**
     * Acts only after pause(). It reloads the video and, 500 ms later, applies the saved play
     * state to the player; the timer is set at once from the same flag. Because pause() clears
     * `playing`, a pause followed directly by resume leaves both stopped unless play() or a click
     * set the flag in between.
     */
    public void resume() {
        if (pendingResume) {
            pendingResume = false;
            //设置属性，刷新界面
            if (trainingData != null) {
                loadVideo(trainingData);
                //视频重新加载后，延迟恢复播放状态
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayState(playing);
                    }
                },500);
                if (playing) {
                    timer.start();
                } else {
                    timer.stop();
                }
            }
        }
    }

    /**
     * Only records that a resume is owed, clears the flag and swaps the icon; the player and timer
     * are not stopped here.
     */
    public void pause() {
        pendingResume = true;
        playing = false;
        playPauseButton.setImageResource(android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Medium);
    }

    //region : TimerListener
    @Override
    public void onStart() {
        // getPerTime is multiplied by 1000, so a value of 2 gives 2000 ms per rep.
        repDurationMs = trainingData.getCurrentAction().getPerTime()*1000f;
        //如果是倒计时方式，开始时发一次声音
        if (trainingData.getCurrentAction().getActionType() == 0) {
            SoundPlayer.getInstance().play();
        }
        progressBar.setProgress(0);
    }

    @Override
    public void onTick(long totalMillis, long remainingMillis, float progress, TimeUnit timeUnit) {
        int actionType = trainingData.getCurrentAction().getActionType();
        if (actionType == 1) {
            updateRepCount(totalMillis, remainingMillis);
        } else if (actionType == 0) {
            updateCountdown(totalMillis, remainingMillis);
        }
        // progress is scaled to thousandths, e.g. 0.25 gives 250.
        progressBar.setProgress((int) (progress * 1000));

    }

    /**
     * Only ticks whose elapsed time is an exact multiple of 1000 ms do anything. Example: 30000
     * total with 6000 left gives 6 s left of 30, the text 24/30" and the five-more-seconds prompt.
     */
    private void updateCountdown(long totalMillis, long remainingMillis) {
        if (((totalMillis - remainingMillis) % 1000 == 0)) {
            long secondsLeft = remainingMillis / 1000;
            long totalSeconds = totalMillis / 1000;
            updateCountText(totalSeconds, secondsLeft);
            playCountdownVoice(totalSeconds, secondsLeft);
            playSecondTick(totalSeconds, secondsLeft);
            notifyListenerProgress(totalSeconds, secondsLeft);
        }
    }

    @Override
    public void onFinish() {
        // Finishing is delayed 500 ms and kept in finishTask so previous or next can cancel it.
        // Inside, the listener runs first, then stopAndReset, then the stats are recorded for
        // whichever action trainingData holds after the listener ran.
        postDelayed(finishTask = new Runnable() {
            @Override
            public void run() {
                if (trainListener != null) {
                    trainListener.onActionFinished();
                }
                stopAndReset();
                ActionStats.recordAction(trainingData.getCurrentAction(), getTrainCal());
            }
        }, 500);
    }

    /**
     * Cancels a pending finish so it cannot fire after the user has moved on, detaches from the
     * shared timer so its later ticks no longer reach this view, and stops and hides the video.
     */
    private void stopAndReset() {
        removeCallbacks(finishTask);
        unregisterTimerListener();
        videoPlayer.stopAndHide();
    }

    private void notifyListenerProgress(long total, long remaining) {
        if (trainListener != null) {
            trainListener.onProgress(total, remaining);
        }
    }

    /**
     * Example with 2000 ms per rep, 20000 total and 15000 left: elapsed is 5000, giving
     * rep 3 of 10. For a symmetric action each side counts, giving rep 6 of 20. The rep in
     * progress is counted, so rep 1 begins at elapsed 0.
     */
    private void updateRepCount(long totalMillis, long remainingMillis) {
        // repDurationMs stays 0 until onStart runs; this also keeps the divisions below from
        // dividing by zero.
        if (repDurationMs <= 0) {
            return;
        }
        long totalCount;
        int countFinished;
        long elapsed = totalMillis - remainingMillis;
        boolean isSymmetry = trainingData.getCurrentAction().getIsSymmetry() == 1;
        //如果是动作部位对称的，左右各算一次
        if (isSymmetry) {
            // For a symmetric action each half of a rep counts as one, so 2000 ms per rep advances
            // the count every 1000 ms.
            countFinished = (int) (elapsed / (repDurationMs / 2.0f)) + 1;
            // Only full reps count before doubling: 21000 total at 2000 per rep gives 10 reps, or
            // 20 sides.
            totalCount = (int) (totalMillis / repDurationMs) * 2;
        } else {
            countFinished = (int) (elapsed / repDurationMs) + 1;
            totalCount = (int) (totalMillis / repDurationMs);
        }

        //完成数据不能超过全部次数
        if (countFinished > totalCount) {
            return;
        }

        // Many ticks fall within one rep; only the first tick that reaches a new rep goes on.
        if(countFinished <= lastRepCount){
            return;
        }else{
            lastRepCount = countFinished;
        }

        //播放语音
        StringBuilder builder = new StringBuilder(String.valueOf(lastRepCount));
        // If the rep number is a voice point, the text "number,prompt" is spoken; otherwise the
        // number is spoken alone.
        if(!speakVoicePoint(lastRepCount,builder.toString())){
            TtsSpeaker.getInstance().speakByLanguage(builder.toString(),builder.toString());
        }
        //显示次数
        updateCountText(totalCount, totalCount - lastRepCount);
        notifyListenerProgress(totalCount, totalCount - lastRepCount);
    }

    /**
     * Prints (totalCount − countLeft)/totalCount, with a trailing " for timed actions.
     */
    private void updateCountText(long totalCount, long countLeft) {
        boolean isTimeTraining = trainingData.getCurrentAction().getActionType() == 0;
        countdownView.setText(String.valueOf(totalCount - countLeft) + "/" + String.valueOf(totalCount) + (isTimeTraining ? "\"" : ""));
    }

    /**
     * For timed actions, voice points are matched against elapsed seconds with no prefix, and then
     * fixed prompts follow at 6, 3, 2 and 1 seconds left, so a point's text and a countdown prompt
     * can both be spoken on the same second.
     */
    private void playCountdownVoice(long totalSeconds, long secondsLeft) {
        if (trainingData.getCurrentAction().getActionType() == 0) {
            //先播放二段语音是否播放
            speakVoicePoint(totalSeconds - secondsLeft,null);
            if (secondsLeft == 6) {
                TtsSpeaker.getInstance().speakResource(R.string.tts_train_five_more_seconds);
            } else if (secondsLeft == 3) {
                TtsSpeaker.getInstance().speakResource(R.string.tts_count_down_three);
            } else if (secondsLeft == 2) {
                TtsSpeaker.getInstance().speakResource(R.string.tts_count_down_two);
            } else if (secondsLeft == 1) {
                TtsSpeaker.getInstance().speakResource(R.string.tts_count_down_one);
            }
        }
    }

    /**
     * @param prefix 前缀
     * @return 是否播放了
     */
    private boolean speakVoicePoint(long point, String prefix) {
        // Scans the points in order. The first match that has a text at the same index is spoken
        // and returns true; a matching point with no text at its index is passed over, and null
        // points give false.
        if(voicePoints != null){
            int i = 0;
            for (int p : voicePoints) {
                if (p == point) {
                    if(voiceTexts != null && voiceTexts.length > i){
                        String text = prefix == null ? voiceTexts[i] : prefix + "," + voiceTexts[i];
                        TtsSpeaker.getInstance().speakByLanguage(text,text);
                        return true;
                    }
                }
                i++;
            }
        }
        return false;
    }

    /**
     * Skips the tick at elapsed 0, where secondsLeft equals totalSeconds; the opening sound of a
     * timed action comes from onStart instead.
     */
    private void playSecondTick(long totalSeconds, long secondsLeft) {
        if (trainingData.getCurrentAction().getActionType() == 0 && secondsLeft != totalSeconds) {
            SoundPlayer.getInstance().play();
        }
    }

    private void onRepFinished() {
        //如果是按次数训练方式，每个视频完成时播一次提示音
        if (trainingData.getCurrentAction().getActionType() == 1) {
            SoundPlayer.getInstance().play();
        }
    }

    //endregion

    private void unregisterTimerListener() {
        if (timer != null) {
            timer.removeListener(this);
        }
    }

    /**
     * Shown one-based: index 0 of 12 actions gives "1/" and "12". The integer addition happens
     * before the string concatenation.
     */
    private void showActionIndex(TrainingData trainingData) {
        actionIndexView.setText(trainingData.getActionIndex() + 1 + "/");
        actionTotalView.setText(String.valueOf(trainingData.getTotalActionCount()));
    }

    /**
     * An empty path hides the player. Otherwise the action id is passed to the player as its
     * thumbnail source, and the thumbnail and video are loaded.
     */
    private void loadVideo(TrainingData trainingData) {
        String videoPath = getVideoPath(trainingData);
        if (StringUtils.isEmpty(videoPath)) {
            videoPlayer.setVisibility(GONE);
        } else {
            videoPlayer.setVisibility(VISIBLE);
            String id = getActionId(trainingData);
            videoPlayer.setVideoSource(videoPath, id);
            videoPlayer.loadThumbnail();
            videoPlayer.prepareVideo();
        }
    }

    private void bindAction(TrainingData trainingData) {
        showActionName(trainingData); //显示动作名称
        showInitialCount();
        updateControls(trainingData);
        resetProgress();
    }

    private void showActionName(TrainingData trainingData) {
       if(trainingData != null){
           String localName = trainingData.getCurrentAction().getLocalName();
           actionNameView.setText(localName);
       }
    }

    /**
     * Shows 0 out of the action's total before the first tick arrives.
     */
    private void showInitialCount() {
        boolean isTimeTraining = trainingData.getCurrentAction().getActionType() == 0;
        countdownView.setText("0" + "/" + trainingData.getCurrentAction().getTotalTimeInt() + (isTimeTraining ? "\"" : ""));
    }

    /**
     * On the first action (index 0) the previous button gets no listener, so it cannot be clicked.
     */
    private void updateControls(TrainingData trainingData) {
        playPauseButton.setImageResource(playing ? android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Small : android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Medium);
        previousButton.setImageResource(trainingData.getActionIndex() == 0 ? android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Menu : android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Medium_Inverse);
        previousButton.setOnClickListener(trainingData.getActionIndex() == 0 ? null : clickListener);
    }

    private void resetProgress() {
        progressBar.setProgress(0);
    }

    /**
     * Null data or a null current action gives null.
     */
    private String getVideoPath(TrainingData trainingData) {
        if (trainingData == null) {
            return null;
        }
        Action action = trainingData.getCurrentAction();
        if (action == null) {
            return null;
        }

        return action.getActionVideoFilePath();
    }

    private String getActionId(TrainingData trainingData) {
        if (trainingData == null) {
            return "";
        }
        Action action = trainingData.getCurrentAction();
        if (action == null) {
            return "";
        }

        return action.getId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (trainingData.getOnCloseListener() != null) {
                    trainingData.getOnCloseListener().onClose();
                }
                break;
            // Flips the flag and applies it to the player and timer. On a pause it opens the pause
            // screen, which requires the view's context to be a TrainActivity, since the context
            // is cast to it.
            case R.id.iv_video_conrtorl:
            case R.id.iv_play:
                playing = !playing;
                updatePlayState(playing);
                if (!playing) {
                    //如果点击暂停，再次点击跳转到暂停界面
                    TrainPauseActivity.startPause((Activity) getContext(), trainingData.getCourse(), trainingData.getActionList(), trainingData.getActionIndex(), trainingData.getCurrentAction().getDefaultName(),((TrainActivity)getContext()).getSectionProgress());
                    StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_PAUSE_TRAINING).withName(trainingData.getCurrentAction().getDefaultName()).commit();
                }
                break;
            // Opens the current action's YouTube address in a browser.
            case R.id.iv_video:
                Action action = trainingData.getCurrentAction();
                AppUtils.openBrowser(getContext(), action.getYoutubeUrl());
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_YOUTUBE).withSource("12").withName(action.getDefaultName()).commit();
                break;
            case R.id.iv_question_mark:
            case R.id.tv_action_name:
                // Opens the detail screen for the current action within the course's action list.
                ActionDetailActivity.start((Activity) getContext(), 2, trainingData.getCourse(), trainingData.getActionList(), trainingData.getActionIndex()
                );
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.DETAIL_CLICK).withSource("6").commit();
                break;
        }
    }

    /**
     * The parameter shadows the field and is not stored, so callers decide whether `playing`
     * changes.
     */
    private void updatePlayState(boolean playing) {
        if (playing) {
            startPlayback();
        } else {
            pausePlayback();
        }

        playPauseButton.setImageResource(playing ? android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Light_Widget_PopupMenu_Small : android.supports.v7.appcompat.R.style.TextAppearance_AppCompat_Medium);
    }

    private void pausePlayback() {
        videoPlayer.pausePlayer();
        // Records where the video stopped, after pausing so that the position is stable.
        playbackPosition = videoPlayer.getCurrentPosition();
        if (timer != null) {
            timer.stop();
        }
    }

    private void startPlayback() {
        videoPlayer.startPlayer();
        if (timer != null) {
            timer.start();
        }
    }

    private void previousAction() {
        stopAndReset();

        if (trainListener != null) {
            trainListener.onPreviousAction();
        }
    }

    private void nextAction() {
        stopAndReset();

        if (trainListener != null) {
            trainListener.onNextAction();
        }
        ActionStats.recordAction(trainingData.getCurrentAction(), getTrainCal());
    }

    /**
     * Stops the player and timer but keeps `playing` true, so resumeIfPlaying can restart them;
     * onClick, by contrast, flips the flag.
     */
    public void pauseIfPlaying() {
        if (playing) {
            updatePlayState(false);
        }
    }

    public void resumeIfPlaying() {
        if (playing) {
            updatePlayState(true);
        }
    }

    public void play() {
        playing = true;
        updatePlayState(playing);
    }

    /**
     * Supplied through TrainingData. onProgress receives seconds for timed actions and reps for
     * rep actions.
     */
    public interface TrainingListener {
        void onProgress(long total, long remaining);

        void onPreviousAction();

        void onNextAction();

        void onActionFinished();
    }

    /**
     * Spreads the course's calories evenly over its actions; for example, 120 over 12 actions
     * gives 10 per action.
     */
    private float getTrainCal() {
        if(trainingData == null || trainingData.getCurrentAction() == null){
            return 0F;
        }
        return trainingData.getCourse().getCalorie() * 1.0f / trainingData.getTotalActionCount();
    }

    /**
     * Parses a string such as "12;25" into [12, 25], trimming each part. Any part that is not an
     * integer, including a blank one, makes the whole result null, and so does a string of only
     * separators.
     */
    private int[] getVoicePoints(){
        String speechPoint = trainingData.getCurrentAction().getSpeechPoint();
        if(!StringUtils.isEmpty(speechPoint)){
            String[] split = null;
            try{
                split = speechPoint.split(";");
            }catch (Exception e){
                //ignore
            }
            if(split != null && split.length != 0){
                int[] points = new int[split.length];
                try{
                    int i = 0;
                    for(String s:split){
                        points[i] = Integer.valueOf(s.trim());
                        i++;
                    }
                    return points;
                }catch (NumberFormatException e){
                    //ignore
                }
            }
        }
        return null;

    }

    /**
     * Splits on ';' without trimming; texts pair with points by position, so both strings must
     * list their entries in the same order.
     */
    private String[] getVoiceTexts(){
        String speechWords = trainingData.getCurrentAction().getSpeechWords();
        if(!StringUtils.isEmpty(speechWords)){
            String[] split = null;
            try{
                split = speechWords.split(";");
            }catch (Exception e){
                //ignore
            }
            return split;
        }
        return null;
    }
}
