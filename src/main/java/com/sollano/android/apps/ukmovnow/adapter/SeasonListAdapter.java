/*
 * Shows SeasonInfo entries as cards in seasons_list_adapter, each with a "Season n" label, an
 * episode count and an image drawn locally from the season number. Rows are recycled through a
 * holder stored in the view tag. Every bind sets both labels, replaces the drawable and resets
 * visibility, so nothing carries over from a previous position.
 */
package com.sollano.android.apps.ukmovnow.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.model.SeasonInfo;

import java.util.ArrayList;

public class SeasonListAdapter extends BaseAdapter {
    /**
     * List passed by the caller and kept by reference; count and lookups read it directly.
     */
    private ArrayList<SeasonInfo> seasons;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;


    public SeasonListAdapter(Context context, ArrayList<SeasonInfo> seasons){
        inflater = LayoutInflater.from(context);
        this.seasons = seasons;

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
        return seasons.size();
    }

    @Override
    public Object getItem(int position) {
        return seasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is used as the id, so the id follows the slot when seasons are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeasonViewHolder holder;
        // A fresh row is inflated only when the framework has none to recycle; otherwise the
        // cached holder is reused.
        if(convertView == null){
            holder = new SeasonViewHolder();
            convertView = inflater.inflate(R.layout.seasons_list_adapter, parent, false);
            convertView.setTag(holder);
            holder.card = (CardView) convertView.findViewById(R.id.season_card);
            holder.seasonImg = (ImageView) convertView.findViewById(R.id.season_img);
            holder.seasonNumber = (TextView) convertView.findViewById(R.id.season_number);
            holder.totalEpisodes = (TextView) convertView.findViewById(R.id.total_episodes);
            holder.loader = (ContentLoadingProgressBar) convertView.findViewById(R.id.loader);
        } else{
            holder = (SeasonViewHolder) convertView.getTag();
        }

        // For example, season 2 is labelled "Season 2".
        holder.seasonNumber.setText("Season " + seasons.get(position).getSeasonNumber());
        // For example, 10 episodes become "10 Episodes".
        holder.totalEpisodes.setText(seasons.get(position).getNumOfEpisodes() + " Episodes");

        // The season image is a drawable showing the season number.
        TextDrawable drawable = TextDrawable.builder().buildRect(
                seasons.get(position).getSeasonNumber(), Color.parseColor("#3F51B5"));

        holder.seasonImg.setImageDrawable(drawable);

        // The image is drawn locally, so the spinner is hidden and the image shown straight away,
        // which also clears any spinner left on a reused row.
        holder.loader.setVisibility(View.GONE);
        holder.seasonImg.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Child views of one season card, found once and then reached through the tag.
     */
    private class SeasonViewHolder {
        public CardView card;
        public ImageView seasonImg;
        public TextView seasonNumber;
        public TextView totalEpisodes;
        public ContentLoadingProgressBar loader;
    }
}
