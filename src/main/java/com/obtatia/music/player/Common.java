/*
 * Sets up process-wide state when the app starts: crash reporting, a static application context,
 * permission helpers, and one banner ad view that is built and loaded once. addAdView moves that
 * single banner into whatever layout asks for it, so it must only be called after onCreate has
 * assigned adView.
 */
package com.obtatia.music.player;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obtatia.music.player.permissions.PermissionUtils;

import io.fabric.sdk.android.Fabric;

public class Common extends Application{

    public static Context appContext;

    /**
     * One shared banner for the whole process; it can only sit in one parent at a time.
     */
    public static AdView adView;

    public static void addAdView(LinearLayout adLayout) {
        // The banner is shared, so detach it from its previous parent first
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adLayout.addView(adView);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        appContext = getApplicationContext();

        PermissionUtils.initialize(this);

        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static Context getAppContext() {
        return appContext;
    }

}
