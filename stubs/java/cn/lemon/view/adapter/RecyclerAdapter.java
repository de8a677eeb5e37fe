// Plain stand-in for the lemon RefreshRecyclerView library, written for this project (not the maker's code).
// Items are followed by one footer row showing the load-more state.
package cn.lemon.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int FOOTER_TYPE = -0x4c454d;
    private static final int IDLE = 0, LOADING = 1, NO_MORE = 2;
    protected Context context;
    private final List<T> data = new ArrayList<T>();
    private int footerState = IDLE;

    public RecyclerAdapter() {
    }

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder<T> onCreateBaseViewHolder(ViewGroup parent, int viewType);

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) data.addAll(items);
        if (footerState == LOADING) footerState = IDLE;
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return data.size();
    }

    /** Footer state, driven by RefreshRecyclerView. */
    public boolean isLoading() {
        return footerState == LOADING;
    }

    public boolean isNoMore() {
        return footerState == NO_MORE;
    }

    public void showLoading() {
        setFooterState(LOADING);
    }

    public void showNoMore() {
        setFooterState(NO_MORE);
    }

    public void resetFooter() {
        setFooterState(IDLE);
    }

    private void setFooterState(int state) {
        if (footerState == state) return;
        footerState = state;
        notifyItemChanged(data.size());
    }

    @Override
    public int getItemCount() {
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? FOOTER_TYPE : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != FOOTER_TYPE) return onCreateBaseViewHolder(parent, viewType);
        TextView footer = new TextView(parent.getContext());
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position == data.size()) {
            ((TextView) holder.itemView).setText(footerState == LOADING ? "Loading..."
                    : footerState == NO_MORE ? "No more" : "");
            return;
        }
        holder.setData(data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < data.size()) holder.onItemViewClick(data.get(pos));
            }
        });
    }
}
