/*
 * Runs the app's main screen: a ViewPager filled by createFragments with a single MainFragment,
 * inside the drawer base activity, plus routing of drawer entries to the reminder, feedback and
 * settings screens with statistic logs. Activity results and the first-action, home-key and
 * recent-key events are forwarded to the fragment at currentIndex. The base back action runs only
 * when that fragment is not its main page. On creation the activity finishes if it is not the task
 * root. Otherwise it starts TTS and the sound player, shows an ad after one second and shows the
 * reminder guide once. finish tries to consume an ad; if one was shown, it stops the home-key ad
 * listener until onStop reschedules it.
 */
package com.calnozo.fit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.supports.v7.appcompat.R;
import android.view.View;

import com.calnozo.fit.adapter.MainPagerAdapter;
import com.calnozo.fit.engine.StatisticManager;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.homekey.HomeKeyAdManager;
import com.calnozo.fit.engine.misc.SoundPlayer;
import com.calnozo.fit.engine.tts.TtsSpeaker;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.listener.ViewPositionListener;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.main.BaseFragment;
import com.calnozo.fit.main.MainFragment;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.SchedulerUtils;
import com.next.finish.event.Monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class MainActivity extends DrawerBaseActivity implements ViewPositionListener {

    private ViewPager viewPager;

    private MainPagerAdapter pagerAdapter;

    /**
     * Built by createFragments and indexed by currentIndex in every forwarding method.
     */
    private List<BaseFragment> fragments;

    /**
     * Set to 0 in initComponents and changed nowhere in this class, so each forwarded event goes
     * to the first fragment.
     */
    private int currentIndex;

    /**
     * Set by finish from AdManager.consume. The next onStop reads it and resets it.
     */
    private boolean exitAdShown = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // NEW_TASK lets this start from a context that is not an activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Monitor.startSDK(this);
        super.onCreate(savedInstanceState);
        // A non-root instance finishes without a layout or initViews. Its onDestroy also skips the
        // TTS and sound shutdown, since it never initialized them.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.id.never);
            initViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!ListUtils.isEmpty(fragments)) {
            fragments.get(currentIndex).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isTaskRoot()) {
            TtsSpeaker.getInstance().shutdown();
            SoundPlayer.getInstance().release();
        }
    }

    private void initViews() {
        findViews();
        initComponents();
        setupViewPager();
    }

    private void findViews() {
        viewPager = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.main_view_pager);
    }

    private void initComponents() {
        // tts
        TtsSpeaker.getInstance().init();
        // tone
        SoundPlayer.getInstance().prepare();
        // TTS and the sound player are set up here and released in onDestroy only by the task-root
        // instance.
        fragments = createFragments();
        currentIndex = 0;
        // After a one-second timer, delivered on the main thread, showAd is called with 4103, the
        // same value finish later passes to consume.
        Observable.timer(1L, TimeUnit.SECONDS).observeOn(SchedulerUtils.mainThread()).subscribe(new SchedulerUtils.SimpleSubscriber<Object>() {
            @Override
            public void onNext(Object obj) {
                AdManager.getInstance().showAd(MainActivity.this, 4103);
            }
        });
        // The guide starts only while the key is absent. The key is written and committed right
        // after, so the guide shows once for as long as the sp_user preferences keep it.
        if(!SpManager.open("sp_user", Context.MODE_PRIVATE).contains("show_reminder_guide")) {
            ReminderGuideActivity.start(this);
            SpManager.open("sp_user", Context.MODE_PRIVATE).putBoolean("show_reminder_guide", true).commit();
        }
    }

    private void setupViewPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the fragment count, so every page stays alive instead of
        // being recreated when paged away.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Registers this activity as the receiver of drawer item clicks, handled in onItemClick.
        setItemClickListener(this);
    }

    private List<BaseFragment> createFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new MainFragment());
        return fragments;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Each click closes the drawer first. Positions 0 to 2 open reminder, feedback and
        // settings; any other position only closes the drawer.
        closeDrawer();
        hideRedPoint(position);
        SpManager spManager = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE);

        switch (position) {
            case 0:{
                // Records that the reminder entry was visited. hideRedPoint above has already
                // hidden its red point.
                spManager.putBoolean("sp_drawer_reminider_click", true);
                // The reminder flag is committed before ReminderActivity starts. DRAWER_REMINDER
                // is logged with "2".
                spManager.commit();
                ReminderActivity.start(this);
                // =========================================【统计】==========================================
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.DRAWER_REMINDER).withParam("2").commit();
                // =========================================【统计】==========================================
            }
            break;
            case 1: {
                FeedBackActivity.start(this);
                // =========================================【统计】==========================================
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.DRAWER_FEEDBACK).withParam("2").commit();
                // =========================================【统计】==========================================
            }
            break;
            case 2: {
                SettingActivity.start(this);
                StatisticManager.getInstance().withOperateCode(StatisticOperateCode.DRAWER_SETTING).withParam("2").commit();
            }
            break;
        }
    }

    private void hideRedPoint(int position) {
        // Only position 0, the reminder entry, has a red point to hide. Other positions leave the
        // drawer's points unchanged.
        switch (position) {
            case 0:
                setDrawerRedPoint(0, View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onFirstAction() {
        // After forwarding to the current fragment, this opens the drawer and records in the
        // preferences that it has been opened.
        super.onFirstAction();
        if (!ListUtils.isEmpty(fragments)) {
            fragments.get(currentIndex).onFirstAction();
        }
        openDrawer();
        markDrawerOpened();

    }

    @Override
    protected void refreshOnDrawerOpen(boolean opened) {
        super.refreshOnDrawerOpen(opened);
        // On any drawer change, open or closed, the title's red point is hidden, and DRAWER_OPEN
        // is logged with "1" for open and "0" for closed.
        getTitleView().getRedPointIv().setVisibility(View.GONE);
        // =========================================【统计】==========================================
        StatisticManager.getInstance().withOperateCode(StatisticOperateCode.DRAWER_OPEN).withName(opened ? "1" : "0").commit();
        // =========================================【统计】==========================================
    }

    private void markDrawerOpened() {
        SpManager spManager = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE);
        // Commits only while the flag is still false, so repeat calls write nothing.
        boolean openedDrawer = spManager.getBoolean("sp_drawer_opened", false);
        if (!openedDrawer) {
            spManager.putBoolean("sp_drawer_opened", true);
            spManager.commit();
        }
    }

    @Override
    protected void onBackAction() {
        // 内容不为主页的时候再去触发。
        if (ListUtils.isEmpty(fragments) || !fragments.get(currentIndex).isMainPage()) {
            // Also taken when the fragment list is empty.
            super.onBackAction();
        }
    }

    @Override
    protected void onHomeKeyPressed() {
        super.onHomeKeyPressed();

        if (!ListUtils.isEmpty(fragments)) {
            fragments.get(currentIndex).onHomeKeyPressed();
        }
    }

    @Override
    protected void onRecentKeyPressed() {
        super.onRecentKeyPressed();

        if (!ListUtils.isEmpty(fragments)) {
            fragments.get(currentIndex).onRecentKeyPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish runs first, then consume reports whether the ad for 4103 was shown. When it
        // was, the home-key ad listener stops.
        exitAdShown = AdManager.getInstance().consume(this, 4103);
        if (exitAdShown) {
            HomeKeyAdManager.getInstance().stopListening();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the onStop after a finish that consumed an ad restarts the home-key listener. The
        // flag is reset so the restart happens once.
        if (exitAdShown) {
            exitAdShown = false;
            HomeKeyAdManager.getInstance().scheduleRestart();
        }

    }

    @Override
    protected boolean shouldEnableDrawer() {
        // Turns the drawer on for this screen, which the drawer clicks and red-point handling
        // depend on.
        return true;
    }
}
