package com.cyteto.chinamovie.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppToast;
import com.cyteto.chinamovie.Model.BaseModel;
import com.cyteto.chinamovie.Model.NetEvent;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.adapter.CardRecordAdapter;
import com.cyteto.chinamovie.net.ReqParamsJSONUtils;
import com.cyteto.chinamovie.net.RtResultCallbackListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/*
* fragment的生命周期
onAttach()
onCreate()
onCreateView() --- 创建加载布局
onActivityCreated()
onStart()
onResume()
    --- 正常显示
    --- 按home键放到后台
onPause()
    --- 再次回到前台
onResume()
    --- 退出fragment所属Activity
onPause()
onStop()
onDestroyView()
onDestroy()
onDetach()
* */
public class MyFragment extends Fragment implements RtResultCallbackListener {

    private View mView;
    /**
     * Tag passed with every request from here. onCompleted treats each reply as a video list page.
     */
    private static final int HTTP_FLAG = 1000;
    private RefreshRecyclerView mRecyclerView;
    /**
     * 1 until a page comes back with fewer than 20 items. onCompleted sets it back to 1 for each
     * refresh reply, and to 0 for a short page.
     */
    private int  hasMoreData = 1;
    private CardRecordAdapter mAdapter;
    private boolean isRefresh = false;
    
    private int type = 1;
    private String sort = "timedesc";      //排序方式
    private String upOrDown = "down";      //down: 下拉               up: 上拉
    /**
     * Paging cursor. It holds the minId from the last reply and is sent only on "up" loads.
     */
    private int minId = 0;                 //0:初始               非0: 最后一个ID
    
    List<VideoModel> videoList;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  //创建加载布局
        mView = inflater.inflate(R.layout.frag_content_layout, container, false);

        return mView;
    }

    /**
     * A refresh always sends minId 0, and a load-more sends the saved cursor. app_id must be a
     * numeric string resource. With no network, a toast is shown and the spinner and footer are reset
     * so that the list can load again.
     */
    private void initData() {
        //检查网络连接
        if (Ap.isNetworkConnected()){
            int app_id = Integer.parseInt(getString(R.string.app_id));
            if (isRefresh){
                ReqParamsJSONUtils.getmReqParamsInstance().getVideoList(app_id, type, sort,  upOrDown, 0, HTTP_FLAG, this);
            }else{
                ReqParamsJSONUtils.getmReqParamsInstance().getVideoList(app_id, type, sort,  upOrDown, minId, HTTP_FLAG, this);
            }
        }else{
            mRecyclerView.dismissSwipeRefresh();
            AppToast.show(getString(R.string.plzchecknet));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {                                         //所属的Activity已被创建
        super.onActivityCreated(savedInstanceState);
        // Registered here, once: a view made again for the same fragment runs this again. It is
        // unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The "type" argument must be present as an Integer; if it is missing, unboxing throws.
        type = (Integer) getArguments().get("type");
        configRecyclerView();
    }

    /**
     * Refresh asks "down" and load-more asks "up". isRefresh is kept so the reply handlers know
     * which kind of request answered.
     */
    public void getData(boolean misRefresh) {
        isRefresh = misRefresh;
        if (isRefresh){
            upOrDown = "down";
        }else{
            upOrDown = "up";
        }
        initData();
    }

    /**
     * A refresh replaces the list and scrolls to the top, and a load-more appends. If the list is
     * null, a refresh just stops the spinner and a load-more shows no-more.
     */
    private void setData(boolean misRefresh) {
        if (videoList!=null){
            if (misRefresh){
                mAdapter.clear();
                mAdapter.addAll(videoList);
                mRecyclerView.dismissSwipeRefresh();
                mRecyclerView.getRecyclerView().scrollToPosition(0);
            } else {
                mAdapter.addAll(videoList);
                if (hasMoreData==0) mRecyclerView.showNoMore();
            }
        }else{
            if (misRefresh) mRecyclerView.dismissSwipeRefresh();
            else  mRecyclerView.showNoMore();
        }
    }

    private void configRecyclerView(){
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mAdapter = new CardRecordAdapter(getActivity());
        mRecyclerView.setSwipeRefreshColors(0xFF437845, 0xFFE44F98, 0xFF2FAC21);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                getData(true);
            }
        });

        mRecyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                getData(false);
            }
        });

        // Posted so the first load runs after the view is attached, which lets the refresh spinner
        // show.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
                getData(true);
            }
        });
    }

    //在onCompleted处理请求后的响应数据
    @Override
    public void onCompleted(Object been, int httpFlag) {
        BaseModel<List<VideoModel>> base = (BaseModel<List<VideoModel>> )been;
        Log.e("onCompleted", base.toString());
        videoList = base.getList();
        minId = base.getMinId();
        // 20 is the page size sent in the request. For example, 13 items means the last page, so
        // hasMoreData becomes 0. A refresh starts from the top, so it starts with more to load.
        if (isRefresh) hasMoreData = 1;
        if ((videoList!=null)&&(videoList.size()<20)) hasMoreData = 0;
        setData(isRefresh);
    }
    
    @Override
    public void onErr() {
        Log.e("onCompleted", "網絡請求onErr");
        if (isRefresh){
            mRecyclerView.dismissSwipeRefresh();
        }else {
            if (hasMoreData==0) mRecyclerView.showNoMore1();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread on the main thread. A new sort resets the cursor, shows the
     * sort value and reloads from the top.
     */
    public void onEventMainThread(NetEvent event) {
        sort = event.getSort();
        minId = 0;
        Toast.makeText(getActivity(), sort, Toast.LENGTH_LONG).show();
    
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.showSwipeRefresh();
                getData(true);
            }
        });

    }
}
