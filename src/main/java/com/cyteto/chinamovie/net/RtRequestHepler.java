/*
 * Sends the JSON strings built by ReqParamsJSONUtils to the video API. One instance, created on
 * first use, builds a Retrofit client and a RequestApi from it. Each method wraps the string as a
 * UTF-8 JSON body, calls the matching endpoint and subscribes a ProgressSubscriber that carries
 * the caller's callback and flag. Network work runs on the IO scheduler, and results arrive on the
 * Android main thread.
 */
package com.cyteto.chinamovie.net;

import android.util.Log;

import com.cyteto.chinamovie.Model.BaseModel;
import com.cyteto.chinamovie.Model.VideoModel;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RtRequestHepler implements RtRequestListener {

	private RequestApi requestApi;
	/**
	 * Held as the interface type, so callers see only the four request methods.
	 */
	private static  RtRequestListener mRequest;


	private RtRequestHepler() {
		Retrofit retrofit = RetrofitUtil.getInstance().getRetrofit("http://video-api.example/web/");
		requestApi = retrofit.create(RequestApi.class);
	}
	
	/**
	 * Returns the shared instance; the constructor runs once, so the Retrofit client and
	 * RequestApi are built once.
	 */
	public synchronized static RtRequestListener getRequestHepler(){
		if(mRequest==null){
			mRequest= new RtRequestHepler();
		}
		return mRequest;
	}


	/**
	 * Exceptions thrown while building or subscribing are only logged, and the callback is not
	 * called from here in that case.
	 */
	@Override
	public synchronized void getVideoList(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback) {
		try {
			RequestBody requestBody = buildRequestBody(jsonStar);
			Observable<BaseModel<List<VideoModel>>> videoInfos = requestApi.getVideoInfos(requestBody);
			getRxAndroidConfig(videoInfos,new ProgressSubscriber<>(resultCallback, httpFlag));
		} catch (Exception e) {
			Log.e("LOG",e.getMessage());
		}
	}
	
	@Override
	public void getRecommendList(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback) {
		try {
			RequestBody requestBody = buildRequestBody(jsonStar);
			Observable<BaseModel<List<VideoModel>>> videoInfos = requestApi.getRecommendInfos(requestBody);
			getRxAndroidConfig(videoInfos,new ProgressSubscriber<>(resultCallback, httpFlag));
		} catch (Exception e) {
			Log.e("LOG",e.getMessage());
		}
	}
	
	@Override
	public void getSearchList(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback) {
		try {
			RequestBody requestBody = buildRequestBody(jsonStar);
			Observable<BaseModel<List<VideoModel>>> videoInfos = requestApi.getSearchInfos(requestBody);
			getRxAndroidConfig(videoInfos,new ProgressSubscriber<>(resultCallback, httpFlag));
		} catch (Exception e) {
			Log.e("LOG",e.getMessage());
		}
	}

	@Override
	public void sendVideoViewCount(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback) {
		try {
			RequestBody requestBody = buildRequestBody(jsonStar);
			Observable<BaseModel<List<VideoModel>>> videoInfos = requestApi.getVideoViewCountInfos(requestBody);
			getRxAndroidConfig(videoInfos,new ProgressSubscriber<>(resultCallback, httpFlag));
		} catch (Exception e) {
			Log.e("LOG",e.getMessage());
		}
	}
	
	
	/**
	 * 构建请求体
	 */
	private RequestBody buildRequestBody(String jsonStar){
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),jsonStar);
	}


	/**
	 * 对网络接口返回的Observable进行封装；便于复用
	 *
	 * @param observable
	 * @param subscriber
	 */
	public  <T>void getRxAndroidConfig(Observable<T> observable, Subscriber<T> subscriber) {
		// subscribeOn moves the request to an IO thread, observeOn delivers results on the main
		// thread so the subscriber can touch views, and unsubscribing also happens on IO.
		observable.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe( subscriber);
	}
	
}
