/*
 * Renders TvShow entries as cards in tvshow_list_adapter, each with the show's name, a season
 * count and a poster downloaded from the media server. Views are recycled through a holder kept in
 * the row tag, and every bind sets the text again. The poster is requested from the shared
 * ImageLoader, whose listener shows a spinner in place of the image until loading ends.
 */
package com.sollano.android.apps.ukmovnow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.model.TvShow;

import java.util.ArrayList;

public class TvShowListAdapter extends BaseAdapter {

    /**
     * Caller's list, kept by reference; its size is the row count.
     */
    private ArrayList<TvShow> tvShows;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    public TvShowListAdapter(Context context, ArrayList<TvShow> tvShows) {
        inflater = LayoutInflater.from(context);
        this.tvShows = tvShows;

        // Posters fall back to no_img when the load fails, are cached in memory and on disk,
        // follow EXIF orientation, use 2-byte RGB_565 pixels and fade in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

    }

    @Override
    public int getCount() {
        return tvShows.size();
    }

    @Override
    public Object getItem(int position) {
        return tvShows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it identifies a slot, not a specific show.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TvShowViewHolder holder;
        // Inflate and look up children only for a new row; a recycled row brings its holder in the
        // tag.
        if (convertView == null) {
            holder = new TvShowViewHolder();
            convertView = inflater.inflate(R.layout.tvshow_list_adapter, parent, false);
            convertView.setTag(holder);
            holder.card = (CardView) convertView.findViewById(R.id.tvshow_card);
            holder.tvShowImg = (ImageView) convertView.findViewById(R.id.tvshow_img);
            holder.tvShowName = (TextView) convertView.findViewById(R.id.tvshow_name);
            holder.totalSeasons = (TextView) convertView.findViewById(R.id.total_seasons);
            holder.loader = (ContentLoadingProgressBar) convertView.findViewById(R.id.loader);
        } else {
            holder = (TvShowViewHolder) convertView.getTag();
        }

        holder.tvShowName.setText(tvShows.get(position).getTvShowName());
        // For example, 4 seasons are shown as "4 Seasons".
        holder.totalSeasons.setText(tvShows.get(position).getTotalSeasons() + " Seasons");

        // The loading listener reaches the row's views through this reference.
        final TvShowViewHolder holderRef = holder;

        // The poster URI is the fixed media base plus the show's image file name.
        ImageLoader.getInstance().displayImage("http://media.example/images/" + tvShows.get(position).getTvShowImg(),
                holder.tvShowImg, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The spinner stands in for the image while the request runs.
                        holderRef.loader.setVisibility(View.VISIBLE);
                        holderRef.tvShowImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The image view returns after a failure and shows the no_img fallback set
                        // in the options.
                        holderRef.loader.setVisibility(View.GONE);
                        holderRef.tvShowImg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holderRef.loader.setVisibility(View.GONE);
                        holderRef.tvShowImg.setVisibility(View.VISIBLE);
                    }
                });

        return convertView;
    }

    /**
     * Cached child views of one show card.
     */
    private class TvShowViewHolder {
        public CardView card;
        public ImageView tvShowImg;
        public TextView tvShowName;
        public TextView totalSeasons;
        public ContentLoadingProgressBar loader;
    }
}
