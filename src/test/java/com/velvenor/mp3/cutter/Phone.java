package com.velvenor.mp3.cutter;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvenor.mp3.cutter.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The phone for the start and the tests: MP3 files, their media-store rows and MainActivity. */
class Phone {
    /**
     * 144 × 128000 / 44100 = 417.9 bytes, so 417 for a frame with no padding.
     */
    static final int FRAME_BYTES = 417;
    /**
     * 1152 samples at 44.1 kHz are 26.1 ms, taken as 26: 300 frames are 7800 ms.
     */
    static final int FRAME_MS = 26;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    Phone() {
        // Robolectric has no media store, so this is registered before song() inserts or the pick
        // list queries.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Frames of 128 kbit/s at 44.1 kHz; byte 10 of frame i holds i % 128 to tell frames apart. */
    static byte[] mp3Bytes(int frames) {
        byte[] data = new byte[frames * FRAME_BYTES];
        for (int i = 0; i < frames; i++) {
            int at = i * FRAME_BYTES;
            data[at] = (byte) 0xFF;
            data[at + 1] = (byte) 0xFB;
            data[at + 2] = (byte) 0x90;
            data[at + 3] = 0x64;
            data[at + 10] = (byte) (i % 128);
        }
        return data;
    }

    /** Writes the file and tells the decoder its length, as a phone's decoder would find it. */
    static File writeMp3(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Whole frames only: 10 + 20 × 417 bytes give 20 frames, 520 ms.
        decodes(file, data.length / FRAME_BYTES * FRAME_MS);
        return file;
    }

    static void decodes(File file, int durationMs) {
        // The shadow player finds media info by data source, so this key must match what the app
        // gives the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** An MP3 of the given frames on external storage, with its media-store row. */
    File song(String name, int frames, String title, String artist, String album, long dateAdded)
            throws IOException {
        File file = writeMp3(new File(Environment.getExternalStorageDirectory(), name), mp3Bytes(frames));
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, album);
        row.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    MainActivity start() {
        return shown(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The activity as the controller now shows it, say after the system has made it anew. */
    MainActivity shown(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        idle();
        return activity;
    }

    ListView list() {
        return activity.findViewById(R.id.listView);
    }

    /** Taps the row at the position of the list as it is shown, and lets the editor open. */
    void tap(int position) {
        ListView list = list();
        // The adapter builds the row's view fresh; the id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    AudioEditFragment editor() {
        Object shown = activity.getFragmentManager().findFragmentById(android.R.id.content);
        // Null while the pick list is shown.
        return shown instanceof AudioEditFragment ? (AudioEditFragment) shown : null;
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the phone's clock run, and the players' polling threads report what they see. */
    static void play(int millis) throws InterruptedException {
        // Each 50 ms of clock gets 30 ms of real time for the polling threads: 1000 ms is 20
        // steps, then 100 ms more, and the looper runs what they posted.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        Thread.sleep(100);
        idle();
    }

    /** Pauses the players, whose polling threads run until then. */
    void stop() {
        AudioEditFragment editor = editor();
        if (editor == null) return;
        if (editor.mediaPlayer.isPlaying()) editor.mediaPlayer.pause();
        if (editor.tempMediaPlayer != null && editor.tempMediaPlayer.isPlaying()) editor.tempMediaPlayer.pause();
    }
}
