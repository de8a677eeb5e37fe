/*
 * Contract for the four API requests; each takes the JSON body as a string, a url, an integer flag
 * and the callback that receives the reply.
 */
package com.cyteto.chinamovie.net;

/**
 *
 * 请求接口列表
 */
public interface RtRequestListener {

	 void getVideoList(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback);
	 void getRecommendList(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback);
	 void getSearchList(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback);
	 void sendVideoViewCount(String jsonStar, String url, int httpFlag, RtResultCallbackListener resultCallback);
	 
}
