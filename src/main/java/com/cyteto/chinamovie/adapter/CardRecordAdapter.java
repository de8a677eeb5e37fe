/*
 * Binds VideoModel items to item_card rows through the RecyclerAdapter of the cn.lemon.view
 * library; one CardHolder type handles both drawing and taps. setData loads the preview with
 * Glide, unescapes HTML entities in the title and shortens the view count through CountUtil. A tap
 * passes the model as the "model" extra to VideoDetail when Ap.youtubeExist() finds the YouTube
 * app, and to VideoDetail_Webview otherwise.
 */
package com.cyteto.chinamovie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lemon.view.adapter.BaseViewHolder;
import cn.lemon.view.adapter.RecyclerAdapter;

import com.bumptech.glide.Glide;
import com.cyteto.chinamovie.Application.Ap;
import com.cyteto.chinamovie.Model.VideoModel;
import com.cyteto.chinamovie.R;
import com.cyteto.chinamovie.activity.VideoDetail;
import com.cyteto.chinamovie.activity.VideoDetail_Webview;
import com.cyteto.chinamovie.utils.CountUtil;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Video cards: preview, duration, title and views; a tap opens the video.
 */
public class CardRecordAdapter extends RecyclerAdapter<VideoModel> {
    /**
     * Used both for Glide and to start the detail screens; SearchActivity passes itself here.
     */
    private Context mContext;

    public CardRecordAdapter(Context context) {
        mContext = context;
    }

    @Override
    public BaseViewHolder<VideoModel> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is a CardHolder.
        return new CardHolder(parent);
    }

    class CardHolder extends BaseViewHolder<VideoModel> {
        ImageView pic_iv;
        TextView time_tv, title_tv, viewcount_tv;

        CardHolder(ViewGroup parent) {
            super(parent, R.layout.item_card);
            pic_iv = findViewById(R.id.pic_iv);
            time_tv = findViewById(R.id.time_tv);
            title_tv = findViewById(R.id.title_tv);
            viewcount_tv = findViewById(R.id.viewcount_tv);
        }

        @Override
        public void setData(VideoModel model) {
            super.setData(model);
            Glide.with(mContext).load(model.getPreview()).into(pic_iv);
            time_tv.setText(model.getVidoeTime());
            title_tv.setText(StringEscapeUtils.unescapeHtml(model.getVideoTitle()));
            // For example, 1234567 views shows "1.2M view"; the suffix stays singular for every
            // count.
            viewcount_tv.setText(CountUtil.getCountString(model.getViewCount()) + " view");
        }

        @Override
        public void onItemViewClick(VideoModel model) {
            super.onItemViewClick(model);
            // Checked on each tap, so installing or removing the YouTube app takes effect without
            // a restart.
            if (Ap.youtubeExist()) {
                mContext.startActivity(new Intent(mContext, VideoDetail.class).putExtra("model", model));
            } else {
                mContext.startActivity(new Intent(mContext, VideoDetail_Webview.class).putExtra("model", model));
            }
        }
    }
}
