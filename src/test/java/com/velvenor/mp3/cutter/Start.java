package com.velvenor.mp3.cutter;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: `mvn -q test -Dtest=Start [-Drow=N]`. Writes a few MP3 files to the phone's external
 * storage with their media-store rows, launches MainActivity, prints the pick list, taps row N
 * (0 unless told) and prints the editor that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        // Added at 1, 2 and 3, so the list runs Noon, Evening, Morning and row 0 is Noon.
        phone.song("Morning.mp3", 400, "Morning", "Ann", "Days", 1);
        phone.song("Evening.mp3", 300, "Evening", "Bob", "Nights", 2);
        phone.song("Noon.mp3", 200, "Noon", "Cy", "Days", 3);
        phone.start();
        ListView list = phone.list();
        System.out.println("Pick list:");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Mp3Item item = (Mp3Item) list.getAdapter().getItem(i);
            System.out.println("  " + i + ": " + item.title + "  (" + item.artist + " - " + item.album + ")");
        }
        // Integer.getInteger gives 0 when -Drow is missing or not a number.
        phone.tap(Integer.getInteger("row", 0));
        // A second of play, so the printed position is past 0.
        Phone.play(1000);
        System.out.println("Editor: " + phone.text(R.id.audio_edit_fragment_audio_title)
                + " by " + phone.text(R.id.audio_edit_fragment_audio_artist)
                + ", length " + phone.text(R.id.audio_edit_fragment_end_text_view)
                + ", playing " + phone.editor().mediaPlayer.isPlaying()
                + ", at " + phone.text(R.id.audio_edit_fragment_current_audio_time_text_view));
        // Pauses the player so its polling thread ends.
        phone.stop();
    }
}
