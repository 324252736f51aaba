/*
 * Shows Channels entries as cards in upcoming_movies_list_adapter, each with the channel name, a
 * date label and a poster loaded from the media server. Row views are recycled through a holder
 * placed in the view tag, and each bind writes the name, the date and a new image request. The
 * shared ImageLoader's listener keeps a spinner visible in the image's place until the download
 * completes or fails.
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
import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.utils.ChannelDbHelper;

import java.util.ArrayList;

public class UpcomingMoviesAdapter extends BaseAdapter {
    /**
     * List supplied by the caller, read directly by getCount, getItem and getView.
     */
    private ArrayList<Channels> channels;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ChannelDbHelper favorites;

    public UpcomingMoviesAdapter(Context context, ArrayList<Channels> channels){
        this.channels = channels;
        inflater = LayoutInflater.from(context);
        // The no_img drawable is used when the load fails. Bitmaps are cached in memory and on
        // disk, rotated per EXIF data and decoded as RGB_565 at half the bytes of ARGB_8888. They
        // fade in over 300 ms.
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
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position as id, so ids shift with the slot when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UpcomingMovieViewHolder holder;
        favorites = new ChannelDbHelper(parent.getContext());

        // A new row is inflated only when there is no view to recycle; its children are stored
        // once in the holder.
        if(convertView == null){
            holder = new UpcomingMovieViewHolder();
            convertView = inflater.inflate(R.layout.upcoming_movies_list_adapter, parent, false);
            convertView.setTag(holder);

            holder.card = (CardView) convertView.findViewById(R.id.channel_card);
            holder.channelImg = (ImageView) convertView.findViewById(R.id.channel_img);
            holder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
            holder.catName = (TextView) convertView.findViewById(R.id.cat_name);
            holder.releaseDate = (TextView) convertView.findViewById(R.id.release_date);
            holder.loader = (ContentLoadingProgressBar) convertView.findViewById(R.id.loader);
        } else {
            holder = (UpcomingMovieViewHolder) convertView.getTag();
        }

        holder.channelName.setText(channels.get(position).getChannelName());
        // The date label is filled from getRtmpStream3.
        holder.releaseDate.setText(channels.get(position).getRtmpStream3());

        // The loading listener reaches the row's views through this reference.
        final UpcomingMovieViewHolder holderRef = holder;

        // The image URI joins the fixed media base with the channel's image file name.
        ImageLoader.getInstance().displayImage("http://media.example/images/" + channels.get(position).getChannelImg(),
                holder.channelImg, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // While the request runs, the spinner is visible and the image view
                        // removed from layout.
                        holderRef.loader.setVisibility(View.VISIBLE);
                        holderRef.channelImg.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // After a failure the image view comes back with the no_img fallback.
                        holderRef.loader.setVisibility(View.GONE);
                        holderRef.channelImg.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // On success the spinner is hidden and the loaded poster shown.
                        holderRef.loader.setVisibility(View.GONE);
                        holderRef.channelImg.setVisibility(View.VISIBLE);
                    }
                });

        return convertView;
    }

    /**
     * Child views of one upcoming-movie card, looked up once and reused through the row tag.
     */
    private class UpcomingMovieViewHolder{
        public CardView card;
        public ImageView channelImg;
        public TextView channelName;
        public TextView catName;
        public TextView releaseDate;
        public ContentLoadingProgressBar loader;
    }
}
