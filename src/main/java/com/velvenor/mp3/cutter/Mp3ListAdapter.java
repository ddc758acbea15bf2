/*
 * Supplies Mp3Item rows to a ListView, each showing the title and "artist - album". It reads the
 * list passed to the constructor until refreshMp3List replaces it, which is how
 * AudioPickFragment's search narrows the rows.
 */
package com.velvenor.mp3.cutter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Mp3ListAdapter extends BaseAdapter {

    List<Mp3Item> mp3ItemList;
    LayoutInflater inflater;
    Mp3ListAdapter(Context context, List<Mp3Item> mp3ItemList){
        this.mp3ItemList = mp3ItemList;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void refreshMp3List(List<Mp3Item> mp3ItemList){
        // The reference is kept as given, with no copy. notifyDataSetChanged makes the ListView
        // call getCount and getView again for the new list.
        this.mp3ItemList = mp3ItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mp3ItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mp3ItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same song gets a different id once the list is
        // filtered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.mp3_item, null);
        TextView titleTextView = v.findViewById(R.id.mp3_item_title);
        TextView artistAndAlbumTextView = v.findViewById(R.id.mp3_item_artist_and_album);

        titleTextView.setText(mp3ItemList.get(position).title);
        // A null artist or album is shown as the text "null", for example "null - Album".
        artistAndAlbumTextView.setText(mp3ItemList.get(position).artist + " - " + mp3ItemList
                .get(position).album);
        return v;
    }
}
