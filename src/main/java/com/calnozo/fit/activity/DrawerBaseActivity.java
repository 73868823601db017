/*
 * Hosts every subclass screen inside a shared frame made of a title bar, a content container and a
 * left drawer. onCreate sets that frame through the superclass. It then finds the views, registers
 * a receiver for system-dialog-close broadcasts, and builds the drawer only when
 * shouldEnableDrawer allows it, which it does not by default. The overridden setContentView
 * inflates a subclass layout into the container instead of replacing the frame, so it only works
 * once onCreate has run. Title buttons, home and recent keys, drawer openings and drawer item
 * clicks all end in overridable hooks or in a listener that subclasses supply.
 */
package com.calnozo.fit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.supports.v7.appcompat.R;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calnozo.fit.adapter.DrawerAdapter;
import com.calnozo.fit.clicks.ItemClickHelper;
import com.calnozo.fit.entity.holder.DurationHolder;
import com.calnozo.fit.entity.listener.ViewPositionListener;
import com.calnozo.fit.entity.model.DrawerModel;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.receiver.SystemDialogReceiver;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.widget.BaseTitleView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DrawerBaseActivity extends AppCompatActivity implements BaseTitleView.TitleClickListener {

    private BaseTitleView titleView; //title

    private ViewGroup containerLayout; //middle

    // Drawer
    private DrawerLayout drawerLayout;
    private RecyclerView drawerRecycler;
    private DrawerAdapter drawerAdapter;

    /**
     * Created and registered at most once, during onCreate, and unregistered in onDestroy; it
     * stays null until then.
     */
    private SystemDialogReceiver systemDialogReceiver;

    //data
    private boolean drawerOpen = false; //whether drawer is opened or not
    //set when the drawer is opened from code, consumed on the next open
    private boolean pendingRefresh = false;

    //callback
    private ViewPositionListener itemClickListener;

    public DrawerBaseActivity getSelf() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls AppCompatActivity's setContentView directly, because this class's own override
        // would inflate into containerLayout, which findViews has not looked up yet.
        super.setContentView(R.id.middle);

        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Redirects subclass layouts into the container, so a subclass must call this after
        // super.onCreate; before that, containerLayout is still null.
        setContentLayout(layoutResID);
    }

    /**
     * findViews must run first, since the drawer setup relies on the views it finds.
     */
    private void initViews() {
        findViews();
        initSystemReceiver();
        initDrawer();
    }

    private void findViews() {
        //title
        titleView = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.base_title_view);
        titleView.setClickListener(this);

        //middle
        containerLayout = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.rl_activity_container);

        // Drawer
        drawerLayout = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.drawer_layout);
        drawerRecycler = findViewById(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.id.drawer_recycler_view);
    }

    private void initDrawer() {
        setupDrawer();
    }

    private void setupDrawer() {
        // Subclasses that keep the default false get a drawer locked closed, and drawerAdapter
        // stays null, so setDrawerRedPoint does nothing for them.
        if (!shouldEnableDrawer()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        }

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.setStatusBarBackground(R.style.TextAppearance_AppCompat_Small);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // pendingRefresh is true only when openDrawer started this opening; a swipe by the
                // user passes false. It is cleared right after, so the flag affects a single
                // opening.
                refreshOnDrawerOpen(pendingRefresh);
                pendingRefresh = false;
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        drawerRecycler.setLayoutManager(new LinearLayoutManager(this));
        drawerAdapter = new DrawerAdapter();
        drawerAdapter.setData(createDrawerItems());
        drawerRecycler.setAdapter(drawerAdapter);
        // The helper turns touches on the recycler into item positions; a click is forwarded to
        // itemClickListener only if a subclass has set one, otherwise it is dropped.
        ItemClickHelper itemHelper = new ItemClickHelper(drawerRecycler, drawerAdapter);
        itemHelper.setOnItemClickListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, position);
                }
            }
        });
        drawerAdapter.setItemClickHelper(itemHelper);

        // The reminder row, at position 0, shows its red point until the stored reminder-click
        // flag is true; with no stored value the flag reads false, so the point shows. Rows 1 and
        // 2 are always hidden here.
        boolean reminderClicked = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE).getBoolean("sp_drawer_reminider_click", false);
        setDrawerRedPoint(0, reminderClicked ? View.GONE : View.VISIBLE);
        setDrawerRedPoint(1, View.GONE);
        setDrawerRedPoint(2, View.GONE);
    }

    private List<DrawerModel> createDrawerItems() {
        // Order matters: setupDrawer and subclasses address rows by index, with 0 as reminder, 1
        // as feedback and 2 as setting.
        List<DrawerModel> drawerModels = new ArrayList<>();
        DrawerModel reminderItem = new DrawerModel();
        reminderItem.setItemStrRes(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.drawer_menu_reminder);
        reminderItem.setItemIconRes(R.style.Base_Widget_AppCompat_SeekBar_Discrete);
        reminderItem.setRedPointShow(false);
        drawerModels.add(reminderItem);

        DrawerModel feedbackItem = new DrawerModel();
        feedbackItem.setItemStrRes(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.drawer_menu_feedback);
        feedbackItem.setItemIconRes(R.style.Base_Widget_AppCompat_SearchView_ActionBar);
        feedbackItem.setRedPointShow(false);
        drawerModels.add(feedbackItem);

        DrawerModel settingItem = new DrawerModel();
        settingItem.setItemStrRes(com.homeworkout.loseweight.butt.absworkout.fitness.workout.R.string.drawer_menu_setting);
        settingItem.setItemIconRes(R.style.Base_Widget_AppCompat_Toolbar);
        settingItem.setRedPointShow(false);
        drawerModels.add(settingItem);

        return drawerModels;
    }

    /**
     * Follows only the opened and closed callbacks, so it stays false while the drawer is sliding,
     * until it is fully open.
     */
    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    /**
     * Positions outside the list are ignored. Any visibility other than View.VISIBLE, INVISIBLE
     * included, hides the point.
     */
    public void setDrawerRedPoint(int position, int visibility) {
        // A null adapter means setupDrawer returned early; an empty or shorter list is skipped as
        // well. Any change redraws the whole list through notifyDataSetChanged.
        if (drawerAdapter != null) {
            List<DrawerModel> models = drawerAdapter.getData();
            if (!ListUtils.isEmpty(models) && models.size() > position) {
                DrawerModel model = models.get(position);
                model.setRedPointShow(visibility == View.VISIBLE);
                drawerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hook for subclasses; the argument tells whether this opening came from openDrawer.
     */
    protected void refreshOnDrawerOpen(boolean pendingRefresh) {

    }

    protected void setItemClickListener(ViewPositionListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Read once during onCreate, so an override cannot depend on state that a subclass sets after
     * super.onCreate.
     */
    protected boolean shouldEnableDrawer() {
        return false;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public void openDrawer() {
        // Set before opening so that onDrawerOpened can pass it on to refreshOnDrawerOpen.
        pendingRefresh = true;
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public BaseTitleView getTitleView() {
        return titleView;
    }

    protected void onFirstAction() {}

    protected void onBackAction() {
        finish();
    }

    protected void onThirdAction() {

    }

    /**
     * Initialize the system close dialog receiver
     */
    private void initSystemReceiver() {
        registerSystemReceiver();
    }

    /**
     * Register the system close dialog receiver
     */
    private void registerSystemReceiver() {
        // The null check keeps a second call from registering the same receiver twice.
        if (systemDialogReceiver == null) {
            systemDialogReceiver = new SystemDialogReceiver();
            systemDialogReceiver.setCallback(new SystemDialogReceiver.ReceiverCallback() {
                @Override
                public void onSystemKey(int type) {
                    // Type 1 goes to the home hook and type 2 to the recent-apps hook; any other
                    // type is ignored.
                    if (type == 1) {
                        onHomeKeyPressed();
                    } else if (type == 2) {
                        onRecentKeyPressed();
                    }
                }
            });
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(systemDialogReceiver, filter);
        }
    }

    /**
     * Unregister the system close dialog receiver
     */
    private void unregisterSystemReceiver() {
        if (systemDialogReceiver != null) {
            // Runs only if registration happened; the field is not cleared afterwards.
            unregisterReceiver(systemDialogReceiver);
        }
    }

    protected void onHomeKeyPressed() {

    }

    protected void onRecentKeyPressed() {

    }

    private void setContentLayout(int id) {
        // Removing the earlier children lets a repeated call replace the content instead of
        // stacking it.
        containerLayout.removeAllViews();
        // Inflated without a parent, so the root's own layout parameters are dropped and the
        // params below always stretch the view to fill the container.
        View contentView = LayoutInflater.from(this).inflate(id, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerLayout.addView(contentView, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSystemReceiver();
    }

    @Override
    public void onTitleButtonClick(int type) {
        // Values 1, 2 and 3 map to the first, back and third actions; other values do nothing.
        if (type == 1) {
            onFirstAction();
        } else if (type == 2) {
            onBackAction();
        } else if (type == 3) {
            onThirdAction();
        }
    }

    /**
     * Must be paired with unregisterBus, or the default EventBus keeps holding a reference to this
     * activity.
     */
    protected void registerBus() {
        EventBus.getDefault().register(this);
    }

    protected void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    protected void postMessage(int msg) {
        // Wraps the int in a DurationHolder, so subscribers registered on the default bus for that
        // type receive it; for example, TrainResultActivity posts 10 when it finishes.
        DurationHolder holder = new DurationHolder(msg);
        EventBus.getDefault().post(holder);
    }
}
