// Stand-in for the base row holder of a sectioned-list library that no registry serves: a plain
// RecyclerView.ViewHolder, as the holders that extend it need.
package com.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
