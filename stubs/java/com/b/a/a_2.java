// Stand-in for the section item row holder of a sectioned-list library that no registry serves: a plain
// RecyclerView.ViewHolder, as the holders that extend it need.
package com.b.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class a_2 extends RecyclerView.ViewHolder {

    public a_2(View itemView) {
        super(itemView);
    }
}
