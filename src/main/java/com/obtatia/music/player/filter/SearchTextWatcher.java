/*
 * Turns edits in the search field into an SQL condition on the fragment and starts a reload.
 * Clearing the field resets the clause and reloads. Text of three or more characters builds a LIKE
 * condition over title, artist and album. One or two characters leave the previous search in
 * place.
 */
package com.obtatia.music.player.filter;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    final SearchFragment fragment;

    SearchTextWatcher(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s != null) {

            // Clearing the field reloads here and again in afterTextChanged, so one clear starts
            // two reloads.
            if (s.length() == 0) {
                fragment.whereClause = "";
                fragment.searchText = "";
                fragment.reloadSongs();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (fragment.searchField.getText().toString().length() == 0) {

            fragment.whereClause = "";
            fragment.searchText = "";
            fragment.reloadSongs();
        } else if (fragment.searchField.getText().toString().length() > 2) {

            String search = fragment.searchField.getText().toString();

            // Doubling single quotes keeps the text inside the SQL string literal. For example,
            // don't becomes don''t.
            if (search.contains("'"))
                search = search.replace("'", "''");

            fragment.searchText = search;

            fragment.whereClause = " title LIKE '%" + search + "%'  OR  artist LIKE '%" + search + "%'  OR  album LIKE '%" + search + "%' ";

            // With no adapter yet, SearchFilterTask would load songs but skip the update, so a
            // SongLoadTask is started instead to build the adapter.
            if (fragment.adapter != null) {
                fragment.reloadSongs();
            } else {
                fragment.new SongLoadTask().execute("");
            }
        }
    }

}
