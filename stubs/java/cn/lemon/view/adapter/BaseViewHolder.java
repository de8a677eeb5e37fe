// Plain stand-in for the lemon RefreshRecyclerView library, written for this project (not the maker's code).
package cn.lemon.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }

    /** Called when an item is bound; override to fill the views. */
    public void setData(T data) {
    }

    /** Called when the item view is clicked; override to react. */
    public void onItemViewClick(T data) {
    }
}
