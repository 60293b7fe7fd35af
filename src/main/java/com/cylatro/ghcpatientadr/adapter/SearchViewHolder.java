/*
 * Holds a row's search field, looked up once from the inflated view so binding code can reach it
 * without another findViewById.
 */
package com.cylatro.ghcpatientadr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cylatro.ghcpatientadr.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    public EditText searchEditText;

    public SearchViewHolder(View v) {
        super(v);
        searchEditText = (EditText) v.findViewById(R.id.search_edittext);
    }
}
