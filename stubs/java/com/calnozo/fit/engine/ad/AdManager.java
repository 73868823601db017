/*
 * Stand-in for the ad network behind the app's AdManager (no ad network is served here): loading
 * succeeds at once and showing shows a plain placeholder. See the class comment.
 */
package com.calnozo.fit.engine.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calnozo.fit.entity.AdConstants;
import com.calnozo.fit.entity.holder.IndexHolder;
import com.calnozo.fit.utils.LogUtil;
import com.calnozo.fit.utils.ScreenUtils;
import com.calnozo.fit.widget.ad.CommonAdView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's ads by id (0x1000 + status, see AdConstants). No ad network is served here, so this
 * stands in for one: loading an ad succeeds at once and is announced with an IndexHolder carrying
 * its id on EventBus; showing one shows a plain placeholder (a CommonAdView in a dialog over the
 * calling screen, closed by a tap or back), once until consume is asked about that id; consume says
 * whether one was shown. A screen that is finishing or destroyed gets none (a delayed show can
 * come after it has gone).
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private static final AdManager INSTANCE = new AdManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> shown = new HashSet<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private AdManager() {
    }

    public void loadAd(Context context, int adId) {
        LogUtil.log(TAG, "loaded " + adId + " " + AdConstants.getStatusName(adId));
        IndexHolder holder = new IndexHolder();
        holder.setValue(adId);
        EventBus.getDefault().post(holder);
    }

    public void showAd(final Context context, final int adId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAd(context, adId);
                }
            });
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || shown.contains(adId)) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonAdView adView = new CommonAdView(activity);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(adView, new ViewGroup.LayoutParams(ScreenUtils.dpToPx(300), ScreenUtils.dpToPx(250)));
        dialog.show();
        shown.add(adId);
        LogUtil.log(TAG, "shown " + adId + " " + AdConstants.getStatusName(adId));
    }

    public boolean consume(Context context, int adId) {
        return shown.remove(adId);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
