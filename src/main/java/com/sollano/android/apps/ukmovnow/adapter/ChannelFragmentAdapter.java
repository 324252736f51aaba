/*
 * Fills a list widget with one row per Channels entry: name, category, country, duration, a date
 * label, a favourite toggle and a poster fetched over HTTP. getView inflates a row only when there
 * is none to recycle and caches its child views in a holder stored as the view's tag. It then
 * refills every field on each call, because the framework hands back rows that last showed another
 * position. Posters go through the shared ImageLoader configured in the Application class, with a
 * listener that swaps a progress spinner and the image view.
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

public class ChannelFragmentAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference. getCount, getItem and getView all index it directly, so
     * edits to the caller's list show up after notifyDataSetChanged.
     */
    private ArrayList<Channels> channels;
    private ArrayList<Channels> items = new ArrayList<>();
    private LayoutInflater inflater;

    private DisplayImageOptions displayOptions;
    private ChannelDbHelper favorites;
    private boolean fragmentMode;

    public ChannelFragmentAdapter(Context context, ArrayList<Channels> channels, boolean fragmentMode){
        inflater = LayoutInflater.from(context);
        this.channels = channels;
        // The no_img drawable stands in when the load fails, and bitmaps are cached both in memory
        // and on disk. EXIF orientation is applied, and images fade in over 300 ms. RGB_565 uses 2
        // bytes per pixel instead of 4, so a 200 by 300 poster takes 120,000 bytes rather than
        // 240,000.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.no_img)
                .showImageOnFail(R.drawable.no_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        this.fragmentMode = fragmentMode;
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
        // Position doubles as the id, so an id follows the slot, not the channel, when items are
        // reordered or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelFragmentViewHolder holder ;
        // Favourite lookup helper, built from the parent's context on each call and queried by
        // pkId further down.
        favorites = new ChannelDbHelper(parent.getContext());
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // children are looked up once and kept in the holder.
        if(convertView == null){
            holder = new ChannelFragmentViewHolder();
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
            holder = (ChannelFragmentViewHolder) convertView.getTag();
        }

        // Every field is set again because a recycled row still holds the previous item's text.
        holder.channelName.setText(channels.get(position).getChannelName());
        holder.catName.setText(channels.get(position).getCatName());
        holder.countryName.setText(channels.get(position).getCountryName());
        // Duration gets a unit suffix, for example 95 becomes "95 min".
        holder.duration.setText(channels.get(position).getDuration() + " min");
        holder.releaseDate.setText(channels.get(position).getRtmpStream3());
        // Set on every bind so a recycled row never keeps the toggle state of the channel it
        // showed before.
        holder.favToggle.setChecked(favorites.isFavorite(channels.get(position).getPkId()));

        final ChannelFragmentViewHolder holderRef = holder;

        // The image URI is the fixed base plus the channel's image file name.
        ImageLoader.getInstance().displayImage("http://media.example/images/" + channels.get(position).getChannelImg(), holder.channelImg, displayOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // While loading, the spinner takes the image view's place. Both end
                        // callbacks bring the image back, and on failure that view shows no_img
                        // from the display options.
                        holderRef.loader.setVisibility(View.VISIBLE);
                        holderRef.channelImg.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
     * Child views of one row, found once at inflation and reached through the row's tag
     * afterwards.
     */
    private class ChannelFragmentViewHolder {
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
