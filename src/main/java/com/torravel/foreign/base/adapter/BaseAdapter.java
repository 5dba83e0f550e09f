/*
 * Base RecyclerView adapter. Subclasses give the layout id, a holder factory and a bind step,
 * while this class keeps the list, inflates rows and sends row clicks to one OnItemClickListener.
 * Holders must extend the inner ViewHolder, which makes the adapter each row's click listener and
 * binds ButterKnife views.
 */
package com.torravel.foreign.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.torravel.foreign.base.view.OnItemClickListener;

import java.util.List;

public abstract class BaseAdapter<T,VH extends BaseAdapter.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    protected List<T> items;

    public OnItemClickListener<T> listener;

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = items.get(position);
        // The tag carries the position to onClick. It is rewritten on each bind, so a recycled
        // view reports its current row.
        holder.itemView.setTag(position);
        bindViewHolder(holder,item);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(createItemView(parent));
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        if(listener!=null&&v.getTag()!=null){
            int position = (int)v.getTag();
            // A position past the end of the list, for example after the list shrank, yields a
            // null item.
            T item = position < items.size() ? items.get(position) : null;
            listener.onItemClick(position,item);
        }
    }

    protected abstract VH createViewHolder(View view);

    protected View createItemView(ViewGroup parent) {
        // A layout id of 0 gives an empty View.
        return getItemLayoutId() != 0 ? LayoutInflater.from(parent.getContext())
                .inflate(getItemLayoutId(), parent, false) : new View(parent.getContext());
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindViewHolder(VH holder,T item);

    public abstract class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(BaseAdapter.this);
            ButterKnife.bind(this,itemView);
        }
    }
}
