/*
 * Retrofit declaration of four JSON POST endpoints, each taking a raw request body and returning
 * an RxJava Observable of a BaseModel that wraps a VideoModel list.
 */
package com.cyteto.chinamovie.net;

import com.cyteto.chinamovie.Model.BaseModel;
import com.cyteto.chinamovie.Model.VideoModel;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Paths are relative and resolve against the base URL of the Retrofit instance that creates this
 * interface. The view-count call is also declared with the list reply type.
 */
public interface RequestApi {
	//get video list
	@Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
	@POST("channel/video.do")
	Observable<BaseModel<List<VideoModel>>> getVideoInfos(@Body RequestBody body);

	//get recommend video list
	@Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
	@POST("channel/recomment.do")
	Observable<BaseModel<List<VideoModel>>> getRecommendInfos(@Body RequestBody body);
	
	//get search video list
	@Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
	@POST("channel/search.do")
	Observable<BaseModel<List<VideoModel>>> getSearchInfos(@Body RequestBody body);

	//send Video ViewCount
	@Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
	@POST("channel/viewCount.do")
	Observable<BaseModel<List<VideoModel>>> getVideoViewCountInfos(@Body RequestBody body);

}
