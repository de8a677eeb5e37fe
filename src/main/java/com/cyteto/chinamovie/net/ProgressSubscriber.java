package com.cyteto.chinamovie.net;

import android.util.Log;

import rx.Subscriber;

/**
 * Hands each reply to the listener with the request's httpFlag, and a failure to onErr.
 */
public class ProgressSubscriber<T> extends Subscriber<T> {
	private RtResultCallbackListener mListener;
	private int mHttpFlag;

	public ProgressSubscriber(RtResultCallbackListener listener, int httpFlag) {
		mListener = listener;
		mHttpFlag = httpFlag;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		Log.e("ProgressSubscriber", "request failed: " + e);
		mListener.onErr();
	}

	@Override
	public void onNext(T t) {
		mListener.onCompleted(t, mHttpFlag);
	}
}
