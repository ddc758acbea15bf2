/*
 * Robolectric tests of the pick list built from four stub media-store rows, one of them a .wav
 * file. They check which rows show and in what order, how the search box filters them, and that
 * tapping a row opens the matching song in the editor, even after the system has made the activity
 * anew.
 */
package com.velvenor.mp3.cutter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickTest {
    Phone phone;

    @Before
    public void start() throws Exception {
        phone = new Phone();
        // The date_added values 10, 30, 20 and 40 set the order; voice.wav has the newest date but
        // is not expected in the list.
        phone.song("one.mp3", 40, "Morning", "Ann", "Days", 10);
        phone.song("two.mp3", 40, "Evening", "Bob", "Nights", 30);
        phone.song("three.mp3", 40, "Noon", "Cy", "Days", 20);
        phone.song("voice.wav", 40, "Memo", "Ann", "Days", 40);
        phone.start();
    }

    @After
    public void stopPlayers() {
        phone.stop();
    }

    /** The rows as the list draws them: title, then "artist - album". */
    List<String> rows() {
        ListView list = phone.list();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.mp3_item_title);
            TextView more = list.getAdapter().getView(i, null, list).findViewById(R.id.mp3_item_artist_and_album);
            rows.add(title.getText() + " / " + more.getText());
        }
        return rows;
    }

    void search(String text) {
        ((EditText) phone.view(R.id.audio_pick_search_edit_text)).setText(text);
    }

    @Test
    public void listsTheMp3RowsNewestFirst() {
        // Newest first by date_added: 30, 20, 10.
        assertEquals(Arrays.asList("Evening / Bob - Nights", "Noon / Cy - Days", "Morning / Ann - Days"), rows());
    }

    @Test
    public void searchMatchesTitleArtistOrAlbumIgnoringCaseAndEmptyShowsAll() {
        // "DAYS" matches the album Days of Noon and Morning; Memo, also on Days, is not listed.
        search("DAYS");
        assertEquals(Arrays.asList("Noon / Cy - Days", "Morning / Ann - Days"), rows());
        search("bob");
        assertEquals(Arrays.asList("Evening / Bob - Nights"), rows());
        search("mOrN");
        assertEquals(Arrays.asList("Morning / Ann - Days"), rows());
        // An empty search shows the three MP3 rows again.
        search("");
        assertEquals(3, rows().size());
    }

    @Test
    public void tappingARowOfTheFilteredListOpensThatSong() {
        // "cy" matches only the artist Cy, so the filtered row 0 is Noon, while unfiltered row 0
        // would be Evening.
        search("cy");
        phone.tap(0);
        assertEquals("Noon", phone.text(R.id.audio_edit_fragment_audio_title));
        assertEquals("Cy", phone.text(R.id.audio_edit_fragment_audio_artist));
    }

    @Test
    public void aPickListTheSystemMadeAnewStillListsAndOpensTheSongs() {
        // After the activity is made anew, row 1 of the unfiltered list is Noon.
        phone.shown(phone.controller.recreate());
        assertEquals(3, rows().size());
        phone.tap(1);
        assertEquals("Noon", phone.text(R.id.audio_edit_fragment_audio_title));
    }
}
