/*
 * Binds Episode entries to rows of episodes_list_adapter: name, an "Episode n" label, release
 * date, a favourite toggle and a thumbnail. The thumbnail is drawn locally from the episode number
 * rather than downloaded. Rows are recycled through a holder kept in the view tag, and each bind
 * resets text, thumbnail, visibility and toggle state. Favourite state comes from EpisodeStore,
 * which is handed the whole Episode.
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
import android.widget.ToggleButton;

import com.amulyakhare.textdrawable.TextDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sollano.android.apps.ukmovnow.R;
import com.sollano.android.apps.ukmovnow.model.Episode;
import com.sollano.android.apps.ukmovnow.utils.EpisodeStore;

import java.util.ArrayList;

public class EpisodeListAdapter extends BaseAdapter {

    /**
     * Caller's list, used by reference for count, item lookup and binding.
     */
    private ArrayList<Episode> episodes;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private EpisodeStore favorites;

    public EpisodeListAdapter(Context context, ArrayList<Episode> episodes) {
        this.episodes = episodes;
        inflater = LayoutInflater.from(context);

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
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so it is tied to the slot rather than to a particular
        // episode.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeViewHolder holder;
        // Built from the parent's context on each call. isFavorite below receives the Episode
        // object itself, not an id.
        favorites = new EpisodeStore(parent.getContext());

        // No view to recycle, so a new row is inflated and its child views are stored in a fresh
        // holder.
        if (convertView == null) {
            holder = new EpisodeViewHolder();
            convertView = inflater.inflate(R.layout.episodes_list_adapter, parent, false);
            convertView.setTag(holder);
            holder.card = (CardView) convertView.findViewById(R.id.episode_card);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.episode_img);
            holder.episodeName = (TextView) convertView.findViewById(R.id.episode_name);
            holder.episodeNumber = (TextView) convertView.findViewById(R.id.episode_number);
            holder.releaseDate = (TextView) convertView.findViewById(R.id.release_date);
            holder.loader = (ContentLoadingProgressBar) convertView.findViewById(R.id.loader);
            holder.favToggle = (ToggleButton) convertView.findViewById(R.id.is_fav);
            holder.loader = (ContentLoadingProgressBar) convertView.findViewById(R.id.loader);
        } else {
            holder = (EpisodeViewHolder) convertView.getTag();
        }

        holder.episodeName.setText(episodes.get(position).getName());
        // For example, episode number 3 is shown as "Episode 3".
        holder.episodeNumber.setText("Episode " + episodes.get(position).getEpisodeNumber());
        holder.releaseDate.setText(episodes.get(position).getReleaseDate());

        // The thumbnail is a drawable showing the episode number.
        TextDrawable drawable = TextDrawable.builder().buildRect(
                episodes.get(position).getEpisodeNumber(), Color.parseColor("#3F51B5"));

        holder.thumbnail.setImageDrawable(drawable);

        // Nothing is downloaded here, so the spinner is hidden and the thumbnail shown at once. A
        // recycled row that last had the spinner visible is reset as well.
        holder.loader.setVisibility(View.GONE);
        holder.thumbnail.setVisibility(View.VISIBLE);
        // Rewritten on every bind so a reused row shows this episode's favourite state and not the
        // last one's.
        holder.favToggle.setChecked(favorites.isFavorite(episodes.get(position)));

        return convertView;
    }

    /**
     * Holds a row's child views after the one-time lookup at inflation.
     */
    private class EpisodeViewHolder {
        public CardView card;
        public ImageView thumbnail;
        public TextView episodeName;
        public TextView episodeNumber;
        public TextView releaseDate;
        public ToggleButton favToggle;
        public ContentLoadingProgressBar loader;
    }
}
