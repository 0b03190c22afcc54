package com.obtatia.music.player;

import a.a.a.a.d;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.e;
import com.obtatia.music.player.permissions.PermissionUtils;

public class Common extends Application{

    public static Context appContext;

    public static e adView;

    /**
     * Needs adView to exist, so it only works after onCreate below has run. Android creates the
     * Application before any activity, so an activity's onCreate can call this.
     */
    public static void addAdView(LinearLayout layAddMob) {
        // The banner is shared, so detach it from its previous parent first
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        layAddMob.addView(adView);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        d.a(this, new com.c.a.a_2());

        appContext = getApplicationContext();

        PermissionUtils.initialize(this);

        // One banner is built and requested once per process, then moved between screens by
        // addAdView.
        adView = new e(this);
        adView.setAdSize(com.google.android.gms.ads.d_2.g);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2().a();
        adView.a(adRequest);
    }

    public static Context getAppContext() {
        return appContext;
    }

}
