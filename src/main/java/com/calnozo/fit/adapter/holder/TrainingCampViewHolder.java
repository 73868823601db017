/*
 * Shows one training camp card: a banner loaded with Glide, the title, calories and minutes, and a
 * progress bar or a finished mark chosen from the camp's state. A tap on the card root opens
 * CourseProgressActivity for the bound camp and records a CLICK_COURSE statistic. Each holder also
 * adds one scroll listener to its view tree. That listener posts the bound camp's default name as
 * a TextHolder while the row lies fully inside the parent's visible area.
 */
package com.calnozo.fit.adapter.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;
import com.calnozo.fit.activity.CourseProgressActivity;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.TextHolder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.card.TrainingCampCard;

import org.greenrobot.eventbus.EventBus;

public class TrainingCampViewHolder
        extends BaseHolder<TrainingCampCard>
        implements View.OnClickListener {
    private View cardRootView;
    private TextView titleView;
    private TextView calView;
    private TextView timeView;
    private View progressLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView finishedFlag;
    private ImageView bannerView;
    private View dividerLine;
    /**
     * The camp from the last bind with a non-null card, read by onClick; it is null until such a
     * bind.
     */
    private TrainingCamp trainingCamp;
    /**
     * Kept for the scroll listener, which compares the row's position with this parent's visible
     * rect.
     */
    private ViewGroup parent;
    /**
     * Set on the first bind so that rebinds do not register more scroll listeners on the same view
     * tree.
     */
    private boolean scrollListenerAdded;

    public TrainingCampViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_training_camp);
        this.parent = parent;
    }

    @Override
    protected void findViews() {
        cardRootView = findView(R.id.course_card_root_view);
        // The click listener is registered here only once, since the same card root view is reused
        // across binds.
        cardRootView.setOnClickListener(this);
        bannerView = (ImageView) findView(R.id.iv_course_bg);
        titleView = (TextView) findView(R.id.tv_course_title);
        calView = (TextView) findView(R.id.tv_cal);
        timeView = (TextView) findView(R.id.tv_time);
        progressLayout = findView(R.id.layout_progressbar);
        progressText = (TextView) findView(R.id.tv_progress);
        progressBar = (ProgressBar) findView(R.id.progressbar);
        finishedFlag = (ImageView) findView(R.id.iv_finished_flag);
        dividerLine = findView(R.id.divider_line);
    }

    @Override
    public void bind(TrainingCampCard trainingCampCard, int position) {
        // A null card leaves every view as it was last bound.
        if (trainingCampCard != null) {
            TrainingCamp trainingCamp = trainingCampCard.getTrainingCamp();
            this.trainingCamp = trainingCamp;
            Glide.with(getViewContext()).load(trainingCamp.getBannerUrl()).into(bannerView);

            //底部横线
            dividerLine.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

            //根据训练营进行状态来显示进度条和对号
            int finishedDays = trainingCamp.getFinishedDays();
            int dayCount = trainingCamp.getDayCount();
            // Three states: not started, in progress while finishedDays < dayCount, and finished
            // otherwise. A finished card shows the camp totals, as it has no next day.
            boolean finished = trainingCamp.isStarted() && finishedDays >= dayCount;
            // For example, a started camp with 7 of 7 days done shows getCalorie and
            // getTotalTimeInt, while one with 3 of 7 done, or one not started, shows the next
            // day's values.
            int cal = finished ? trainingCamp.getCalorie() : trainingCamp.getNextTrainingDayCal();
            int time = finished ? trainingCamp.getTotalTimeInt() : trainingCamp.getNextTrainingDayTime();
            if (trainingCamp.isStarted()) {
                if (finishedDays < dayCount) {
                    showInProgress(trainingCamp);
                } else {
                    showFinished(trainingCamp);
                }
            } else {
                showNotStarted(trainingCamp);
            }
            titleView.setText(trainingCamp.getLocalName());
            calView.setText(getViewContext().getString(R.string.main_fragment_course_card_cal, cal));
            // time/60 uses integer division, so 150 gives 2.
            timeView.setText(getViewContext().getString(R.string.main_fragment_course_card_time, time/60));

            // The name travels in the view tag, so the one scroll listener, added on the first
            // bind, reads the camp bound last.
            itemView.setTag(trainingCamp.getDefaultName());
            // Later binds only change the tag that the existing listener reads.
            if (scrollListenerAdded) {
                return;
            }
            scrollListenerAdded = true;
            itemView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    String name = (String) itemView.getTag();
                    // getTop is relative to the parent and turns negative once the row moves past
                    // the parent's top edge.
                    int top = itemView.getTop();
                    int height = itemView.getHeight();
                    Rect rect = new Rect();
                    parent.getLocalVisibleRect(rect);
                    // For example, a 300 px row at top 100 in a 500 px visible area passes (400 <
                    // 500), but at top 250 it fails (550). The check runs on every scroll change,
                    // so the same name can be posted many times while the row stays fully shown.
                    if(top >= 0 && top + height < rect.height()){
                        //完全处于可见区域时发送事件
                        EventBus.getDefault().post(new TextHolder(name));
                    }
                }
            });

        }
    }

    private void showNotStarted(TrainingCamp trainingCamp){
        progressLayout.setVisibility(View.GONE);
        finishedFlag.setVisibility(View.GONE);
    }

    private void showInProgress(TrainingCamp trainingCamp){
        progressLayout.setVisibility(View.VISIBLE);
        int percent = computeProgressPercent(trainingCamp);
        progressBar.setProgress(percent);
        progressText.setText(getViewContext().getString(R.string.course_progress_left_num, percent));
        finishedFlag.setVisibility(View.GONE);
    }

    /**
     * Floors the share of finished days, so 2 of 7 gives 28. A day count of zero, or finished days
     * at or past the count, gives 100, which also keeps the division away from zero.
     */
    private int computeProgressPercent(TrainingCamp trainingCamp){
        int percent = 0;
        int dayCount = trainingCamp.getDayCount();
        int finishedDays = trainingCamp.getFinishedDays();

        if(dayCount == 0 || dayCount <= finishedDays){
            percent =  100;
        }else{
            percent =  finishedDays*100/dayCount;
        }
        return percent;
    }

    private void showFinished(TrainingCamp trainingCamp){
        progressLayout.setVisibility(View.GONE);
        finishedFlag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if(view == cardRootView){
            // The cast needs the view context to be an Activity, or it throws ClassCastException.
            CourseProgressActivity.start((Activity) getViewContext(), 1, trainingCamp);
            StatisticManager.getInstance().withOperateCode(StatisticOperateCode.CLICK_COURSE).withName(trainingCamp.getDefaultName()).commit();
        }
    }
}
