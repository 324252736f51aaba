/*
 * Turns a list of Channels into rows of the channel_list_adapter layout, each with name, category,
 * country, duration, a date label, a favourite toggle and a downloaded poster. Views are recycled
 * through a holder attached as the row tag, and every bind rewrites all visible fields so no value
 * carries over from an earlier position. The favourite state comes from ChannelDbHelper by the
 * channel's pkId. The poster is requested from the shared ImageLoader with a listener that shows a
 * spinner until the load ends.
 */
package com.sollano.android.apps.ukmovnow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.model.Channels;
import com.sollano.android.apps.ukmovnow.utils.ChannelDbHelper;

import java.util.ArrayList;

public class ChannelListAdapter extends BaseAdapter {
    /**
     * Caller's list, kept by reference; its size is the row count and positions index straight
     * into it.
     */
    private ArrayList<Channels> channels;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ChannelDbHelper favorites;


    public ChannelListAdapter(Context context, ArrayList<Channels> channels){
        try {
            inflater = LayoutInflater.from(context);
            this.channels = channels;

            // Options for every poster in this list: no_img on empty URI or failure, memory and
            // disk caching, EXIF rotation, and 16-bit RGB_565 bitmaps at half the memory of
            // ARGB_8888. There is also a 300 ms fade-in.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.no_img)
                    .showImageOnFail(R.drawable.no_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();
        }catch (Exception e){

        }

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
        // Returns the position itself, so ids are only meaningful while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder ;
        // A helper is built from the parent view's context on each call and used below to read the
        // favourite state.
        favorites = new ChannelDbHelper(parent.getContext());
        // Inflation and findViewById happen only for brand new rows; a recycled row gets its
        // holder back from the tag.
        if(convertView == null){
            holder = new ChannelViewHolder();
            convertView = inflater.inflate(R.layout.channel_list_adapter, parent, false);
            convertView.setTag(holder);

            holder.channelImg = (ImageView) convertView.findViewById(R.id.channel_img);
            holder.channelName = (TextView) convertView.findViewById(R.id.channel_name);
            holder.catName = (TextView) convertView.findViewById(R.id.cat_name);
            holder.countryName = (TextView) convertView.findViewById(R.id.country_name);
            holder.releaseDate = (TextView) convertView.findViewById(R.id.release_date);
            holder.duration = (TextView) convertView.findViewById(R.id.duration_movie);
            holder.favToggle = (ToggleButton) convertView.findViewById(R.id.is_fav);
            holder.loader = (ContentLoadingProgressBar) convertView.findViewById(R.id.loader);
        } else{
            holder = (ChannelViewHolder) convertView.getTag();
        }

        holder.channelName.setText(channels.get(position).getChannelName());
        holder.catName.setText(channels.get(position).getCatName());
        holder.countryName.setText(channels.get(position).getCountryName());
        // For example, a duration of 120 is shown as "120 min".
        holder.duration.setText(channels.get(position).getDuration() + " min");
        // The release-date label is filled from getRtmpStream3.
        holder.releaseDate.setText(channels.get(position).getRtmpStream3());
        // Checked on every bind because a reused row would otherwise keep the previous channel's
        // favourite state.
        holder.favToggle.setChecked(favorites.isFavorite(channels.get(position).getPkId()));

        // The loading listener reaches the row's views through this reference.
        final ChannelViewHolder holderRef = holder;

        // The poster URI is the fixed media base followed by the channel's image name.
        ImageLoader.getInstance().displayImage("http://media.example/images/" + channels.get(position).getChannelImg(),
                holder.channelImg, displayOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Spinner visible and image hidden for the duration of the request.
                        holderRef.loader.setVisibility(View.VISIBLE);
                        holderRef.channelImg.setVisibility(View.GONE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure the image view comes back showing the no_img fallback from
                        // the options.
                        holderRef.loader.setVisibility(View.GONE);
                        holderRef.channelImg.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holderRef.loader.setVisibility(View.GONE);
                        holderRef.channelImg.setVisibility(View.VISIBLE);
                    }
                });

        return convertView;
    }


    /**
     * Per-row cache of child views so findViewById runs only once per inflated row.
     */
    private class ChannelViewHolder {
        public ImageView channelImg;
        public TextView channelName;
        public TextView catName;
        public TextView duration;
        public TextView countryName;
        public TextView releaseDate;
        public ToggleButton favToggle;
        public ContentLoadingProgressBar loader;
    }
}
