package com.cyteto.chinamovie.net;

/**
 * Receives a parsed reply tagged with the request's httpFlag, or onErr when the call failed.
 */
public interface RtResultCallbackListener {
	void onCompleted(Object been, int httpFlag);

	void onErr();
}
