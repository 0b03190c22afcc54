// Stand-in for the section-header row holder of a sectioned-list library that no registry serves: a plain
// RecyclerView.ViewHolder, as the holders that extend it need.
package com.b.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class d extends RecyclerView.ViewHolder {

    public d(View itemView) {
        super(itemView);
    }
}
