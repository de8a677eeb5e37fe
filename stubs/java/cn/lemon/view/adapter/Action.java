// Plain stand-in for the lemon RefreshRecyclerView library, written for this project (not the maker's code).
package cn.lemon.view.adapter;

public interface Action {
    void onAction();
}
