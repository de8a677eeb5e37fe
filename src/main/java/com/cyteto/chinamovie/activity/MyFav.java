/*
 * Lists the saved favourite videos and lets the user remove them. getFav reads the stored
 * favourites on a worker thread, parses them into the shared list and posts message 1;
 * MessageHandler, on the main looper, then rebuilds the rows with CreateList, which calls
 * CreateItem for each model. The edit icon flips isEdit and rebuilds, so each row's delete button
 * shows or hides. Deleting runs deleteFav on a worker, which updates preferences and posts message
 * 2 so the handler drops the model and rebuilds; failures post message 9, which the handler
 * ignores.
 */
package com.cyteto.chinamovie.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Application.AppPreferences;
import com.cyteto.chinamovie.Dialog.WaitingDialog;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.utils.CountUtil;
import com.cyteto.chinamovie.utils.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class MyFav extends BaseActivity {

    ImageButton im_titlebar_left;
    LinearLayout ll;
    ImageView edit_tv;
    /**
     * When true, rebuilt rows show their delete button; flipped by the edit icon.
     */
    private boolean isEdit = false;

    /**
     * Favourites in stored order; replaced by getFav's worker, shrunk by the handler on delete,
     * and read by CreateList.
     */
    List<VideoModel> list = new ArrayList<VideoModel>();

    private Handler messageHandler;
    WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myfav);

        // Must exist before getFav, which shows it while loading and dismisses it when parsing
        // ends.
        waitingDialog = new WaitingDialog(MyFav.this);

        im_titlebar_left = findViewById(R.id.im_titlebar_left);
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyFav.this.finish();
            }
        });

        ll = findViewById(R.id.ll);

        edit_tv = findViewById(R.id.edit_tv);
        edit_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles edit mode and swaps the icon; the list is rebuilt only when it has
                // items, since the rows carry the delete buttons.
                if (isEdit) {
                    isEdit = false;
                    edit_tv.setImageResource(R.drawable.iv_editor);
                } else {
                    isEdit = true;
                    edit_tv.setImageResource(R.drawable.iv_cancel);

                }
                if (list.size() > 0) {
                    CreateList(list);
                }
            }
        });
        Looper looper = Looper.getMainLooper();
        // Bound to the main looper so that the worker threads' results update views on the UI
        // thread. Created before getFav() starts its worker, which posts to it.
        messageHandler = new MessageHandler(looper);
        getFav();
    }

    //创建列表
    private void CreateList(List<VideoModel> list) {

        // Clears old rows first, so each rebuild reflects the current list and isEdit.
        ll.removeAllViews();
        // Iterates from the end so the last saved favourite is shown first. A delete names its
        // row's model, so it removes the right entry.
        for (int i = list.size() - 1; i >= 0; i--) {
            View view = CreateItem(list.get(i));
            ll.addView(view);
        }

    }

    //创建风格单元样式
    private View CreateItem(final VideoModel model) {

        // Margins are in pixels: 5 at the sides, 10 above and below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.
                LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.videolist_item1, null);
        lp.setMargins(5, 10, 5, 10);
        view.setLayoutParams(lp);

        ImageView pic_iv = view.findViewById(R.id.pic_iv);
        TextView time_tv = view.findViewById(R.id.time_tv);
        TextView title_tv = view.findViewById(R.id.title_tv);
        TextView viewcount_tv = view.findViewById(R.id.viewcount_tv);
        TextView upload_time_tv = view.findViewById(R.id.view_upload_time_tv);

        final TextView del_btn = view.findViewById(R.id.del_btn);
        // Delete visibility is fixed when the row is built, which is why toggling edit rebuilds
        // the list.
        if (isEdit) {
            del_btn.setVisibility(View.VISIBLE);
        } else {
            del_btn.setVisibility(View.GONE);
        }

        del_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFav(model);
            }
        });

        Glide.with(getApplicationContext()).load(model.getPreview()).into(pic_iv);

        // An empty duration leaves the layout's own time text in place.
        if (!"".equals(model.getVidoeTime())) {
            time_tv.setText(model.getVidoeTime());
        }

        // Stored titles may carry HTML entities. For example, "&amp;" is shown as "&".
        title_tv.setText(StringEscapeUtils.unescapeHtml(model.getVideoTitle()));

        // Upload time is treated as seconds; 1000L keeps the product in long, since 1,500,000,000
        // times 1000 would overflow an int.
        upload_time_tv.setText(TimeUtil.getSpaceTime(model.getUploadTime() * 1000L));
        viewcount_tv.setText(CountUtil.getCountString(model.getViewCount()) + " view");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches pass the tapped row's model under the "model" extra;
                // Ap.youtubeExist() only picks the detail screen.
                if (Ap.youtubeExist()) {
                    // youtube  plyer
                    startActivity(new Intent(MyFav.this, VideoDetail.class).putExtra("model", model));

                } else {
                    //没安装youtube
                    // webview play video
                    startActivity(new Intent(MyFav.this, VideoDetail_Webview.class).putExtra("model", model));

                }
            }
        });
        return view;

    }

    private void deleteFav(final VideoModel model) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // Clears the video's favourite flag and removes it from the stored list, then
                    // reports what 2 with the model so its row is dropped on the UI thread.
                    AppPreferences.saveVideoFav(model.getId(), false);
                    AppPreferences.delFavVideo(model.getId());
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = model;
                    messageHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DETAIL WEBVIEW", "deleteFav 异常==" + e.getLocalizedMessage());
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
     * Shows the waiting dialog, then reads and parses the favourites off the UI thread.
     */
    private void getFav() {
        waitingDialog.show();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    // The stored text is wrapped in brackets to parse as a JSON array, so it holds
                    // the saved objects separated by commas: two saved videos become
                    // "[{...},{...}]" and a two-item list.
                    String favs = AppPreferences.loadFavVideos();
                    if (!"".equals(favs)) {
                        Gson gson = new Gson();
                        list = gson.fromJson("[" + favs + "]", new TypeToken<List<VideoModel>>() {
                        }.getType());
                        waitingDialog.dismiss();
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = "";
                        messageHandler.sendMessage(message);
                    } else {
                        // An empty store posts no message, so the list stays empty and no rows are
                        // drawn.
                        waitingDialog.dismiss();
                        //暂无收藏内容
                    }
                } catch (Exception e) {
                    // Parse or read failures dismiss the dialog and post message 9, which the
                    // handler ignores.
                    e.printStackTrace();
                    Log.e("MYFAV", "getfav 异常==" + e.getLocalizedMessage());
                    waitingDialog.dismiss();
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
     * Runs on the looper given to it, the main one here, so CreateList touches views on the UI
     * thread. Message 1 draws the loaded list when it has items; message 2 removes msg.obj and
     * redraws; other codes, 9 included, do nothing.
     */
    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (list.size() > 0) {
                        CreateList(list);
                    }
                    break;
                case 2:
                    try {
                        // Removes the deleted model's own entry, wherever the row now stands.
                        if (list.size() > 0) {
                            // msg.obj is typed Object, so this resolves to List.remove(Object) and
                            // matches by equals, not by index.
                            list.remove(msg.obj);
                        }
                        // Rebuild even when empty so the removed item's view goes away
                        CreateList(list);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
