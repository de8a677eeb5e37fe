/*
 * Shows one video, passed as a serialized VideoModel in the "model" intent extra, in an embedded
 * YouTube player, with recommended videos and user comments below it. onCreate reads the model and
 * starts player initialization. It also starts two loads: recommendations through
 * ReqParamsJSONUtils, answered in onCompleted, and comments through a worker thread whose JSON
 * reply is posted to MessageHandler on the main looper. When the player is ready it loads the
 * video and reports a view, while fslistener, onConfigurationChanged and onBackPressed share
 * isFullScreen and orientation to switch between the portrait page and a fullscreen landscape
 * player. Leaving the screen bumps a shared ad counter, may show an interstitial and opens
 * MainActivity.
 */
package com.cyteto.chinamovie.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteto.adnew.newAd.AdNew;
import com.cyteto.adnew.utils.EventUtil;
import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppPreferences;
import com.cyteto.chinamovie.Application.AppToast;
import com.cyteto.chinamovie.Dialog.WaitingDialog;
import com.cyteto.chinamovie.Model.BaseModel;
import com.cyteto.chinamovie.Model.CommentModel;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.enums.Orientation;
import com.cyteto.chinamovie.net.ReqParamsJSONUtils;
import com.cyteto.chinamovie.net.RtResultCallbackListener;
import com.cyteto.chinamovie.utils.CountUtil;
import com.cyteto.chinamovie.utils.DensityUtil;
import com.cyteto.chinamovie.utils.TimeUtil;
import com.cyteto.hindilibrary.Constant;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetail extends YouTubeBaseActivity implements YouTubePlayer
		.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener, RtResultCallbackListener {

	/**
	 * Request code for the player's error dialog; onActivityResult matches it to retry
	 * initialization.
	 */
	private static final int RECOVERY_REQUEST = 1;

	/**
	 * HTTP_FLAG tags the recommendation request and HTTP_FLAG_VIEW_COUNT tags the view-count request.
	 */
	private static final int HTTP_FLAG = 1001;
	private static final int HTTP_FLAG_VIEW_COUNT = 1002;

	/**
	 * Log tag for the ad-counter lines written by showBackAd.
	 */
	private static String tagAd_adCount = "Ad_adCount";

	ImageButton im_titlebar_left;
	Button share_iv;
	ImageView sourceswitch_iv, fav_iv, comment_iv;
	TextView name_tv, viewcount_tv, source_tv, time_tv, sugg_tv, commentcount_tv, nodata_tv, comm_tv;
	LinearLayout videos_ll, source_ll;
	/**
	 * Replaced wholesale by onCompleted with the server's list, but appended to by MessageHandler
	 * case 1.
	 */
	List<VideoModel> recomList = new ArrayList<VideoModel>();
	/**
	 * Only grows: MessageHandler appends each loaded comment and each comment the user submits,
	 * and its size is what both comment-count labels show.
	 */
	List<CommentModel> commList = new ArrayList<CommentModel>();

	WaitingDialog waitingDialog;
	private Handler messageHandler;
	YouTubePlayer vplayer;

	EditText comment_et;
	Button submit_btn;
	private ScrollView sc;
	ImageView avatar_iv;

	private Animation mExpandAnimation;
	private CardView id_cardview;

	private LinearLayout ll_rate;
	private Button btn_rate;

	private RelativeLayout rl_youtubep;
	private LinearLayout headll;

	/**
	 * Below Gingerbread the fixed portrait constant is used; from Gingerbread on, the sensor
	 * variant lets the device turn either way up while staying portrait. fslistener requests this
	 * when fullscreen ends.
	 */
	@SuppressLint("InlinedApi") private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? ActivityInfo
			.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	/**
	 * Same choice as PORTRAIT_ORIENTATION for landscape, requested by fslistener when fullscreen
	 * starts.
	 */
	@SuppressLint("InlinedApi") private static final int LANDSCAPE_ORIENTATION = Build.VERSION.SDK_INT <
			Build.VERSION_CODES.GINGERBREAD ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

	/**
	 * Fullscreen policy; onCreate sets it to ONLY_PORTRAIT, and onInitializationSuccess,
	 * fslistener and onConfigurationChanged each switch on it.
	 */
	private Orientation orientation;

	private YouTubePlayerView youTubeView;

	/**
	 * True while source_ll is expanded; flipped by the sourceswitch_iv click handler together with
	 * the arrow icon.
	 */
	private boolean sourceIsOpen = false;

	/**
	 * Written by fslistener on every fullscreen change and cleared by onBackPressed when Back
	 * leaves fullscreen.
	 */
	private boolean isFullScreen = false;

	/**
	 * The video shown on this screen; set by getIntentParams before any other code reads it.
	 */
	VideoModel model;

	/**
	 * getIntentParams runs first because the title, view count, favourite icon, both loads and
	 * every click handler read model.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntentParams();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videodetail);

		waitingDialog = new WaitingDialog(this);
		Log.e("oncreate", "fs=======" + isFullScreen);
		youTubeView = findViewById(R.id.youtube_view);
		// The player reports back through onInitializationSuccess or onInitializationFailure, the
		// OnInitializedListener methods this class implements.
		youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);

		im_titlebar_left = findViewById(R.id.im_titlebar_left);
		im_titlebar_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The leave event is counted before showBackAd reads the counter: with the counter
				// at 4 this makes it 5, and 5 % 2 = 1 shows the interstitial.
				Ap.setAdCount(Ap.getAdCount() + 1);
				showBackAd();
				finish();
			}
		});

		time_tv = findViewById(R.id.time_tv);
		name_tv = findViewById(R.id.name_tv);
		viewcount_tv = findViewById(R.id.viewcount_tv);
		sourceswitch_iv = findViewById(R.id.sourceswitch_iv);
		source_ll = findViewById(R.id.source_ll);
		source_tv = findViewById(R.id.source_tv);
		share_iv = findViewById(R.id.share_iv);
		fav_iv = findViewById(R.id.fav_iv);
		comment_iv = findViewById(R.id.comment_iv);
		commentcount_tv = findViewById(R.id.commentcount_tv);
		sugg_tv = findViewById(R.id.sugg_tv);
		videos_ll = findViewById(R.id.videos_ll);
		nodata_tv = findViewById(R.id.nodata_tv);
		avatar_iv = findViewById(R.id.avatar_iv);

		comment_et = findViewById(R.id.comment_et);
		submit_btn = findViewById(R.id.submit_btn);

		comm_tv = findViewById(R.id.comm_tv);

		sc = findViewById(R.id.sc);

		rl_youtubep = findViewById(R.id.rl_youtubep);
		headll = findViewById(R.id.headll);

		comment_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit is shown only while the box holds text; when MessageHandler case 3 clears
				// the box after a successful post, this fires again and hides it.
				if ("".equals(comment_et.getText().toString())) {
					submit_btn.setVisibility(View.GONE);
				} else {
					submit_btn.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while logged out does nothing; submitComment is reached only with a
				// logged-in user.
				if (AppPreferences.loadUserIsLogin()) {
					submitComment();
				}
			}
		});

		// An empty stored avatar leaves avatar_iv with its layout image.
		if (!"".equals(AppPreferences.loadUserAvatar())) {
			Glide.with(this).load(AppPreferences.loadUserAvatar()).into(avatar_iv);
		}
		// Titles are decoded from HTML entities, so &amp; shows as &.
		name_tv.setText(StringEscapeUtils.unescapeHtml(model.getVideoTitle()));
		viewcount_tv.setText(CountUtil.getCountString(model.getViewCount()) + " view");

		sourceswitch_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inverts sourceIsOpen and shows or hides source_ll with the matching
				// arrow icon.
				if (sourceIsOpen) {
					sourceIsOpen = false;
					source_ll.setVisibility(View.GONE);
					sourceswitch_iv.setImageResource(R.drawable.downarrow);
				} else {
					sourceIsOpen = true;
					source_ll.setVisibility(View.VISIBLE);
					sourceswitch_iv.setImageResource(R.drawable.uparrow);
				}
			}
		});
		share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Ap.FBShare(VideoDetail.this, model.getId(), model.getVideoTitle());
				EventUtil.Share.Share(VideoDetail.this);

			}
		});

		comment_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Makes the box focusable, forces the keyboard up and scrolls sc by the box's
				// on-screen y, so the input lands in view.
				comment_et.setFocusable(true);
				comment_et.setFocusableInTouchMode(true);
				comment_et.requestFocus();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

				int[] location = new int[2];
				comment_et.getLocationOnScreen(location);
				int y = location[1];
				sc.scrollTo(0, y);
			}
		});

		// The filled icon (iv_ysc) is shown only when a user is logged in and the stored favourite
		// flag for this id is set; otherwise the empty icon.
		if (AppPreferences.loadUserIsLogin()) {
			if (AppPreferences.loadVideoFav(model.getId())) {
				fav_iv.setImageResource(R.drawable.iv_ysc);
			} else {
				fav_iv.setImageResource(R.drawable.iv_sc);
			}
		} else {
			fav_iv.setImageResource(R.drawable.iv_sc);
		}
		fav_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon switches at once and the stored state is updated on a worker thread; a
				// logged-out tap changes nothing, and the collect event is logged only when
				// adding.
				if (AppPreferences.loadUserIsLogin()) {
					if (AppPreferences.loadVideoFav(model.getId())) {
						fav_iv.setImageResource(R.drawable.iv_sc);
						deleteFav(model);
					} else {
						fav_iv.setImageResource(R.drawable.iv_ysc);
						addFav(model);
						EventUtil.Collect.Collect(VideoDetail.this);
					}
				}
			}
		});

		// The handler is bound to the main looper so that handleMessage, which touches views, runs
		// on the UI thread even though the worker threads post to it. It is created before
		// getComments() starts the first of them.
		final Looper looper = Looper.getMainLooper();
		// Bound to the main looper so handleMessage touches views on the UI thread.
		messageHandler = new MessageHandler(looper);

		getRecommend();

		getComments();

		orientation = Orientation.ONLY_PORTRAIT;

		ll_rate = findViewById(R.id.ll_rate);

		id_cardview = findViewById(R.id.id_cardview);

		btn_rate = findViewById(R.id.btn_rate);

		final TextView tv_desc = findViewById(R.id.tv_desc);
		tv_desc.setText("Do you like " + getString(R.string.app_name) + "? Give us 5 stars now!");

		btn_rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Ap.openGoogleMarket(VideoDetail.this, getPackageName());
				AppPreferences.saveIsRate(true);
				EventUtil.Rate.Rate_Video(VideoDetail.this);
			}
		});

		// Incremented on every creation of this screen, including opening a recommended video from
		// it; on the third opening (count 3) with no rating saved, the card appears.
		AppPreferences.saveOpenCount(AppPreferences.loadOpenCount() + 1);

		if (AppPreferences.loadOpenCount() >= 3 && !AppPreferences.loadIsRate()) {
			// The card stays invisible while the expand animation runs and is made visible by
			// onAnimationEnd.
			id_cardview.setVisibility(View.INVISIBLE);
			mExpandAnimation = AnimationUtils.loadAnimation(Ap.getContext(), R.anim.expand);
			mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					id_cardview.setVisibility(View.VISIBLE);
				}
			});
			id_cardview.startAnimation(mExpandAnimation);
		} else {
			// GONE rather than INVISIBLE so the card takes no space.
			id_cardview.setVisibility(View.GONE);
		}

	}

	/**
	 * The player is kept in vplayer because onConfigurationChanged and onBackPressed drive
	 * fullscreen through it later.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean
			wasRestored) {
		vplayer = player;
		vplayer.setOnFullscreenListener(fslistener);
		vplayer.setPlayerStateChangeListener(this);
		// Every mode sets FULLSCREEN_FLAG_CUSTOM_LAYOUT, which leaves fullscreen layout to the
		// activity; onConfigurationChanged does that by hiding the page and resizing rl_youtubep.
		switch (orientation) {
			case AUTO:
				player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION |
						YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI |
						YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE |
						YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
				break;
			case ONLY_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI |
						YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
				player.setFullscreen(true);
				break;
			// ONLY_PORTRAIT, the mode onCreate sets, locks portrait and omits CONTROL_ORIENTATION,
			// so the rotation to landscape comes only from fslistener.
			case ONLY_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI |
						YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
				break;
			case AUTO_START_WITH_LANDSCAPE:
				player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION |
						YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI |
						YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE |
						YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
				player.setFullscreen(true);
				break;
		}
		// wasRestored is true when the player resumes saved state; the video is loaded and a view
		// reported only on a fresh start, so a restore does not count another view.
		if (!wasRestored) {
			vplayer.loadVideo(model.getVideoId());

			// The app id string resource must be numeric, or parseInt throws here.
			int app_id = Integer.parseInt(getString(R.string.app_id));
			ReqParamsJSONUtils.getmReqParamsInstance().sendVideoViewCount(app_id, model.getId(), HTTP_FLAG_VIEW_COUNT, this);
		}
	}


	/**
	 * This records the fullscreen state in isFullScreen so that onBackPressed can leave fullscreen first.
	 * In every mode, entering fullscreen requests landscape and leaving it requests portrait.
	 */
	YouTubePlayer.OnFullscreenListener fslistener = new YouTubePlayer.OnFullscreenListener() {

		@Override
		public void onFullscreen(boolean fullScreen) {
			isFullScreen = fullScreen;
			Log.e("onfull listener", "fs =========" + isFullScreen);

			switch (orientation) {
				case AUTO_START_WITH_LANDSCAPE:
				case AUTO:
					if (fullScreen)
						setRequestedOrientation(LANDSCAPE_ORIENTATION);
					else
						setRequestedOrientation(PORTRAIT_ORIENTATION);
					break;

				case ONLY_LANDSCAPE:
				case ONLY_PORTRAIT:
					if (fullScreen) {
						setRequestedOrientation(LANDSCAPE_ORIENTATION);
					} else {
						setRequestedOrientation(PORTRAIT_ORIENTATION);
					}
					break;

			}
		}
	};

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult
			errorReason) {
		// A recoverable error shows the player's own dialog, whose result returns through
		// onActivityResult with RECOVERY_REQUEST.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
		} else {
			// Any other error falls back to the web-view detail screen with the same model and
			// closes this one.
			String error = String.format(getString(R.string.player_error), errorReason.toString());
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, VideoDetail_Webview.class).putExtra("model", model));
			this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_REQUEST) {
			// Retry initialization after the recovery dialog
			youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
		}
	}

	/**
	 * The player state callbacks are registered in onInitializationSuccess but react to nothing.
	 */
	@Override
	public void onLoading() {

	}

	@Override
	public void onLoaded(String s) {

	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onVideoStarted() {

	}

	@Override
	public void onVideoEnded() {

	}

	@Override
	public void onError(YouTubePlayer.ErrorReason errorReason) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (orientation) {
			case AUTO:
			case AUTO_START_WITH_LANDSCAPE:
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && vplayer != null) {
					vplayer.setFullscreen(true);
					headll.setVisibility(View.GONE);
					sc.setVisibility(View.GONE);
					LinearLayout.LayoutParams lllParams = (LinearLayout.LayoutParams) rl_youtubep.getLayoutParams();
					lllParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
					rl_youtubep.setLayoutParams(lllParams);
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && vplayer != null) {
					vplayer.setFullscreen(false);
					headll.setVisibility(View.VISIBLE);
					sc.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lllParams = (LinearLayout.LayoutParams) rl_youtubep.getLayoutParams();
					lllParams.height = DensityUtil.dip2px(this, 260);
					rl_youtubep.setLayoutParams(lllParams);
				}
				break;

			case ONLY_LANDSCAPE:
			case ONLY_PORTRAIT:
				if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && vplayer != null) {
					vplayer.setFullscreen(true);
					headll.setVisibility(View.GONE);
					sc.setVisibility(View.GONE);
					LinearLayout.LayoutParams lllParams = (LinearLayout.LayoutParams) rl_youtubep.getLayoutParams();
					lllParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
					rl_youtubep.setLayoutParams(lllParams);
				} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && vplayer != null) {
					vplayer.setFullscreen(false);
					headll.setVisibility(View.VISIBLE);
					sc.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams lllParams = (LinearLayout.LayoutParams) rl_youtubep.getLayoutParams();
					lllParams.height = DensityUtil.dip2px(this, 260);
					rl_youtubep.setLayoutParams(lllParams);
				}
				break;
		}
	}

	/**
	 * The favourite flag and the stored favourite list are both changed off the main thread.
	 */
	private void deleteFav(final VideoModel model) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AppPreferences.saveVideoFav(model.getId(), false);
					AppPreferences.delFavVideo(model.getId());
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("DETAIL WEBVIEW", "deleteFav 异常==" + e.getLocalizedMessage());

					// MessageHandler has no case for 9, so the failure is only logged and the icon
					// keeps its new state.
					Message message = Message.obtain();
					message.what = 9;
					message.obj = "";
					messageHandler.sendMessage(message);
				}
			}
		});
		t.start();
	}

	/**
	 * Mirror of deleteFav: sets the flag and stores the model in the favourite list, with the same
	 * ignored message 9 on failure.
	 */
	private void addFav(final VideoModel model) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AppPreferences.saveVideoFav(model.getId(), true);
					AppPreferences.saveFavVideos(model);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("DETAIL WEBVIEW", "addFav 异常==" + e.getLocalizedMessage());

					Message message = Message.obtain();
					message.what = 9;
					message.obj = "";
					messageHandler.sendMessage(message);
				}
			}
		});
		t.start();
	}

	/**
	 * Offline, only a toast is shown; otherwise the waiting dialog covers the post, which runs on
	 * a worker thread.
	 */
	private void submitComment() {
		if (Ap.isNetworkConnected()) {
			waitingDialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataservice_post) + getString(R.string.inter_sendcomment);
						JSONObject params = new JSONObject();
						//应用Id
						params.put("appId", Integer.parseInt(getString(R.string.app_id)));
						// Logged-out requests send uid 0 and an empty token.
						if (AppPreferences.loadUserIsLogin()) {
							//用户登陆后的用户id
							params.put("uid", Integer.parseInt(AppPreferences.loadUserId()));
							//用户登陆后的token
							params.put("token", AppPreferences.loadTicket());
						} else {
							params.put("uid", 0);
							params.put("token", "");
						}
						//电影的id
						params.put("vId", model.getId());
						//用户发送的评论内容
						params.put("content", comment_et.getText().toString());

						// Ap.PostData sends params as the request body; a non-numeric stored user
						// id would already have thrown in parseInt and landed in the catch.
						String strResult = Ap.PostData(strUrlPath, params);

						Log.e("submitComment", "str======" + strResult);
						// The null check comes after "".equals, which is false for null, so null
						// also reaches the else branch; a reply must start with { to count as
						// JSON.
						if (!("".equals(strResult)) && strResult != null && strResult.startsWith("{")) {
							// The dialog is dismissed on each path, including the catch, so it
							// never stays up after the request.
							waitingDialog.dismiss();
							Message message = Message.obtain();
							message.what = 3;
							message.obj = strResult;
							// Message 3 carries the raw reply to MessageHandler, which adds the
							// comment locally on success.
							messageHandler.sendMessage(message);
						} else {
							waitingDialog.dismiss();
							Message message = Message.obtain();
							message.what = 9;
							message.obj = "";
							messageHandler.sendMessage(message);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("DETAIL WEBVIEW", "submitComment 异常==" + e.getLocalizedMessage());
						waitingDialog.dismiss();
						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					}
				}
			});

			t.start();
		} else {
			AppToast.show(getString(R.string.plzchecknet));
		}
	}

	/**
	 * Requests the first page of comments: minId 0 and at most 20 entries; offline, only a toast
	 * is shown.
	 */
	private void getComments() {
		if (Ap.isNetworkConnected()) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String strUrlPath = getString(R.string.dataservice_post) + getString(R.string
								.inter_getcomments);
						JSONObject params = new JSONObject();
						//应用Id
						params.put("appId", Integer.parseInt(getString(R.string.app_id)));
						if (AppPreferences.loadUserIsLogin()) {
							//用户登陆后的用户id
							params.put("uid", Integer.parseInt(AppPreferences.loadUserId()));
							//用户登陆后的token
							params.put("token", AppPreferences.loadTicket());
						} else {
							params.put("uid", 0);
							params.put("token", "");
						}
						//电影的id
						params.put("vId", model.getId());
						//读取评论的minId ,初级页是0
						params.put("minId", 0);
						//读取评论的个数。
						params.put("count", 20);

						// Same request frame as submitComment, without the waiting dialog.
						String strResult = Ap.PostData(strUrlPath, params);

						Log.e("getComments", "model.getId()====" + model.getId());
						Log.e("getComments", "str======" + strResult);
						if (!("".equals(strResult)) && strResult != null && strResult.startsWith("{")) {

							Message message = Message.obtain();
							// Message 2 carries the raw reply; anything not starting with { goes
							// out as 9 and is ignored.
							message.what = 2;
							message.obj = strResult;
							messageHandler.sendMessage(message);
						} else {
							Message message = Message.obtain();
							message.what = 9;
							message.obj = "";
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("DETAIL WEBVIEW", "getComments 异常==" + e.getLocalizedMessage());

						Message message = Message.obtain();
						message.what = 9;
						message.obj = "";
						messageHandler.sendMessage(message);
					}

				}
			});
			t.start();
		} else {
			AppToast.show(getString(R.string.plzchecknet));
		}
	}

	/**
	 * All rows are removed before rebuilding, so redrawing the grown commList after a new comment
	 * does not duplicate earlier rows.
	 */
	private void CreateCommlist(List<CommentModel> list) {
		LinearLayout comments_ll = findViewById(R.id.comments_ll);
		comments_ll.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			comments_ll.addView(CreateCommItem(list.get(i)));
		}
	}

	private View CreateCommItem(final CommentModel model) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.widget.RelativeLayout
				.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		// Inflated without a parent; the margins set below are zero on every side.
		View view = LayoutInflater.from(this).inflate(R.layout.commentlist_item, null);
		lp.setMargins(0, 0, 0, 0);
		view.setLayoutParams(lp);

		ImageView upic_iv = view.findViewById(R.id.upic_iv);
		TextView uname_tv = view.findViewById(R.id.uname_tv);
		TextView time_tv = view.findViewById(R.id.time_tv);
		TextView content_tv = view.findViewById(R.id.content_tv);

		// An empty picture address leaves upic_iv with its layout image.
		if (!"".equals(model.getUpic())) {
			Glide.with(getApplicationContext()).load(model.getUpic()).into(upic_iv);
		}
		uname_tv.setText(model.getUname());
		// The server time is in seconds and is turned into milliseconds, so "120" becomes 120000;
		// a non-numeric value throws NumberFormatException, which nothing here catches.
		time_tv.setText(TimeUtil.getDateTimeFromMillisecond(Long.parseLong(model.getTime()) * 1000L));
		content_tv.setText(model.getContent());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		return view;
	}


	/**
	 * Kept as a wrapper; the work is in initData.
	 */
	private void getRecommend() {

		initData();
	}

	private void initData() {
		if (Ap.isNetworkConnected()) {
			int app_id = Integer.parseInt(getString(R.string.app_id));
			// Recommendations are requested for the current video's type, tagged HTTP_FLAG so
			// onCompleted can tell the reply from the view-count one.
			ReqParamsJSONUtils.getmReqParamsInstance().getRecommendVideoList(app_id, model.getType(), HTTP_FLAG, this);
		} else {
			AppToast.show(getString(R.string.plzchecknet));

		}
	}

	@Override
	public void onCompleted(Object been, int httpFlag) {
		// Only the recommendation reply (HTTP_FLAG) is shown; the view-count reply
		// (HTTP_FLAG_VIEW_COUNT) carries no videos. The reply is cast to a list of videos.
		if (httpFlag != HTTP_FLAG) return;
		BaseModel<List<VideoModel>> base = (BaseModel<List<VideoModel>>) been;
		Log.e("onCompleted", base.toString());
		// 10000 fills the list, 10004 shows the no-data text, and any other stat shows the server
		// message if it has one.
		if (base.getStat() == 10000) {
			// A null list leaves both views as they are.
			if (base.getList() != null) {
				recomList = base.getList();
				if (recomList.size() > 0) {
					videos_ll.setVisibility(View.VISIBLE);
					nodata_tv.setVisibility(View.GONE);
					// CreateList appends to videos_ll without clearing it.
					CreateList(recomList);
				} else {
					videos_ll.setVisibility(View.GONE);
					nodata_tv.setVisibility(View.VISIBLE);

				}
			}
		} else if (base.getStat() == 10004) {
			videos_ll.setVisibility(View.GONE);
			nodata_tv.setVisibility(View.VISIBLE);
		} else {
			String msg = base.getMess();
			if (msg != null && !"".equals(msg)) {
				AppToast.show(base.getMess());
			}
		}
	}

	@Override
	public void onErr() {
		Log.e("onCompleted", "網絡請求onErr");
	}

	/**
	 * Each model becomes one row appended to videos_ll, in list order.
	 */
	private void CreateList(List<VideoModel> list) {
		for (int i = 0; i < list.size(); i++) {
			final VideoModel model = list.get(i);
			View view = CreateItem(model);
			videos_ll.addView(view);
		}
	}

	private View CreateItem(final VideoModel model) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.widget.RelativeLayout
				.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(this).inflate(R.layout.sugvideolist_item, null);
		// setMargins takes pixels, so rows get 10 px above and below.
		lp.setMargins(0, 10, 0, 10);
		view.setLayoutParams(lp);

		ImageView pic_iv = view.findViewById(R.id.pic_iv);
		TextView time_tv = view.findViewById(R.id.time_tv);
		TextView title_tv = view.findViewById(R.id.title_tv);
		TextView viewcount_tv = view.findViewById(R.id.viewcount_tv);

		Glide.with(getApplicationContext()).load(model.getPreview()).into(pic_iv);

		// An empty duration leaves time_tv with its layout text.
		if (!"".equals(model.getVidoeTime())) {
			time_tv.setText(model.getVidoeTime());
		}
		title_tv.setText(StringEscapeUtils.unescapeHtml(model.getVideoTitle()));
		viewcount_tv.setText(CountUtil.getCountString(model.getViewCount()) + " view");

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped video opens in a new detail screen on top of this one, with the
				// player when Ap.youtubeExist() is true and the web-view screen otherwise.
				if (Ap.youtubeExist()) {
					startActivity(new Intent(VideoDetail.this, VideoDetail.class).putExtra("model", model));
				} else {
					startActivity(new Intent(VideoDetail.this, VideoDetail_Webview.class).putExtra("model", model));
				}

			}
		});

		return view;
	}

	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		// The player view itself serves as the provider used for initialization.
		return youTubeView;
	}

	@Override
	public void onBackPressed() {
		Log.e("onback", "fs=====" + isFullScreen);
		// While fullscreen, Back only exits fullscreen and keeps the activity open. isFullScreen can
		// only become true through fslistener, which is registered on vplayer, so vplayer is set by
		// then.
		if (isFullScreen) {
			isFullScreen = false;
			vplayer.setFullscreen(false);
		} else {
			// The same leave steps as the title-bar back button, ending with the default Back
			// handling instead of finish.
			Ap.setAdCount(Ap.getAdCount() + 1);
			showBackAd();
			super.onBackPressed();
		}
	}

	private void showBackAd() {
		// Only odd counter values show the back interstitial: 3 gives 1 and shows it, 4 gives 0
		// and skips it.
		int count = Ap.getAdCount() % 2;
		Log.e(tagAd_adCount, "Ap.getAdCount()=" + Ap.getAdCount() + "           count=" + count);

		if (count == 1) {
			Log.e(tagAd_adCount, "ad show");
			AdNew.getInstance(this).initBackInterstitial(Constant.BACKAD_WATCH_VIDEO_BACK);
		}
		// MainActivity is started every time, with or without the ad.
		startActivity(new Intent(this, MainActivity.class));
	}

	private void getIntentParams() {
		// A missing extra leaves model null, and onCreate reads it right after, so callers must
		// always pass "model".
		model = (VideoModel) getIntent().getSerializableExtra("model");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics onResume and onPause are paired so each visit to this screen is timed.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs on the looper passed in, here the main looper, and turns worker-thread replies into
	 * view updates.
	 */
	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 1, 2 and 3 are handled; any other code, such as the 9 sent on failures, falls
			// through and is ignored.
			switch (msg.what) {
				case 1:
					// Builds VideoModels from the raw JSON fields, appends them to recomList and
					// draws the whole list, with the same stat handling as onCompleted.
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						if (obj.getInt("stat") == 10000) {
							if (!obj.isNull("list")) {
								JSONArray vja = new JSONArray(obj.getString("list"));
								for (int i = 0; i < vja.length(); i++) {
									JSONObject vjb = vja.getJSONObject(i);
									VideoModel model = new VideoModel();
									model.setId(vjb.getInt("id"));
									model.setVideoId(vjb.getString("videoId"));
									model.setPreview(vjb.getString("preview"));
									model.setVideoTitle(vjb.getString("videoTitle"));
									model.setVidoeTime(vjb.getString("vidoeTime"));
									model.setViewCount(vjb.getInt("viewCount"));
									model.setUploadTime(vjb.getInt("uploadTime"));
									model.setType(vjb.getInt("type"));
									recomList.add(model);
								}
								if (recomList.size() > 0) {
									videos_ll.setVisibility(View.VISIBLE);
									nodata_tv.setVisibility(View.GONE);
									CreateList(recomList);
								} else {
									videos_ll.setVisibility(View.GONE);
									nodata_tv.setVisibility(View.VISIBLE);

								}
							}
						} else if (obj.getInt("stat") == 10004) {
							videos_ll.setVisibility(View.GONE);
							nodata_tv.setVisibility(View.VISIBLE);
						} else {

							String message = obj.getString("message");
							if (message != null && !"".equals(message)) {
								AppToast.show(obj.getString("message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				case 2:
					// Parses each comment into commList; an empty list leaves the labels and rows
					// unchanged, and 10004 changes nothing.
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						if (obj.getInt("stat") == 10000) {
							if (!obj.isNull("list")) {
								JSONArray vja = new JSONArray(obj.getString("list"));
								for (int i = 0; i < vja.length(); i++) {
									JSONObject vjb = vja.getJSONObject(i);
									CommentModel model = new CommentModel();
									model.setId(vjb.getInt("id"));
									model.setUid(vjb.getInt("uid"));
									model.setUname(vjb.getString("name"));
									model.setUpic(vjb.getString("pic"));
									model.setContent(vjb.getString("content"));
									model.setTime(vjb.getString("time"));
									commList.add(model);
								}
								if (commList.size() > 0) {
									// Both labels show the loaded count, e.g. 20 after a full
									// first page.
									commentcount_tv.setText("" + commList.size());
									comm_tv.setText("Comments " + commList.size());
									CreateCommlist(commList);
								}
							}
						} else if (obj.getInt("stat") == 10004) {
							// no comments yet
						} else {
							String message = obj.getString("message");
							if (message != null && !"".equals(message)) {
								AppToast.show(obj.getString("message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				case 3:
					// On 10000 the new comment is appended and drawn, the box is cleared and the
					// keyboard hidden; 10003 shows a fixed failure toast; other codes show the
					// server message.
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						if (obj.getInt("stat") == 10000) {
							CommentModel commentModel = new CommentModel();
							commentModel.setUname(AppPreferences.loadUserName());
							commentModel.setUpic(AppPreferences.loadUserAvatar());
							// The new comment is added locally from stored user data, with the
							// current time in seconds, rather than reloaded from the server.
							commentModel.setTime(String.valueOf(System.currentTimeMillis() / 1000L));
							// The text is read again from the box, which still holds the submitted
							// comment until the setText below clears it.
							commentModel.setContent(comment_et.getText().toString());
							commList.add(commentModel);

							commentcount_tv.setText("" + commList.size());
							comm_tv.setText("Comments " + commList.size());
							CreateCommlist(commList);
							comment_et.setText("");
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
							}
						} else if (obj.getInt("stat") == 10003) {
							AppToast.show("Submit Failed");
						} else {
							// getString throws if "message" is absent, and the catch below then
							// drops the reply without a toast.
							String message = obj.getString("message");
							if (message != null && !"".equals(message)) {
								AppToast.show(obj.getString("message"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}

		}
	}

}
