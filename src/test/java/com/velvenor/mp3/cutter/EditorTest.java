/*
 * Drives the whole editor through Robolectric. Before each test, one 300-frame song is put in the
 * stub media store, the activity starts, its first row is tapped and the AudioEditFragment that
 * opens is kept in editor. Tests then click or touch views by id through Phone, running the main
 * looper after each step. They check the shown text, the editor's package-visible fields, the
 * players and the bytes written to disk. Expected files are built from SONG with part, counted and
 * concat, so a cut is compared byte for byte, its counts included.
 */
package com.velvenor.mp3.cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The editor's jobs, from the start: a 300-frame song (7.8 s) tapped in the pick list. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The same bytes Phone.song writes for the tapped file, so slices of it are the expected cuts;
     * 300 frames of 26 ms give the 7800 ms the editor shows as 00:07.80.
     */
    static final byte[] SONG = Phone.mp3Bytes(300);
    Phone phone;
    /**
     * The fragment shown after the tap; tests read its players, parts and durations directly.
     */
    AudioEditFragment editor;

    /**
     * Order matters: the song's row must be in the media store before start builds the pick list,
     * and the editor exists only once tap(0) has opened it.
     */
    @Before
    public void open() throws Exception {
        phone = new Phone();
        phone.song("song.mp3", 300, "Song", "Singer", "Album", 1);
        phone.start();
        phone.tap(0);
        editor = phone.editor();
    }

    /**
     * Pauses whichever of the editor's players is playing, so no player runs on into the next
     * test.
     */
    @After
    public void stopPlayers() {
        phone.stop();
    }

    /**
     * The texts of the five timeline marks, left to right; at zoom 0 they are the quarters of 7800
     * ms, 1950 ms apart.
     */
    List<String> marks() {
        List<String> marks = new ArrayList<>();
        for (TextView mark : editor.timeMarkTextViewList) marks.add(mark.getText().toString());
        return marks;
    }

    void touch(int id, int action, float x) {
        // Down and event times are 0 and y is always 10; only x and the action change between
        // calls. The event is recycled after dispatch, and the looper is idled so that posted work
        // is done before the next check.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 10, 0);
        phone.view(id).dispatchTouchEvent(event);
        event.recycle();
        Phone.idle();
    }

    /** Drags the timeline by dx px, from a place that no pointer covers; 240 px is the visible span. */
    void pan(int dx) {
        // Each pan starts with its own DOWN at 170, so dx is measured from there and not from
        // where an earlier pan ended; no UP is sent.
        touch(R.id.audio_edit_fragment_audio_layout, MotionEvent.ACTION_DOWN, 170);
        touch(R.id.audio_edit_fragment_audio_layout, MotionEvent.ACTION_MOVE, 170 + dx);
    }

    /** Drags a pointer, held 10 px inside, so that its left edge comes to left px in the timeline. */
    void drag(int pointer, int left) {
        // The pointer is pressed at x 10, the 10 px it is held inside, and moved to 16 + left +
        // 10; for left 50 that is x 76.
        int rawX = 16 + left + 10;
        touch(pointer, MotionEvent.ACTION_DOWN, 10);
        touch(pointer, MotionEvent.ACTION_MOVE, rawX);
        touch(pointer, MotionEvent.ACTION_MOVE, rawX);
        touch(pointer, MotionEvent.ACTION_UP, rawX);
    }

    int drawable(int id) {
        // The resource id the drawable was created from, read through Robolectric's shadow, tells
        // the play icon from the pause icon.
        return shadowOf(((ImageView) phone.view(id)).getDrawable()).getCreatedFromResId();
    }

    int leftMargin(int id) {
        // Pointers and the player's current line sit in a RelativeLayout, so their left margin is
        // their position in px.
        return ((RelativeLayout.LayoutParams) phone.view(id).getLayoutParams()).leftMargin;
    }

    /** The song's frames from..to, with the frame and byte counts a part carries at 44..51. */
    static byte[] part(int from, int to, int frames, int bytes) {
        // Takes bytes from * 417 up to to * 417, exclusive. copyOfRange gives a fresh array, so
        // counted never writes into SONG; part(0, 150, ...) is bytes 0..62549.
        return counted(Arrays.copyOfRange(SONG, from * Phone.FRAME_BYTES, to * Phone.FRAME_BYTES), frames, bytes);
    }

    static byte[] counted(byte[] data, int frames, int bytes) {
        // Both counts are written big-endian, high byte first: 150 frames gives 00 00 00 96 at
        // 44..47, and 62550 bytes gives 00 00 F4 56 at 48..51. The array is changed in place and
        // returned.
        for (int k = 0; k < 4; k++) {
            data[44 + k] = (byte) (frames >>> (24 - 8 * k));
            data[48 + k] = (byte) (bytes >>> (24 - 8 * k));
        }
        return data;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parts are joined in the order given, with nothing between them.
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    /**
     * Frames 0..149, counting 150 frames and 62550 bytes: the cut of 0..3.9 s.
     */
    static final byte[] PART_A = part(0, 150, 150, 150 * Phone.FRAME_BYTES);
    /**
     * Frames 150..206, counting 57 frames and 57 × 417 = 23769 bytes.
     */
    static final byte[] PART_B = part(150, 207, 57, 57 * Phone.FRAME_BYTES);
    /** A and B merged: the first header counts both. */
    static final byte[] MERGED = concat(part(0, 150, 207, 207 * Phone.FRAME_BYTES), PART_B);

    /** Part A is 0..3.9 s: the first half at zoom 1. */
    void addPartA() {
        // Zoom 1 makes the visible span 3900 ms, and end_to_end moves the end to the span's end
        // while the start stays at 0. The part is therefore 3900 ms, 150 frames of 26 ms.
        phone.click(R.id.zoom_plus_image_view);
        phone.click(R.id.audio_edit_fragment_end_to_end);
        phone.click(R.id.audio_edit_fragment_add_audio_part);
    }

    /** Part B is 3.9..5.4 s: start-to-start in the second half, which keeps 1.5 s. */
    void addPartB() {
        // A pan of one whole 240 px span shows 3.9..7.8 s, and start_to_start moves the start to
        // 3.9 s. The end, left at 3.9 s by part A, ends up 1.5 s later; 1500 / 26 = 57.7, so 57
        // whole frames.
        pan(-240);
        phone.click(R.id.audio_edit_fragment_start_to_start);
        phone.click(R.id.audio_edit_fragment_add_audio_part);
    }

    void addParts() {
        // Part B relies on the zoom and the end that addPartA leaves, so the two run in this
        // order.
        addPartA();
        addPartB();
    }

    File demoFile(int frames) {
        // The demo file's name and folder. Registering its length before the demo's play click
        // lets Robolectric's player report that duration, 207 × 26 = 5382 ms for both parts.
        File temp = new File(phone.activity.getCacheDir(), "tempEditedAudio.mp3");
        Phone.decodes(temp, frames * Phone.FRAME_MS);
        return temp;
    }

    String saveAndToast(int button) throws InterruptedException {
        // Reset first, so that a toast from an earlier step can't end the wait.
        ShadowToast.reset();
        phone.click(R.id.audio_edit_fragment_save);
        phone.click(button);
        View panel = phone.view(R.id.audio_edit_fragment_save_layout);
        // Waits up to 250 × 20 ms = 5 s for both a toast and the hidden panel. It sleeps so other
        // threads can get on, and idles so that their posts to the main looper run.
        for (int i = 0; i < 250 && (ShadowToast.getLatestToast() == null || panel.getVisibility() != View.GONE); i++) {
            Thread.sleep(20);
            Phone.idle();
        }
        // Fails here if the wait ran out with the panel still shown.
        assertEquals(View.GONE, panel.getVisibility());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensTheSongWithItsMarksAndPlaysTheWholeFile() {
        assertEquals("Song", phone.text(R.id.audio_edit_fragment_audio_title));
        assertEquals("Singer", phone.text(R.id.audio_edit_fragment_audio_artist));
        assertEquals("00:07.80", phone.text(R.id.audio_edit_fragment_end_text_view));
        assertEquals(Arrays.asList("00:00.00", "00:01.95", "00:03.90", "00:05.85", "00:07.80"), marks());
        assertTrue(editor.mediaPlayer.isPlaying());
        // At first the player is limited to the whole file, 7800 ms.
        assertEquals(7800, editor.mediaPlayer.endLimitMs);
    }

    @Test
    public void zoomHalvesTheSpanDownTo2SecondsAndBackToZero() {
        phone.click(R.id.zoom_plus_image_view);
        // Zoom 1 halves the span to 3900 ms; quarters of 975 ms show as 00:00.97, as the
        // hundredths are cut, not rounded.
        assertEquals(Arrays.asList("00:00.00", "00:00.97", "00:01.95", "00:02.92", "00:03.90"), marks());
        phone.click(R.id.zoom_plus_image_view);
        phone.click(R.id.zoom_plus_image_view);
        // A third plus leaves the span at 1950 ms, not 975, so the last mark stays 00:01.95.
        assertEquals("00:01.95", marks().get(4));
        // Three minus clicks bring the level back to 0 and the span to 7800 ms.
        for (int i = 0; i < 3; i++) phone.click(R.id.zoom_minus_image_view);
        assertEquals(0, editor.zoomLevel);
        assertEquals("00:07.80", marks().get(4));
    }

    @Test
    public void draggingTheTimelinePansWithinTheSong() {
        phone.click(R.id.zoom_plus_image_view);
        // At zoom 1, 240 px show 3900 ms, 16.25 ms a px. A drag of 100 px to the left moves the
        // view 1625 ms on, shown as 00:01.62.
        pan(-100);
        assertEquals("00:01.62", marks().get(0));
        // A move to x -400 with no new DOWN is 570 px left of the DOWN at 170, far past the song's
        // end. The view stops where its 3900 ms span ends at 7.8 s.
        touch(R.id.audio_edit_fragment_audio_layout, MotionEvent.ACTION_MOVE, -400);
        assertEquals(Arrays.asList("00:03.90", "00:07.80"), Arrays.asList(marks().get(0), marks().get(4)));
        // Moving back to 400 would start the view before 0, so it stops at 00:00.00.
        touch(R.id.audio_edit_fragment_audio_layout, MotionEvent.ACTION_MOVE, 400);
        assertEquals("00:00.00", marks().get(0));
    }

    @Test
    public void pointersAndButtonsSetTheSelection() {
        // At zoom 0 a px is 7800 / 240 = 32.5 ms; the expected 1950 ms is 60 px, the 50 px margin
        // plus 10.
        drag(R.id.audio_edit_fragment_audio_start_pointer_layout, 50);
        assertEquals("00:01.95", phone.text(R.id.audio_edit_fragment_start_text_view));
        assertEquals(1950, editor.mediaPlayer.startMs);
        assertTrue(editor.mediaPlayer.isPlaying());
        // the end pointer stops 1.5 s after the start (to the pixel)
        drag(R.id.audio_edit_fragment_audio_end_pointer_layout, 67);
        // 106 px is 106 × 32.5 = 3445 ms, the last whole pixel not past 1950 + 1500 = 3450 ms.
        assertEquals("00:03.44", phone.text(R.id.audio_edit_fragment_end_text_view));

        phone.click(R.id.zoom_plus_image_view);
        pan(-100);
        // With the view moved to 1625 ms, start_to_start puts the start at the view's left edge.
        phone.click(R.id.audio_edit_fragment_start_to_start);
        assertEquals("00:01.62", phone.text(R.id.audio_edit_fragment_start_text_view));
        phone.click(R.id.audio_edit_fragment_end_to_end);
        // The view's end is 1625 + 3900 = 5525 ms, shown as 00:05.52.
        assertEquals("00:05.52", phone.text(R.id.audio_edit_fragment_end_text_view));

        ((EditText) phone.view(R.id.audio_edit_fragment_audio_position_edit_text)).setText("5000");
        phone.click(R.id.audio_edit_fragment_commit_audio_position);
        assertEquals(5000, editor.endSplitDurationMs);
        assertEquals("00:05.00", phone.text(R.id.audio_edit_fragment_end_text_view));
        // (5000 − 1625) / 16.25 = 207.7 px into the view; the margin is 10 px less, cut to 197.
        assertEquals(197, leftMargin(R.id.audio_edit_fragment_audio_end_pointer_layout));
        ((EditText) phone.view(R.id.audio_edit_fragment_audio_position_edit_text)).setText("");
        // An empty box commits nothing, so the end stays at 5000 ms.
        phone.click(R.id.audio_edit_fragment_commit_audio_position);
        assertEquals(5000, editor.endSplitDurationMs);

        // start 3.9 s, then the end to the first half's end, 3.9 s: the start keeps 1.5 s before it
        pan(-240);
        // The pan would start the view at 5525 ms, past the last span start of 3900. The view
        // stops there, so the start goes to 3900 ms.
        phone.click(R.id.audio_edit_fragment_start_to_start);
        pan(240);
        phone.click(R.id.audio_edit_fragment_end_to_end);
        // The end, set to 3900 at the view's end, meets the start, so the start moves back to 3900
        // − 1500 = 2400 ms.
        assertEquals(2400, editor.startSplitDurationMs);
        assertEquals(3900, editor.endSplitDurationMs);
    }

    @Test
    public void pauseResumeReplayAndStopAtTheSelectionEnd() throws Exception {
        // The button toggles: a paused player shows the play icon, a playing one the pause icon.
        phone.click(R.id.audio_edit_fragment_pause_button);
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_gray_70, drawable(R.id.audio_edit_fragment_pause_button));
        phone.click(R.id.audio_edit_fragment_pause_button);
        assertTrue(editor.mediaPlayer.isPlaying());
        assertEquals(R.drawable.pause_gray_70, drawable(R.id.audio_edit_fragment_pause_button));
        Phone.play(1000);
        // the label shows a position the player reported: 1 s on, at most where it is now
        String shown = phone.text(R.id.audio_edit_fragment_current_audio_time_text_view);
        // The fixed-width mm:ss.hh text compares as a string in time order.
        assertTrue(shown.compareTo("00:01.00") >= 0);
        assertTrue(shown.compareTo(editor.millisToMarkTextView(editor.mediaPlayer.getCurrentPosition())) <= 0);

        phone.click(R.id.zoom_plus_image_view);
        phone.click(R.id.audio_edit_fragment_end_to_end);
        // With the end at 3.9 s, stop and play starts again near the selection's start.
        phone.click(R.id.audio_edit_fragment_stop_and_play_button);
        assertTrue(editor.mediaPlayer.getCurrentPosition() < 1000);
        // 4.2 s of clock is more than the 3.9 s selection, so the player stops at its end. The
        // label then reads 00:03.90 and the button shows play again.
        Phone.play(4200);
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals("00:03.90", phone.text(R.id.audio_edit_fragment_current_audio_time_text_view));
        assertEquals(R.drawable.play_gray_70, drawable(R.id.audio_edit_fragment_pause_button));
        assertEquals(230 + 9, leftMargin(R.id.audio_edit_fragment_audio_player_current_line));
    }

    @Test
    public void addPartCutsTheSelectionsFrames() {
        addPartA();
        // The first part's view has id 100 and lists its start and end; the demo end shows whole
        // seconds, 3900 ms as 00:03.
        assertEquals("00:00.00\n00:03.90", ((TextView) phone.view(100).findViewById(R.id.audio_split_part_text_view)).getText().toString());
        assertEquals("00:03", phone.text(R.id.audio_edit_fragment_demo_end_text_view));
        assertArrayEquals(PART_A, editor.audioPartsList.get(0));
        assertEquals(View.VISIBLE, phone.view(R.id.audio_edit_fragment_save).getVisibility());
    }

    @Test
    public void partsAreSelectedMovedAndRemoved() {
        addParts();
        // The second part's view has id 200; a click selects it and shows the edit tools, and a
        // second click hides them.
        phone.click(200);
        assertEquals(View.VISIBLE, phone.view(R.id.audio_edit_fragment_audio_part_edit_tool_layout).getVisibility());
        phone.click(200);
        assertEquals(View.INVISIBLE, phone.view(R.id.audio_edit_fragment_audio_part_edit_tool_layout).getVisibility());
        phone.click(200);
        // Move left swaps the selected part with the one before it, and view 100 then shows the
        // moved part's times.
        phone.click(R.id.audio_edit_fragment_move_part_left);
        assertArrayEquals(PART_B, editor.audioPartsList.get(0));
        assertEquals("00:03.90\n00:05.40", ((TextView) phone.view(100).findViewById(R.id.audio_split_part_text_view)).getText().toString());
        // B stays selected, so move right swaps it back.
        phone.click(R.id.audio_edit_fragment_move_part_right);
        assertArrayEquals(PART_B, editor.audioPartsList.get(1));
        phone.click(R.id.audio_edit_fragment_remove_part);
        // The demo length was 3900 + 1500 = 5400 ms; removing B takes off its 57 frames of 26 ms,
        // 1482 ms, leaving 3918.
        assertEquals(5400 - 57 * Phone.FRAME_MS, editor.demoDurationMs);
        assertEquals(1, editor.audioPartsList.size());
        // View 100 selects part A, and removing this last part hides the demo line and the save
        // button.
        phone.click(100);
        phone.click(R.id.audio_edit_fragment_remove_part);
        assertEquals(View.INVISIBLE, phone.view(R.id.audio_edit_fragment_demo_audio_line_layout).getVisibility());
        assertEquals(View.INVISIBLE, phone.view(R.id.audio_edit_fragment_save).getVisibility());
    }

    @Test
    public void removingTheOnlyPartHidesTheDemoAndTheSaveButton() {
        // 3.9 s is 150 frames of 26 ms: the demo length comes back to 0
        addPartA();
        phone.click(100);
        phone.click(R.id.audio_edit_fragment_remove_part);
        assertEquals(0, editor.demoDurationMs);
        assertEquals(View.INVISIBLE, phone.view(R.id.audio_edit_fragment_demo_audio_line_layout).getVisibility());
        assertEquals(View.INVISIBLE, phone.view(R.id.audio_edit_fragment_save).getVisibility());
    }

    @Test
    public void demoMergesThePartsPlaysPausesAndScrubs() throws Exception {
        addParts();
        // Registered before the click that writes the file, so the demo player gets its 5382 ms
        // length.
        File temp = demoFile(207);
        phone.click(R.id.audio_edit_fragment_play_demo_music);
        // The demo file holds A with its counts widened to both parts, 207 frames and 86319 bytes,
        // then B unchanged.
        assertArrayEquals(MERGED, Files.readAllBytes(temp.toPath()));
        // Merging leaves the stored part A with its own counts.
        assertArrayEquals(PART_A, editor.audioPartsList.get(0));
        assertTrue(editor.tempMediaPlayer.isPlaying());
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals(R.drawable.miniplayer_pause_gray, drawable(R.id.audio_edit_fragment_play_demo_music));
        phone.click(R.id.audio_edit_fragment_play_demo_music);
        assertFalse(editor.tempMediaPlayer.isPlaying());
        assertEquals(R.drawable.play_gray, drawable(R.id.audio_edit_fragment_play_demo_music));

        // half the line's width on: half the demo later, give or take the last reported position
        int half = phone.view(R.id.audio_edit_fragment_demo_line_layout).getWidth() / 2;
        int before = editor.tempMediaPlayer.getCurrentPosition();
        touch(R.id.audio_edit_fragment_demo_line_layout, MotionEvent.ACTION_DOWN, 0);
        touch(R.id.audio_edit_fragment_demo_line_layout, MotionEvent.ACTION_MOVE, half);
        // Half the width on adds 207 × 26 / 2 = 2691 ms to the position before the drag, within
        // 100 ms.
        assertEquals(before + 207 * Phone.FRAME_MS / 2, editor.tempMediaPlayer.getCurrentPosition(), 100);
        touch(R.id.audio_edit_fragment_demo_line_layout, MotionEvent.ACTION_UP, half);
        // Lifting the finger plays the demo again.
        assertTrue(editor.tempMediaPlayer.isPlaying());
    }

    @Test
    public void saveWritesTheMergedPartsToAudioEditor() throws Exception {
        addParts();
        phone.click(R.id.audio_edit_fragment_save);
        assertEquals(View.VISIBLE, phone.view(R.id.audio_edit_fragment_save_layout).getVisibility());
        // Cancel only hides the panel; nothing is saved yet.
        phone.click(R.id.audio_edit_fragment_cancel_save);
        assertEquals(View.GONE, phone.view(R.id.audio_edit_fragment_save_layout).getVisibility());

        File saved = new File(Environment.getExternalStorageDirectory(), "Audio Editor/song.mp3");
        File inTheWay = new File(saved, "x");
        // A folder at the save path, holding a folder, makes the write fail, and the editor
        // reports it by toast.
        inTheWay.mkdirs();
        assertEquals("Something went WRONG!", saveAndToast(R.id.audio_edit_fragment_save_confirm));
        // x goes first, as a folder must be empty to be deleted; the same save then succeeds.
        inTheWay.delete();
        saved.delete();
        assertEquals("Saved", saveAndToast(R.id.audio_edit_fragment_save_confirm));
        assertArrayEquals(MERGED, Files.readAllBytes(saved.toPath()));
        List<Intent> sent = shadowOf(phone.activity.getApplication()).getBroadcastIntents();
        // The last broadcast carries the saved file's URI.
        assertEquals(Uri.fromFile(saved), sent.get(sent.size() - 1).getData());
    }

    @Test
    public void saveAsRingtoneRegistersItAndSetsTheDefault() throws Exception {
        addPartA();
        // A single part saved as a ringtone keeps its own counts, so the file equals PART_A.
        assertEquals("Saved", saveAndToast(R.id.audio_edit_fragment_save_and_set_as_ringtone));
        File ringtone = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "song.mp3");
        assertArrayEquals(PART_A, Files.readAllBytes(ringtone.toPath()));
        Uri collection = MediaStore.Audio.Media.getContentUriForPath(ringtone.getAbsolutePath());
        // The row is looked up by its file path in the stub media store.
        try (Cursor row = phone.activity.getContentResolver().query(collection, null,
                MediaStore.MediaColumns.DATA + "=?", new String[] {ringtone.getAbsolutePath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
            // The default ringtone is the collection URI with the row's _id appended.
            assertEquals(collection.buildUpon().appendPath(row.getString(row.getColumnIndex("_id"))).build(),
                    RingtoneManager.getActualDefaultRingtoneUri(phone.activity, RingtoneManager.TYPE_RINGTONE));
        }
    }

    @Test
    public void backPausesAndShowsThePickList() {
        phone.click(R.id.audio_edit_fragment_back);
        assertFalse(editor.mediaPlayer.isPlaying());
        assertEquals(1, phone.list().getCount());
    }

    @Test
    public void cuttMp3CutsOneToSixSecondsOfJingle() throws Exception {
        File external = Environment.getExternalStorageDirectory();
        // jingle.mp3 sits in the external root, where newMP3.mp3 is expected afterwards.
        Phone.writeMp3(new File(external, "jingle.mp3"), SONG);
        editor.cuttMp3();
        // 1000 / 26 ms = frame 38, 5000 / 26 ms = 192 frames
        assertArrayEquals(part(38, 230, 192, 192 * Phone.FRAME_BYTES), Files.readAllBytes(new File(external, "newMP3.mp3").toPath()));
    }

    @Test
    public void timesShowAsMinutesSecondsAndHundredths() {
        assertEquals("01:23.45", editor.millisToMarkTextView(83450));
        // 724059 ms is 12 min 4 s 59 ms; the 59 ms shows as .05 because hundredths are cut.
        assertEquals("12:04.05", editor.millisToMarkTextView(724059));
        assertEquals("01:23", editor.millisToDemoPositionText(83450));
        // 724999 ms shows 12:04, as the seconds are cut too, not rounded.
        assertEquals("12:04", editor.millisToDemoPositionText(724999));
    }

    @Test
    public void aPartAddedMovedOrRemovedAfterADemoRebuildsTheDemoFile() throws Exception {
        addPartA();
        // Each demo play after a change writes the file again, and the duration is registered anew
        // whenever the length changes.
        File temp = demoFile(150);
        phone.click(R.id.audio_edit_fragment_play_demo_music);
        assertArrayEquals(PART_A, Files.readAllBytes(temp.toPath()));
        addPartB();
        demoFile(207);
        phone.click(R.id.audio_edit_fragment_play_demo_music);
        assertArrayEquals(MERGED, Files.readAllBytes(temp.toPath()));
        phone.click(200);
        phone.click(R.id.audio_edit_fragment_move_part_left);
        phone.click(R.id.audio_edit_fragment_play_demo_music);
        // With B first, B's header counts both parts, 207 frames, and A follows with its own
        // counts.
        assertArrayEquals(concat(part(150, 207, 207, 207 * Phone.FRAME_BYTES), PART_A), Files.readAllBytes(temp.toPath()));
        // B, still selected, is removed, and the demo is back to A alone.
        phone.click(R.id.audio_edit_fragment_remove_part);
        demoFile(150);
        phone.click(R.id.audio_edit_fragment_play_demo_music);
        assertArrayEquals(PART_A, Files.readAllBytes(temp.toPath()));
    }

    @Test
    public void turningThePhoneKeepsTheEditorAndItsParts() {
        addPartA();
        // A copy of the current configuration, turned to landscape with width and height swapped.
        Configuration turned = new Configuration(phone.activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        // The width comes from the activity's configuration, as turned's width was just
        // overwritten.
        turned.screenHeightDp = phone.activity.getResources().getConfiguration().screenWidthDp;
        // shown takes the controller's activity, so the checks use whatever activity shows after
        // the change.
        phone.shown(phone.controller.configurationChange(turned));
        assertEquals("Song", phone.text(R.id.audio_edit_fragment_audio_title));
        assertEquals(1, phone.editor().audioPartsList.size());
    }

    @Test
    public void aCutStartsAtTheFirstFrameAndStopsAtTheLastFramesStart() throws Exception {
        File tagged = Phone.writeMp3(new File(Environment.getExternalStorageDirectory(), "tagged.mp3"),
                concat(new byte[10], Phone.mp3Bytes(20)));
        // 0 ms for 100 s: 3846 frames counted, but the file ends after frame 19
        assertArrayEquals(part(0, 19, 3846, 19 * Phone.FRAME_BYTES), editor.getCutedMp3Data(tagged, 0, 100000));
    }
}
