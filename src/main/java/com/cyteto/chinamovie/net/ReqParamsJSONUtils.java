/*
 * Turns request arguments into JSON strings and hands each one to the shared RtRequestHepler,
 * along with the caller's flag and callback, which are passed through unchanged. Each public
 * method builds one body for one endpoint. A JSONException is printed, and the request is still
 * sent with the fields that were put before it.
 */
package com.cyteto.chinamovie.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 请求调用接口封装
 */
public class ReqParamsJSONUtils {
	
	private static ReqParamsJSONUtils mReqParams;
	
	private ReqParamsJSONUtils() {
		
	}
	/**
	 * Creates the one instance on first use, and is synchronized so two threads calling at once
	 * cannot each create one.
	 */
	public static synchronized ReqParamsJSONUtils getmReqParamsInstance(){
		if (mReqParams == null) {
			mReqParams = new ReqParamsJSONUtils();
		}
		return mReqParams;
	}

	public void getVideoList(int appId, int type, String sort, String upOrDown, int minId, int httpFlag, RtResultCallbackListener rtResultCallbackListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appId);
			jsonObject.put("type", type);
			jsonObject.put("sort", sort);
			jsonObject.put("upOrDown", upOrDown);
			jsonObject.put("minId", minId);
			// Page size is 20. MyFragment treats a reply shorter than 20 as the last page, so the
			// two numbers must change together.
			jsonObject.put("count", 20);

			//type为0且appId为1010时，附加viewCount条件
			if ((type == 0)&&(appId==1010)) jsonObject.put("viewCount", 200);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The url argument is null here and in every method below.
		RtRequestHepler.getRequestHepler().getVideoList(jsonObject.toString(), null, httpFlag, rtResultCallbackListener);
	}
	
	public void getRecommendVideoList(int appId, int type, int httpFlag, RtResultCallbackListener rtResultCallbackListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appId);
			jsonObject.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RtRequestHepler.getRequestHepler().getRecommendList(jsonObject.toString(), null, httpFlag, rtResultCallbackListener);
	}
	
	public void getSearchVideoList(int appId, String search, int minId, int httpFlag, RtResultCallbackListener rtResultCallbackListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appId);
			jsonObject.put("search", search);
			jsonObject.put("minId", minId);
			jsonObject.put("count", 20);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RtRequestHepler.getRequestHepler().getSearchList(jsonObject.toString(), null, httpFlag, rtResultCallbackListener);
	}

	public void sendVideoViewCount(int appId, int id, int httpFlag, RtResultCallbackListener rtResultCallbackListener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appId", appId);
			jsonObject.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RtRequestHepler.getRequestHepler().sendVideoViewCount(jsonObject.toString(), null,httpFlag, rtResultCallbackListener);
	}
	
}
