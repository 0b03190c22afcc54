// Stand-in for the ad service's banner view (an ad service is not rebuilt): an empty view that
// keeps its size, unit id and last request, and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class e extends View {

    d_2 adSize;
    String adUnitId;
    c_2 lastRequest;

    public e(Context context) {
        super(context);
    }

    public void setAdSize(d_2 size) {
        adSize = size;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public void a(c_2 request) {
        lastRequest = request;
    }

    /**
     * Nothing is ever loaded, so the banner takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
