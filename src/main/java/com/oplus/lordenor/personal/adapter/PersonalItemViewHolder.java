/*
 * Ties a RecyclerView row to a CardContainer. At construction the container inflates the row's
 * root view into the parent, and bindItems passes each data list to that same container.
 */
package com.oplus.lordenor.personal.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PersonalItemViewHolder extends RecyclerView.ViewHolder {
    public CardContainer adapter;

    public PersonalItemViewHolder(CardContainer adapter, ViewGroup parent){
        super(adapter.inflateRoot(parent));
        this.adapter = adapter;
    }

    public void bindItems(List data){
        adapter.bindItems(data);
    }
}
