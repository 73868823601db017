/*
 * Builds the title bar from its layout. Once the bar is attached, it picks between the menu and
 * back icons by walking up the view tree for a left drawer that is unlocked. Both clickable areas
 * report through one listener as a type code. The left button's code is worked out again on every
 * click, so a lock change made after attaching changes what the click reports but not the icon
 * shown.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.entity.prefs.SpManager;
import com.homeworkout.loseweight.butt.absworkout.fitness.workout.R;

/**
 * Title bar of every screen: a left button with its red point and the title, and a text on the
 * right. On a screen whose drawer is unlocked the left button is the menu (type 1, the screen's
 * first action) and its red point shows until the drawer has been opened once; elsewhere it is
 * the back arrow (type 2). The right text reports type 3.
 */
public class BaseTitleView extends RelativeLayout implements View.OnClickListener {

    public interface TitleClickListener {
        void onTitleButtonClick(int type);
    }

    private View leftLayout;
    private ImageView leftBackIv;
    private ImageView redPointIv;
    private TextView titleTv;
    private TextView rightTv;

    private TitleClickListener clickListener;

    public BaseTitleView(Context context) {
        this(context, null);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the lookups below find them. The ids must exist in base_title_view, or the listener
        // calls just after fail on null.
        LayoutInflater.from(context).inflate(R.layout.base_title_view, this, true);
        leftLayout = findViewById(R.id.layout_title_left);
        leftBackIv = findViewById(R.id.iv_title_left);
        redPointIv = findViewById(R.id.iv_title_red_point);
        titleTv = findViewById(R.id.tv_title_content);
        rightTv = findViewById(R.id.tv_title_right);
        // Only the left area and the right text take clicks; the title text reports nothing.
        leftLayout.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The host has set up its drawer by now.
        if (hasDrawer()) {
            leftBackIv.setImageResource(R.drawable.ic_title_menu);
            // The flag defaults to false, so with nothing stored yet the red point shows.
            boolean drawerOpened = SpManager.open("sp_workout_file_name", Context.MODE_PRIVATE).getBoolean("sp_drawer_opened", false);
            // This view sets the point only on attach; callers can still change it through
            // getRedPointIv.
            redPointIv.setVisibility(drawerOpened ? View.GONE : View.VISIBLE);
        } else {
            leftBackIv.setImageResource(R.drawable.ic_title_back);
            redPointIv.setVisibility(View.GONE);
        }
    }

    private boolean hasDrawer() {
        ViewParent parent = getParent();
        // Climbs through any number of wrapping parents until it reaches a DrawerLayout or runs
        // out of parents; a bar outside any drawer gets the back arrow.
        while (parent != null && !(parent instanceof DrawerLayout)) {
            parent = parent.getParent();
        }
        // A drawer that exists but is locked (open, closed or undefined) on the left edge counts
        // the same as no drawer.
        return parent != null
                && ((DrawerLayout) parent).getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is dropped.
        if (clickListener == null) {
            return;
        }
        if (v == leftLayout) {
            clickListener.onTitleButtonClick(hasDrawer() ? 1 : 2);
        } else if (v == rightTv) {
            clickListener.onTitleButtonClick(3);
        }
    }

    public void setClickListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A host may change these views, but onAttachedToWindow overwrites the icon and the point's
     * visibility on each attach.
     */
    public ImageView getLeftBackIv() {
        return leftBackIv;
    }

    public ImageView getRedPointIv() {
        return redPointIv;
    }

    public void setTitleContent(int resId) {
        titleTv.setText(resId);
    }

    public void setTitleContent(String title) {
        titleTv.setText(title);
    }

    /**
     * TextViewCompat applies the style on older API levels as well, where TextView has no
     * setTextAppearance(int).
     */
    public void setTitleTextAppearance(int styleRes) {
        TextViewCompat.setTextAppearance(titleTv, styleRes);
    }

    public void setRightContent(int resId) {
        rightTv.setText(resId);
    }

    public void setRightContent(String text) {
        rightTv.setText(text);
    }

    public void setRightTextAppearance(int styleRes) {
        TextViewCompat.setTextAppearance(rightTv, styleRes);
    }
}
