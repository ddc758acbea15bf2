/*
 * Lists the device's external audio, newest first, and keeps only entries whose path contains
 * ".mp3". It shows them through an Mp3ListAdapter, narrows the rows as the user types, and hands
 * the tapped item to an OnAudioSelectListener. onCreateView builds the full list once. The text
 * watcher filters that list and gives the result to the adapter. onItemClick reads from the
 * adapter's current list, then clears the search and hides the keyboard before notifying the
 * listener.
 */
package com.velvenor.mp3.cutter;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AudioPickFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Full, unfiltered result of the media query; searching never changes it, it only swaps the
     * list the adapter reads.
     */
    List<Mp3Item> mp3ItemList;
    Context context;
    ListView listView;
    Mp3ListAdapter adapter;
    EditText searchEditText;
    OnAudioSelectListener listener;

    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Case-insensitive substring match over title, artist and album joined with no
            // separator, so a query can span two fields: title "Blue" plus artist "Sky" matches
            // "esk". An empty query matches every item and so restores the full list. A null field
            // is joined as the text "null".
            List<Mp3Item> searchedList = new ArrayList<>();
            for(int i = 0; i < mp3ItemList.size(); i++){
                Mp3Item item = mp3ItemList.get(i);
                String mp3String = item.title + item.artist + item.album;
                mp3String = mp3String.toLowerCase();

                if(mp3String.contains(s.toString().toLowerCase())) {
                    searchedList.add(item);
                }
            }
            adapter.refreshMp3List(searchedList);
        }
    };

    public AudioPickFragment(){}

    /**
     * Context and listener are set through this constructor; the no-argument one, which the system
     * uses to make the fragment anew, leaves both null until onCreateView takes the activity for
     * both.
     */
    public AudioPickFragment(Context context, OnAudioSelectListener listener){
        this.context = context;
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.audio_pick_fragment, null);
        // Context is null only when the no-argument constructor was used; the hosting activity
        // must then implement OnAudioSelectListener, or the cast throws ClassCastException.
        if (context == null) {
            context = getActivity();
            listener = (OnAudioSelectListener) getActivity();
        }


        searchEditText = v.findViewById(R.id.audio_pick_search_edit_text);
        searchEditText.addTextChangedListener(searchTextWatcher);
        listView = v.findViewById(R.id.listView);
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Newest additions to the media store come first.
        final String sortOrder = MediaStore.Audio.AudioColumns.DATE_ADDED + " desc";

        //Retrieve the list of songs
        Cursor cur = cr.query(uri, null, null, null, sortOrder);
        mp3ItemList = new ArrayList<>();
        // A null or empty cursor leaves mp3ItemList empty, so the list shows no rows.
        if (cur != null && cur.getCount()>0){

            while (cur.moveToNext()) {
                Mp3Item mp3Item = new Mp3Item();
                String data = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                String title = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                String artist = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST));
                String album = cur.getString(cur.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));


                mp3Item.path = data;
                mp3Item.title = title;
                mp3Item.artist = artist;
                mp3Item.album = album;
                // The path is lowercased and ".mp3" may appear anywhere in it, so "Song.MP3"
                // passes; rejected paths are only logged.
                if(mp3Item.path.toLowerCase().contains(".mp3")) {
                    mp3ItemList.add(mp3Item);
                } else {
                    Log.i("tags", mp3Item.path);
                }
            }
        }
        // The cursor can close here because each Mp3Item already holds its own strings.
        if (cur != null) {
            cur.close();
        }

        adapter = new Mp3ListAdapter(context, mp3ItemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null){
            // The position indexes the adapter's current, possibly filtered, list, not
            // mp3ItemList, so the item is read before the search is cleared.
            Mp3Item mp3Item = (Mp3Item) adapter.getItem(position);
            EditText searchEditText = getView().findViewById(R.id.audio_pick_search_edit_text);
            // Clearing the text runs afterTextChanged with an empty query, which gives the adapter
            // the full list again.
            searchEditText.setText("");
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            listener.onAudioSelect(mp3Item);
        }

    }
}
