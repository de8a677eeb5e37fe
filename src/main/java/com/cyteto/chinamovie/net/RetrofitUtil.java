/*
 * A lazily created, synchronized singleton. getRetrofit builds a new Retrofit for the given base
 * URL on every call, with Gson parsing and RxJava Observable return types, and caches nothing.
 */
package com.cyteto.chinamovie.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit instances that parse JSON with Gson and return RxJava Observables.
 */
public class RetrofitUtil {
	private static RetrofitUtil mInstance;

	public static synchronized RetrofitUtil getInstance() {
		if (mInstance == null) {
			mInstance = new RetrofitUtil();
		}
		return mInstance;
	}

	public Retrofit getRetrofit(String baseUrl) {
		return new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
	}
}
