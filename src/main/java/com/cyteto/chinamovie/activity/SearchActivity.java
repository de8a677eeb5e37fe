/*
 * Runs the keyword search screen. search() resets the cursor and the list, then calls getData,
 * which asks ReqParamsJSONUtils for a page when the network is up. The reply comes back through
 * onCompleted or onErr, because this activity is the RtResultCallbackListener. Pull-to-refresh
 * repeats the search, while load-more calls getData directly with the minId saved from the last
 * reply. onCompleted uses minId to tell whether a reply is the first page, and stops paging when a
 * page is short or missing.
 */
package com.cyteto.chinamovie.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppToast;
import com.cyteto.chinamovie.Model.BaseModel;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.adapter.CardRecordAdapter;
import com.cyteto.chinamovie.net.ReqParamsJSONUtils;
import com.cyteto.chinamovie.net.RtResultCallbackListener;

import java.util.List;

/**
 * Searches the videos by keyword, 20 a page; the end of the list loads the next page by minId.
 */
public class SearchActivity extends BaseActivity implements RtResultCallbackListener {
    /**
     * Sent with each request and handed back to onCompleted, which does not check it.
     */
    private static final int HTTP_FLAG = 1003;

    private EditText search_et;
    private TextView nodata_tv;
    private RefreshRecyclerView mRecyclerView;
    private CardRecordAdapter mAdapter;
    /**
     * The trimmed keyword of the last search. Load-more reuses it, so editing the box without
     * searching does not change the next page's query.
     */
    private String keyword = "";
    /**
     * Paging cursor: 0 for the first page, then the minId of the last reply.
     */
    private int minId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        findViewById(R.id.im_titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nodata_tv = findViewById(R.id.nodata_tv);
        search_et = findViewById(R.id.search_et);
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        mAdapter = new CardRecordAdapter(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshAction(new Action() {
            // Refresh restarts from the first page, because search() rereads the box and clears
            // the list.
            @Override
            public void onAction() {
                search();
            }
        });
        mRecyclerView.setLoadMoreAction(new Action() {
            // Load-more resets nothing, so it fetches the page after minId for the stored keyword.
            @Override
            public void onAction() {
                getData();
            }
        });
    }

    /**
     * Starts a new search from the first page with the keyword in the box.
     */
    private void search() {
        keyword = search_et.getText().toString().trim();
        // Resetting minId makes onCompleted treat the coming reply as the first page.
        minId = 0;
        mAdapter.clear();
        nodata_tv.setVisibility(View.GONE);
        // An empty keyword sends no request; the list stays empty and the no-data text stays
        // hidden.
        if ("".equals(keyword)) {
            mRecyclerView.dismissSwipeRefresh();
            return;
        }
        mRecyclerView.showSwipeRefresh();
        getData();
    }

    private void getData() {
        if (Ap.isNetworkConnected()) {
            // app_id is a string resource parsed as an int; a non-numeric value throws
            // NumberFormatException here.
            int app_id = Integer.parseInt(getString(R.string.app_id));
            ReqParamsJSONUtils.getmReqParamsInstance().getSearchVideoList(app_id, keyword, minId, HTTP_FLAG, this);
        } else {
            // With no network the spinner stops and a toast shows; no callback follows.
            mRecyclerView.dismissSwipeRefresh();
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    @Override
    public void onCompleted(Object been, int httpFlag) {
        BaseModel<List<VideoModel>> base = (BaseModel<List<VideoModel>>) been;
        List<VideoModel> list = base.getList();
        // Read before minId is updated below, so it describes the request that produced this
        // reply: it is true only for a page fetched with minId 0.
        boolean firstPage = minId == 0;
        mRecyclerView.dismissSwipeRefresh();
        if (list != null) {
            mAdapter.addAll(list);
            // A null list leaves minId unchanged, so another load-more would ask for the same page
            // again.
            minId = base.getMinId();
        }
        // For example, a first search that returns [] shows the no-data text, while an empty later
        // page does not.
        if (firstPage && (list == null || list.isEmpty())) {
            nodata_tv.setVisibility(View.VISIBLE);
        }
        // 20 is the page size sent in the request, so a shorter page is the last one.
        if (list == null || list.size() < 20) {
            mRecyclerView.showNoMore();
        }
    }

    @Override
    public void onErr() {
        // A failure leaves minId unchanged, so a later load-more asks for the same page.
        mRecyclerView.dismissSwipeRefresh();
        mRecyclerView.showNoMore1();
    }
}
