/*
 * Lets the user mark a start and end time on a zoomable, scrollable timeline of one MP3 file, play
 * that range, and cut it out as raw MP3 frame bytes. Cut parts collect in two parallel lists,
 * bytes and their views, that can be reordered or removed. The demo button joins them into a cache
 * file for tempMediaPlayer, and the save buttons write the same join to external storage,
 * optionally as default ringtone. onClick, onTouch and the player callbacks share the selection,
 * zoom and scroll fields, converting between milliseconds and pixels. Timeline marks exist only
 * after onResume's posted setup; saves run on worker threads and report back through handler.
 */
package com.velvenor.mp3.cutter;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ValidFragment")
public class AudioEditFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,View.OnLongClickListener, MediaPlayerPositionListener{
    /**
     * Message codes that the save threads send to handler, whose callback switches on msg.what so
     * view and toast work happens on the handler's thread instead of the worker thread.
     */
    private final static int HANDLER_MAKE_CONFIRM_LAYOUT_GREEN = 1;
    private final static int HANDLER_MAKE_CONFIRM_LAYOUT_INVISIBLE = 2;
    private final static int HANDLER_SHOW_SAVE_TOAST = 3;
    private final static int HANDLER_SHOW_WRONG_TOAST = 4;




    /**
     * Touch-down coordinates shared by the timeline swipe and the pointer drags; each ACTION_DOWN
     * overwrites them, so one gesture's values never leak into the next.
     */
    float x0,y0;
    AlphaAnimation alphaAnimation;
    /**
     * Measured once in onResume as startTimeLeft minus endTimeLeft; the swipe handler divides the
     * pixel delta by it to turn pixels into milliseconds, so its sign decides which way a swipe
     * moves the offset.
     */
    int audioAreaLength;
    LayoutInflater inflater;
    File mAudiofile;
    Mp3Item mp3Item;
    Context context;
    /**
     * Zero-based index into audioPartsList and audioPartsViewList; the matching view's id is
     * (index + 1) * 100, so index 2 belongs to the view with id 300.
     */
    int audioPartSelectedId;
    /**
     * Stays null until onResume's posted setup runs, and that setup runs only while it is null, so
     * the list doubles as a "layout already measured" flag.
     */
    List<TextView> timeMarkTextViewList;
    /**
     * Pointer and current-line sizes read after layout; every new LayoutParams for those views
     * reuses them so only the left margin changes. They stay 0 until onResume's setup has run.
     */
    int startLineLayoutWidth, endLineLayoutWidth, startLineLayoutHeight, endLineLayoutHeight;
    int currentLineWidth, currentLineHeight;
    private InterstitialAd interstitial;
    AdRequest interstitialAdRequest;

    /**
     * mediaPlayer plays the source file; tempMediaPlayer plays the joined demo from the cache. A
     * null tempMediaPlayer means the demo file must be rebuilt from audioPartsList on the next
     * demo tap.
     */
    MyMediaPlayer mediaPlayer, tempMediaPlayer;
    /**
     * Demo position in ms chosen by the last demo-line drag move, then used on ACTION_UP to
     * restart the demo from there.
     */
    int newAudioPosition;
    /**
     * Snapshot taken at ACTION_DOWN on the demo line: the touch x, the played weight and the total
     * weight, so each move is computed from the start of the drag rather than from the previous
     * move.
     */
    float audioLineX0 = 0;
    int playedLineWeight;
    int sumAudioLineWeight;


    // zoomLevel - number of zoom PLUSes; the visible span is durationMs / 2^zoomLevel
    // durationMs - whole audio length in milliseconds
    // durationOffsetMs - start of the visible span in milliseconds
    int zoomLevel = 0;
    /**
     * The 20 s starting values are placeholders for layout math; the constructor replaces
     * durationMs, displayDuration and endSplitDurationMs with the player's real length.
     */
    int durationMs = 20*1000;
    /**
     * Sum of the parts' lengths in ms: adding a part adds end minus start, removing one subtracts
     * its stored frame count times 26, and preparing the demo replaces it with the player's
     * reported duration.
     */
    int demoDurationMs = 0;
    int durationOffsetMs = 0;
    /**
     * Offset captured at swipe ACTION_DOWN; each move sets durationOffsetMs to this plus the
     * converted delta, so rounding does not pile up across moves.
     */
    int durationOffsetMsOnActionDown = 0;
    /**
     * Visible span in ms, recomputed as durationMs / 2^zoomLevel in invalidateAudioEditTiming;
     * every ms-to-pixel conversion divides by it.
     */
    double displayDuration = 20*1000;
    /**
     * Selection bounds in absolute ms from the file start, not relative to the visible window;
     * code that moves them keeps end at least 1500 ms after start.
     */
    int startSplitDurationMs = 0;
    int endSplitDurationMs = (int) displayDuration;


    /**
     * Parallel lists: entry i of audioPartsList holds the cut bytes shown by entry i of
     * audioPartsViewList. Adding, moving and removing parts update both lists at the same index
     * and rewrite view ids to keep id = (index + 1) * 100.
     */
    List<byte[]> audioPartsList;
    List<View> audioPartsViewList;

    /**
     * Prepares mediaPlayer synchronously before getMp3LengthMs runs, because that method asks this
     * player for its duration; an IOException is only printed. It also starts loading the first
     * interstitial ad.
     */
    AudioEditFragment(Context context, Mp3Item mp3Item){
        this.context = context;

        startLineLayoutHeight = 0;
        endLineLayoutHeight = 0;

        startLineLayoutWidth = 0;
        endLineLayoutWidth = 0;
        currentLineWidth = 0;
        currentLineHeight = 0;

        audioPartsList = new ArrayList<>();
        audioPartsViewList = new ArrayList<>();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mp3Item = mp3Item;
        mAudiofile = new File(mp3Item.path);

        mediaPlayer = new MyMediaPlayer();
        try {
            mediaPlayer.setDataSource(context, Uri.fromFile(mAudiofile));
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The fragment itself receives the main player's position, end and pause callbacks, which
        // drive the current-position line.
        mediaPlayer.setMediaPlayerPositionListener(this);

        // When mediaPlayer reports prepared, a playing demo is first paused through the demo
        // button's own onClick branch, which also resets its icon, so only one player sounds
        // before the selection starts.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (tempMediaPlayer!=null && tempMediaPlayer.isPlaying())
                    onClick(getView().findViewById(R.id.audio_edit_fragment_play_demo_music));
                mediaPlayer.start(startSplitDurationMs, endSplitDurationMs);
            }
        });
        // The initial selection covers the whole file, and no parts exist yet, so the demo length
        // starts at 0.
        durationMs = getMp3LengthMs(mAudiofile);
        displayDuration = durationMs;
        endSplitDurationMs = durationMs;
        demoDurationMs = 0;

        interstitial = new InterstitialAd(context);


        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAdRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(interstitialAdRequest);
        // Reloading on close means a later isLoaded check can succeed again; each add-part and
        // save tap shows the ad only if one has finished loading.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitial.loadAd(interstitialAdRequest);

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every button is routed to the single onClick and every draggable area to onTouch, which
        // tell the views apart by id.
        View v = inflater.inflate(R.layout.audio_edit_fragment, null);

        // set listeners
        v.findViewById(R.id.zoom_plus_image_view).setOnClickListener(this);
        v.findViewById(R.id.zoom_minus_image_view).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_audio_layout).setOnTouchListener(this);
        v.findViewById(R.id.audio_edit_fragment_demo_line_layout).setOnTouchListener(this);
        v.findViewById(R.id.audio_edit_fragment_add_audio_part).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_remove_part).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_move_part_left).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_move_part_right).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_commit_audio_parts).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_save).setOnClickListener(this);


        v.findViewById(R.id.audio_edit_fragment_cancel_save).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_save_confirm).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_save_and_set_as_ringtone).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_pause_button).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_stop_and_play_button).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_commit_audio_position).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_start_to_start).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_end_to_end).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_play_demo_music).setOnClickListener(this);
        v.findViewById(R.id.audio_edit_fragment_back).setOnClickListener(this);


        v.findViewById(R.id.audio_edit_fragment_audio_start_pointer_layout).setOnTouchListener(this);
        v.findViewById(R.id.audio_edit_fragment_audio_end_pointer_layout).setOnTouchListener(this);
        ((TextView) v.findViewById(R.id.audio_edit_fragment_end_text_view)).setText(millisToMarkTextView(durationMs));
        // Pulse from full to 0.7 alpha over 300 ms, reversing forever; it is started on the save
        // button when a part is added and cleared when the last part is removed.
        alphaAnimation = new AlphaAnimation(1.0f,0.7f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);

        ((TextView)v.findViewById(R.id.audio_edit_fragment_audio_title)).setText(mp3Item.title);
        ((TextView)v.findViewById(R.id.audio_edit_fragment_audio_artist)).setText(mp3Item.artist);
        AdView adView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Formats ms as mm:ss.hh. Example 83456: minutes 1 gives "01", seconds 83 - 60 = 23, leftover
     * 83456 - 60000 - 23000 = 456, divided by 10 gives 45, so "01:23.45". Minutes of 100 or more
     * simply get more digits.
     */
    public String millisToMarkTextView(int millis){
        String minutesS = "";
        String secondsS = "";
        if ((millis/(60*1000))< 10)
            minutesS = "0" + millis/(60*1000);
        else
            minutesS = "" + millis/(60*1000);
        // Whole seconds within the current minute: total seconds minus the seconds in whole
        // minutes.
        int seconds = millis/1000 - (millis/(60*1000)*60);
        if (seconds < 10)
            secondsS = "0" + seconds;
        else
            secondsS = "" + seconds;
        // the leftover milliseconds divided by 10
        int hundredths = (millis-(millis/(60*1000)*(60*1000))-seconds*1000) / 10;
        String hundredthsS = "";
        if (hundredths<10)
            hundredthsS = "0" + hundredths;
        else
            hundredthsS = "" + hundredths;


        return minutesS + ":" + secondsS + "." + hundredthsS;
    }


    @Override
    public void onResume(){
        super.onResume();
        // Posting delays the measuring until the views have been laid out and report real sizes;
        // the null check makes the setup run only on the first resume, so later resumes add no
        // duplicate marks.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (timeMarkTextViewList == null) {
                    startLineLayoutWidth = getView().findViewById(R.id.audio_edit_fragment_audio_start_pointer_layout).getWidth();
                    startLineLayoutHeight = getView().findViewById(R.id.audio_edit_fragment_audio_start_pointer_layout).getHeight();
                    endLineLayoutWidth = getView().findViewById(R.id.audio_edit_fragment_audio_end_pointer_layout).getWidth();
                    endLineLayoutHeight = getView().findViewById(R.id.audio_edit_fragment_audio_end_pointer_layout).getHeight();
                    currentLineWidth =(int) getResources().getDimension(R.dimen.audio_current_position_line_width);
                    currentLineHeight = (int)getResources().getDimension(R.dimen.audio_area_height);
                    timeMarkTextViewList = new ArrayList<>();


                    View startTimeLineView = getView().findViewById(R.id.startTimeLine);
                    View endTimeLineView = getView().findViewById(R.id.endTimeLine);
                    // Adding the parent's left turns each edge line's x into its grandparent's
                    // coordinates, the same frame the pointer and current-line math in this class
                    // uses.
                    int startTimeLeft = ((View) startTimeLineView.getParent()).getLeft() + startTimeLineView.getLeft();
                    int endTimeLeft = ((View) endTimeLineView.getParent()).getLeft() + endTimeLineView.getLeft();
                    audioAreaLength = startTimeLeft - endTimeLeft;


                    int markLayoutWidth = getView().findViewById(R.id.time_mark_layout).getWidth();
                    int paddingBetweenMarks = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,getResources().getDisplayMetrics());
                    // Fits as many inner marks as whole (mark + padding) slots after reserving one
                    // mark and one padding, then spreads the leftover pixels over the marks + 1
                    // gaps. Example: span 1000 px, mark 60, padding 10 gives (930) / 70 = 13 marks
                    // and (930 - 910) / 14 = 1 extra pixel.
                    int marksCountInFreeSpace  = (endTimeLeft - startTimeLeft - markLayoutWidth - paddingBetweenMarks ) /( paddingBetweenMarks + markLayoutWidth);
                    int  additionalPadding = ( endTimeLeft - startTimeLeft - markLayoutWidth - paddingBetweenMarks - (paddingBetweenMarks + markLayoutWidth)*marksCountInFreeSpace ) / (marksCountInFreeSpace+1);

                    RelativeLayout audioEditGraphLayout = getView().findViewById(R.id.audio_edit_fragment_audio_layout);
                    // Start mark first, inner marks next, end mark last, so index i stands for the
                    // fraction i / (size - 1) of the visible span in invalidateAudioEditTiming.
                    timeMarkTextViewList.add(getView().findViewById(R.id.start_time_mark_text_view));
                    for(int i =1;i<=marksCountInFreeSpace;i++) {
                        View v = inflater.inflate(R.layout.time_mark_layout,null);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Mark i sits i slots from the left, each slot being mark width plus
                        // padding plus the extra pixels; with the example above, mark 3 gets
                        // margin 213.
                        params.setMargins((markLayoutWidth+paddingBetweenMarks+additionalPadding)*i,0,0,0);
                        audioEditGraphLayout.addView(v,params);
                        timeMarkTextViewList.add(v.findViewById(R.id.time_mark_text_view));
                    }
                    timeMarkTextViewList.add(getView().findViewById(R.id.end_time_mark_text_view));


                    // Labels can be filled only now, because the spacing divides by the final size
                    // of timeMarkTextViewList.
                    invalidateAudioEditTiming();

                    // put the current position line at the start line
                    View startPointLineView = getView().findViewById(R.id.audio_edit_fragment_start_line);
                    int startPointLineLeft = ((View)startPointLineView.getParent()).getLeft() + startPointLineView.getLeft();

                    View audioLineView = getView().findViewById(R.id.audio_edit_fragment_audio_player_current_line);
                    // Places the current-position line at the start pointer's line before any
                    // playback callback has moved it.
                    RelativeLayout.LayoutParams params =    new RelativeLayout.LayoutParams(currentLineWidth,currentLineHeight);
                    params.setMargins(startPointLineLeft, 0,0,0);
                    audioLineView.setLayoutParams(params);

                }
            }
        });
    }

    /**
     * Relabels every mark for the visible window and pulls the offset back so the window never
     * runs past the file end. Example: durationMs 60000, zoomLevel 2 gives 15000; five marks at
     * offset 10000 read 10000, 13750, 17500, 21250, 25000 ms, and an offset of 50000 is clamped to
     * 45000. Needs the list from onResume's setup, which always holds at least the start and end
     * marks, so size - 1 is at least 1.
     */
    public void invalidateAudioEditTiming(){
        for(int i = 0;i<timeMarkTextViewList.size();i++){
            displayDuration = durationMs / Math.pow(2,zoomLevel);

            if (durationOffsetMs + displayDuration > durationMs)
                durationOffsetMs = (int)(durationMs - displayDuration);

            String val = millisToMarkTextView(durationOffsetMs + (int)((displayDuration*i)/((timeMarkTextViewList.size()-1))));
            timeMarkTextViewList.get(i).setText(val);
        }
    }

    @Override
    public void onClick(View v) {
        //audio part views have ids that are multiples of 100
        if (v.getId()%100 == 0){
            // Tapping the already selected part while its tools are shown hides them and clears
            // highlights through the commit branch; otherwise commit first clears any old
            // highlight, then this part is selected and highlighted. Example: the view with id 300
            // selects index 2.
            if (audioPartSelectedId == (v.getId()/100)-1 && getView().findViewById(R.id.audio_edit_fragment_audio_part_edit_tool_layout).getVisibility() == View.VISIBLE){
                getView().findViewById(R.id.audio_edit_fragment_audio_part_edit_tool_layout).setVisibility(View.INVISIBLE);
                onClick(getView().findViewById(R.id.audio_edit_fragment_commit_audio_parts));
            }
            else {
                onClick(getView().findViewById(R.id.audio_edit_fragment_commit_audio_parts));
                int id = v.getId();
                audioPartSelectedId = (id / 100) - 1;
                getView().findViewById(R.id.audio_edit_fragment_audio_part_edit_tool_layout).setVisibility(View.VISIBLE);
                v.setBackgroundColor(getResources().getColor(R.color.audio_line_back_color1));
            }
        }
        else
        switch (v.getId()){
            case R.id.zoom_plus_image_view:
                // A zoom-in is ignored once the visible span is under 2000 ms, so after the last
                // allowed press the span stays at 1000 ms or more. Example: 60000 ms reaches 1875
                // ms at zoomLevel 5, and further presses do nothing.
                if (displayDuration < 2000){
                    break;
                }
                zoomLevel++;
                invalidateAudioEditTiming();
                // The pointers are repositioned from their ms values because zooming changes the
                // ms-to-pixel scale.
                refreshTimeLinesPositions(startSplitDurationMs, endSplitDurationMs);
                break;
            case R.id.zoom_minus_image_view:
                // Zoom-out stops at level 0; invalidateAudioEditTiming then clamps an offset that
                // the wider span would push past the end.
                zoomLevel = (zoomLevel > 0)? zoomLevel - 1 : zoomLevel;
                invalidateAudioEditTiming();
                refreshTimeLinesPositions(startSplitDurationMs, endSplitDurationMs);
                break;

            case R.id.audio_edit_fragment_add_audio_part:
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    // A new load is requested only when none is in flight, so repeated taps do not
                    // stack ad requests.
                    if (!interstitial.isLoading())
                        interstitial.loadAd(interstitialAdRequest);
                }
                LinearLayout audioPartsLayout = getView().findViewById(R.id.audio_edit_fragment_audio_parts_layout);
                final View audioPartsView = inflater.inflate(R.layout.audio_split_part,null);
                // Cuts the current selection; the third argument is its length, end minus start.
                byte[] cuttedPartByte = getCutedMp3Data(mAudiofile,startSplitDurationMs,endSplitDurationMs-startSplitDurationMs);

                audioPartsList.add(cuttedPartByte);
                // The id is the new list size times 100, so the first part gets 100 and index 0,
                // matching the selection rule in onClick.
                audioPartsView.setId(audioPartsList.size()*100);
                audioPartsView.setOnClickListener(this);

                // Adds the selection length as an estimate; the demo player's real duration
                // replaces it once the demo is prepared.
                demoDurationMs += endSplitDurationMs-startSplitDurationMs;

                ((TextView) getView().findViewById(R.id.audio_edit_fragment_demo_end_text_view)).setText(millisToDemoPositionText(demoDurationMs));

                ((TextView)audioPartsView.findViewById(R.id.audio_split_part_text_view)).setText(
                        millisToMarkTextView(startSplitDurationMs) + "\n" +
                        millisToMarkTextView(endSplitDurationMs));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.audio_part_width),
                        (int)getResources().getDimension(R.dimen.audio_part_height));

                params.gravity = Gravity.CENTER;
                audioPartsLayout.addView(audioPartsView, params);
                audioPartsViewList.add(audioPartsView);
                final HorizontalScrollView scrollView = getView().findViewById(R.id.audio_edit_fragment_audio_line_scroll_view);
                // The 100 ms delay lets the new child be laid out, so fullScroll reaches it.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                },100);
                
                
                // A new part makes the cached demo file stale; dropping tempMediaPlayer forces the
                // next demo tap to rebuild the file.
                if (tempMediaPlayer != null){
                    tempMediaPlayer.pause();
                    tempMediaPlayer = null;
                    setDemoAudioLine(0, demoDurationMs);
                }
                    
                getView().findViewById(R.id.audio_edit_fragment_play_demo_music).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.audio_edit_fragment_demo_audio_line_layout).setVisibility(View.VISIBLE);
                // The progress line starts at 0 of the new total length.
                setDemoAudioLine(0, demoDurationMs);


                getView().findViewById(R.id.audio_edit_fragment_save).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.audio_edit_fragment_save).startAnimation(alphaAnimation);


                break;

            case R.id.audio_edit_fragment_save:
                getView().findViewById(R.id.audio_edit_fragment_save_layout).setVisibility(View.VISIBLE);
                break;

            case R.id.audio_edit_fragment_back:
                finishFragment();
                break;

            // PLAYER TAP//

            case R.id.audio_edit_fragment_stop_and_play_button:
                // Each tap replaces the seek-complete listener; playback starts only once the seek
                // to the selection start is done, after a playing demo is paused.
                mediaPlayer.seekTo(startSplitDurationMs);
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (tempMediaPlayer != null && tempMediaPlayer.isPlaying())
                            onClick(getView().findViewById(R.id.audio_edit_fragment_play_demo_music));
                        mediaPlayer.start(startSplitDurationMs, endSplitDurationMs);
                        ((ImageView) getView().findViewById(R.id.audio_edit_fragment_pause_button)).setImageResource(R.drawable.pause_gray_70);

                    }
                });
                break;
            case R.id.audio_edit_fragment_pause_button:
                // Toggles the main player; the icon shows the action the next tap will perform.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ((ImageView) v).setImageResource(R.drawable.play_gray_70);
                }else {
                    {
                        // Pauses a playing demo through its own button branch before the main
                        // player starts, so only one player sounds.
                        if (tempMediaPlayer != null && tempMediaPlayer.isPlaying())
                            onClick(getView().findViewById(R.id.audio_edit_fragment_play_demo_music));
                    }
                    mediaPlayer.start(startSplitDurationMs, endSplitDurationMs);

                    ((ImageView) v).setImageResource(R.drawable.pause_gray_70);
                }
                break;

            case R.id.audio_edit_fragment_play_demo_music:
                // Three cases: a demo player that is playing is paused, a paused one resumes after
                // pausing the main player, and a null one is rebuilt from the parts and started
                // once prepared.
                if (tempMediaPlayer != null){
                    if (tempMediaPlayer.isPlaying()){
                        tempMediaPlayer.pause();
                        ((ImageView) v).setImageResource(R.drawable.play_gray);
                    }
                    else  {
                        {
                            if (mediaPlayer.isPlaying())
                                onClick(getView().findViewById(R.id.audio_edit_fragment_pause_button));
                        }
                        tempMediaPlayer.start(0, demoDurationMs);
                        ((ImageView) v).setImageResource(R.drawable.miniplayer_pause_gray);
                    }
                }else {
                    try {
                        // saveTempMp3 reads part 0, so it needs at least one part; the demo button
                        // is shown only after a part is added and hidden again when the last one
                        // is removed.
                        saveTempMp3(audioPartsList);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    tempMediaPlayer = new MyMediaPlayer();
                    File tempFile = new File( context.getCacheDir(), "tempEditedAudio.mp3");
                    try {
                        tempMediaPlayer.setDataSource(context, Uri.fromFile(tempFile));
                        tempMediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The progress line moves only while the demo is actually playing; reaching
                    // the end fills the line and resets the icon.
                    tempMediaPlayer.setMediaPlayerPositionListener(new MediaPlayerPositionListener() {
                        @Override
                        public void onMediaPlayerPositionChanged(int ms, int durationMs) {

                            if (tempMediaPlayer != null && tempMediaPlayer.isPlaying()) {
                                setDemoAudioLine(ms,demoDurationMs);
                            }
                        }

                        @Override
                        public void onMediaPlayerReachToEnd() {
                            ((ImageView) getView().findViewById(R.id.audio_edit_fragment_play_demo_music)).setImageResource(R.drawable.play_gray);
                            setDemoAudioLine(demoDurationMs,demoDurationMs);
                        }

                        @Override
                        public void onMediaPlayerPaused() {
                            ((ImageView) getView().findViewById(R.id.audio_edit_fragment_play_demo_music)).setImageResource(R.drawable.play_gray);

                        }
                    });

                    tempMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (mediaPlayer.isPlaying()) {
                                onClick(getView().findViewById(R.id.audio_edit_fragment_pause_button));

                            }
                            // The demo length is replaced with the player's measured duration so
                            // the progress line and later drags use the true length.
                            demoDurationMs = tempMediaPlayer.getDuration();
                            tempMediaPlayer.start(0,demoDurationMs);
                            ((ImageView)getView().findViewById(R.id.audio_edit_fragment_play_demo_music)).setImageResource(R.drawable.miniplayer_pause_gray);
                        }
                    });

                    break;
                }
                break;

            // TIME TAP //
            case R.id.audio_edit_fragment_start_to_start:
                // The start jumps to the visible window start; the end is pushed to at least start
                // + 1500. Example: offset 10000 and end 11000 make the end 11500.
                endSplitDurationMs = (durationOffsetMs+1500 <= endSplitDurationMs)? endSplitDurationMs : durationOffsetMs+1500;
                refreshTimeLinesPositions(durationOffsetMs, endSplitDurationMs);
                // The pointers were already drawn with durationOffsetMs as the start, so assigning
                // it afterwards keeps the field and the drawing in step.
                startSplitDurationMs = durationOffsetMs ;
                ((TextView)getView().findViewById(R.id.audio_edit_fragment_start_text_view)).setText(millisToMarkTextView(startSplitDurationMs));
                break;
            case R.id.audio_edit_fragment_end_to_end:
                // Moves the end to the visible end, keeping at least 1500 ms of selection: a start
                // closer to the new end, or past it, is pulled back to end - 1500.
                startSplitDurationMs = (durationOffsetMs+ displayDuration - 1500 >= startSplitDurationMs)? startSplitDurationMs : (int) (durationOffsetMs+ displayDuration) - 1500;
                // Example: offset 10000 and displayDuration 15000 put the end at 25000; a start of
                // 24000 is pulled back to 23500.
                refreshTimeLinesPositions(startSplitDurationMs, (int) (durationOffsetMs+ displayDuration));
                endSplitDurationMs = (int) (durationOffsetMs + displayDuration);
                ((TextView)getView().findViewById(R.id.audio_edit_fragment_end_text_view)).setText(millisToMarkTextView(endSplitDurationMs));
                break;

            // PART TAP //
            case R.id.audio_edit_fragment_commit_audio_position:
                String positionText = ((EditText)getView().findViewById(R.id.audio_edit_fragment_audio_position_edit_text)).getText().toString();

                // Empty or non-numeric text leaves the selection as it is. The value is used
                // directly as the end time in ms.
                int position;
                try {
                    position = Integer.parseInt(positionText);
                } catch (NumberFormatException e) {
                    break;
                }
                // The pointers are drawn first from the parsed value, then the field and label
                // follow.
                refreshTimeLinesPositions(startSplitDurationMs,position);
                endSplitDurationMs = position;
                ((TextView)getView().findViewById(R.id.audio_edit_fragment_end_text_view)).setText(millisToMarkTextView(endSplitDurationMs));
                break;
            case R.id.audio_edit_fragment_commit_audio_parts:
                // Resets every part view's background by looking up ids 100 through size * 100,
                // then hides the part tools; other branches call this to clear highlights.
                for(int i = 1;i<=audioPartsList.size();i++) {
                    View partView = getView().findViewById(i * 100);
                    if (partView != null)
                        partView.setBackgroundResource(R.drawable.audio_split_part_stroke_back);
                }
                getView().findViewById(R.id.audio_edit_fragment_audio_part_edit_tool_layout).setVisibility(View.INVISIBLE);
                break;
            case R.id.audio_edit_fragment_move_part_left:
                // The first part cannot move left. Otherwise the part and its left neighbour swap
                // places in both lists and swap ids, then all views are re-added in list order.
                // Example: selected index 2 (id 300) with neighbour id 200 ends as index 1 with id
                // 200, and the selection follows it.
                if (audioPartSelectedId == 0)
                    break;
                audioPartsLayout = getView().findViewById(R.id.audio_edit_fragment_audio_parts_layout);
                // A LinearLayout shows children in insertion order, so the children are removed
                // and re-added in the new list order.
                audioPartsLayout.removeAllViews();

                View moveView = audioPartsViewList.get(audioPartSelectedId);
                byte[] moveAudioByte = audioPartsList.get(audioPartSelectedId);
                moveView.setId(moveView.getId()-100);

                View leftView = audioPartsViewList.get(audioPartSelectedId - 1);
                byte[] leftAudioByte = audioPartsList.get( audioPartSelectedId - 1);
                leftView.setId(leftView.getId()+100);

                audioPartsViewList.set(audioPartSelectedId,leftView);
                audioPartsList.set( audioPartSelectedId, leftAudioByte);

                audioPartsViewList.set(audioPartSelectedId-1,moveView);
                audioPartsList.set( audioPartSelectedId-1, moveAudioByte);


                audioPartSelectedId--;

                // Each view gets fresh params of the same part size, centred, matching those used
                // when the part was added.
                for (View audioPart : audioPartsViewList){
                    params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.audio_part_width),(int)getResources().getDimension(R.dimen.audio_part_height));
                    params.gravity = Gravity.CENTER;
                    audioPartsLayout.addView(audioPart,params);
                }
                // The new order makes the demo file stale, as in add-part.
                if (tempMediaPlayer != null){
                    tempMediaPlayer.pause();
                    tempMediaPlayer = null;
                    setDemoAudioLine(0, demoDurationMs);
                }

                break;



            // Removes the selected part, subtracts its length from the demo total, and shifts
            // later parts left so the lists and the id rule stay aligned.
            case R.id.audio_edit_fragment_remove_part:
                audioPartsLayout = getView().findViewById(R.id.audio_edit_fragment_audio_parts_layout);
                audioPartsLayout.removeAllViews();

                //          Update demo Duration
                byte[] part = audioPartsList.get(audioPartSelectedId);

                // Reads bytes 44 to 47 of the part as one big-endian count, the same place
                // getCutedMp3Data writes its frame count, and multiplies by the 26 ms per frame
                // used when cutting. Example: a count of 100 removes 2600 ms.
                int removedDuration = ((((part[47] & 0xff) + ((part[46] & 0xff)*256) + ((part[45] & 0xff)*65536) + ((part[44] & 0xff)*16777216))*26));
                demoDurationMs -=  removedDuration;

                // Each later view takes its predecessor's id before moving down. Example: ids 100,
                // 200, 300 with index 0 removed leave the old second view as 100 and the old third
                // as 200; the duplicate tail is dropped next.
                for (int i = audioPartSelectedId; i<audioPartsViewList.size()-1;i++){
                    View audioView = audioPartsViewList.get(i+1);
                    audioView.setId(audioPartsViewList.get(i).getId());
                    audioPartsViewList.set(i,audioView);

                    audioPartsList.set(i, audioPartsList.get(i+1));
                }

                audioPartsViewList.remove(audioPartsViewList.size()-1);
                audioPartsList.remove(audioPartsList.size()-1);


                for (View audioPart : audioPartsViewList){
                    params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.audio_part_width),(int)getResources().getDimension(R.dimen.audio_part_height));
                    params.gravity = Gravity.CENTER;
                    audioPartsLayout.addView(audioPart,params);
                }
                getView().findViewById(R.id.audio_edit_fragment_audio_part_edit_tool_layout).setVisibility(View.INVISIBLE);
                // The commit branch also resets any highlight left on the shifted views.
                onClick(getView().findViewById(R.id.audio_edit_fragment_commit_audio_parts));
                // The removed part makes the demo file stale, as in add-part.
                if (tempMediaPlayer != null){
                    tempMediaPlayer.pause();
                    tempMediaPlayer = null;
                }
                setDemoAudioLine(0,demoDurationMs);

                ((TextView)getView().findViewById(R.id.audio_edit_fragment_demo_end_text_view)).setText(millisToDemoPositionText(demoDurationMs));
                // With no parts left the demo and save controls are hidden, since both the demo
                // and the saves read part 0.
                if (audioPartsViewList.size()==0) {
                    getView().findViewById(R.id.audio_edit_fragment_demo_audio_line_layout).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.audio_edit_fragment_play_demo_music).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.audio_edit_fragment_save).clearAnimation();
                    getView().findViewById(R.id.audio_edit_fragment_save).setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.audio_edit_fragment_move_part_right:

                if (audioPartSelectedId == audioPartsViewList.size()-1)
                    break;
                audioPartsLayout = getView().findViewById(R.id.audio_edit_fragment_audio_parts_layout);
                audioPartsLayout.removeAllViews();

                moveView = audioPartsViewList.get(audioPartSelectedId);
                moveAudioByte = audioPartsList.get(audioPartSelectedId);
                moveView.setId(moveView.getId()+100);

                View rightView = audioPartsViewList.get(audioPartSelectedId + 1);
                byte[] rightAudioByte = audioPartsList.get( audioPartSelectedId + 1);
                rightView.setId(rightView.getId()-100);

                audioPartsViewList.set(audioPartSelectedId,rightView);
                audioPartsList.set( audioPartSelectedId, rightAudioByte);

                audioPartsViewList.set(audioPartSelectedId +1,moveView);
                audioPartsList.set(audioPartSelectedId +1, moveAudioByte);


                audioPartSelectedId++;

                for (View audioPart : audioPartsViewList){
                    params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.audio_part_width),(int)getResources().getDimension(R.dimen.audio_part_height));
                    params.gravity = Gravity.CENTER;
                    audioPartsLayout.addView(audioPart,params);
                }
                // The new order makes the demo file stale, as in add-part.
                if (tempMediaPlayer != null){
                    tempMediaPlayer.pause();
                    tempMediaPlayer = null;
                    setDemoAudioLine(0, demoDurationMs);
                }
                break;

            // Shows a loaded ad, tints the save layout, then runs the file write and MediaStore
            // work on a worker thread; results come back through handler because views must not be
            // touched from that thread.
            case R.id.audio_edit_fragment_save_and_set_as_ringtone:
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                getView().findViewById(R.id.audio_edit_fragment_save_layout).setBackgroundColor(Color.parseColor("#902EC367"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSaved = true;
                        try {
                            File ringtoneFile = saveMp3(audioPartsList,true);
                            Log.i("tags",ringtoneFile.getAbsolutePath());


                                ContentValues contentValues  = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                            contentValues.put(MediaStore.MediaColumns.TITLE, "ringtone");
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                            contentValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                            contentValues.put(MediaStore.Audio.Media.IS_ALARM, false);
                            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

                            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                            // Rows already pointing at the same file path are deleted first, so
                            // the insert does not leave a second entry for one file.
                            context.getContentResolver().delete(uri,
                                    MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});



                            Uri newUri = context.getContentResolver().insert(uri, contentValues);


                            // If insert returns null, the ringtone is set to the table uri for
                            // that path; otherwise it is set to the new row's uri.
                            if (newUri == null) {
                                Log.i("tags", uri.toString() + " :uri");
                                RingtoneManager.setActualDefaultRingtoneUri(context,
                                        RingtoneManager.TYPE_RINGTONE, uri);
                            }
                            else{
                                Log.i("tags", newUri.toString() + " :NEWuri");
                                RingtoneManager.setActualDefaultRingtoneUri(context,
                                        RingtoneManager.TYPE_RINGTONE, newUri);
                            }

                        } catch (IOException e) {
                            handler.sendEmptyMessage(HANDLER_SHOW_WRONG_TOAST);
                            isSaved = false;
                        }
                        try {
                            // Waits 200 ms after the save before hiding the layout, so the tint
                            // stays visible at least that long.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Messages are handled in send order, so the layout is reset and hidden
                        // before the success toast; on failure the error toast comes first.
                        handler.sendEmptyMessage(HANDLER_MAKE_CONFIRM_LAYOUT_INVISIBLE);
                        if (isSaved) {
                            handler.sendEmptyMessage(HANDLER_SHOW_SAVE_TOAST);
                        }
                    }
                }).start();

                break;
            // Same flow as the ringtone save without MediaStore work; the file goes to the "Audio
            // Editor" folder.
            case R.id.audio_edit_fragment_save_confirm:
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                getView().findViewById(R.id.audio_edit_fragment_save_layout).setBackgroundColor(Color.parseColor("#902EC367"));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSaved = true;
                        try {
                            saveMp3(audioPartsList,false);
                        } catch (IOException e) {
                            handler.sendEmptyMessage(HANDLER_SHOW_WRONG_TOAST);
                            isSaved = false;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(HANDLER_MAKE_CONFIRM_LAYOUT_INVISIBLE);
                        if (isSaved) {
                            handler.sendEmptyMessage(HANDLER_SHOW_SAVE_TOAST);
                        }
                    }
                }).start();

                break;

            // CANCEL TAP //
            case R.id.audio_edit_fragment_cancel_save:
                // Closes the save dialog without writing anything.
                getView().findViewById(R.id.audio_edit_fragment_save_layout).setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Pauses any playing player through its own button branch so icons stay consistent, then pops
     * the back stack; getCutedMp3Data also calls this when its copy fails.
     */
    public void finishFragment(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            onClick(getView().findViewById(R.id.audio_edit_fragment_pause_button));
        }
        if (tempMediaPlayer != null && tempMediaPlayer.isPlaying()) {
            onClick(getView().findViewById(R.id.audio_edit_fragment_play_demo_music));
        }
        getActivity().getFragmentManager().popBackStack();
    }

    /**
     * Shows demo progress as layout weights, played : residue = playedMs : (durationMs -
     * playedMs). The circle is moved by the same fraction of the line width. A durationMs of 0,
     * left when the only part is removed, puts it at the start.
     */
    public void setDemoAudioLine(int playedMs, int durationMs) {

        View playedLineView = getView().findViewById(R.id.audio_edit_fragment_demo_played_view);
        LinearLayout.LayoutParams playedParams = ((LinearLayout.LayoutParams) playedLineView.getLayoutParams());
        playedParams.weight = playedMs;
        playedLineView.setLayoutParams(playedParams);
        View residueLineView = getView().findViewById(R.id.audio_edit_fragment_demo_residue_view);
        LinearLayout.LayoutParams residueParams = ((LinearLayout.LayoutParams) residueLineView.getLayoutParams());
        residueParams.weight = durationMs  - playedMs;
        residueLineView.setLayoutParams(residueParams);
        ((TextView)getView().findViewById(R.id.audio_edit_fragment_demo_start_text_view)).setText(millisToDemoPositionText(playedMs));

        View circleView = getView().findViewById(R.id.audio_edit_fragment_audio_line_circle);
        RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) circleView.getLayoutParams();
        View audioLineLayout = getView().findViewById(R.id.audio_edit_fragment_padding_audio_line_kayout);
            circleParams.setMargins(durationMs == 0 ? 0 : audioLineLayout.getWidth()*playedMs / durationMs, 0, 0, 0);
        circleView.setLayoutParams(circleParams);

    }


    /**
     * Converts absolute ms into pointer positions in the visible window: x = startLeft + span * (t
     * - offset) / displayDuration. Example: startLeft 40, span 1000, offset 10000, displayDuration
     * 20000 and start 15000 give x 290.
     */
    public void refreshTimeLinesPositions(int startTime,int endTime){

        int mStartTime = startTime - durationOffsetMs;
        int mEndTime = endTime - durationOffsetMs;

        View startPointLayout = getView().findViewById(R.id.audio_edit_fragment_audio_start_pointer_layout);
        View startPointLine = getView().findViewById(R.id.audio_edit_fragment_start_line);
        View endPointLayout = getView().findViewById(R.id.audio_edit_fragment_audio_end_pointer_layout);
        View endPointLine = getView().findViewById(R.id.audio_edit_fragment_end_line);

        View startPointLineView = getView().findViewById(R.id.startTimeLine);
        View endPointLineView = getView().findViewById(R.id.endTimeLine);
        int startPointLineLeft = ((View)startPointLineView.getParent()).getLeft() + startPointLineView.getLeft();
        int endPointLineLeft = ((View)endPointLineView.getParent()).getLeft() + endPointLineView.getLeft();

        int newStartLinePosition = startPointLineLeft+ (int)(( endPointLineLeft - startPointLineLeft )* mStartTime / displayDuration);
        // The margin puts the pointer's line centre on x: subtract the line's left inside the
        // pointer layout and half its width. Example: line left 20 and width 4 turn x 290 into
        // margin 268.
        int startMarginLeft = newStartLinePosition - startPointLine.getLeft() - startPointLine.getWidth()/2;


        // New params keep the measured pointer size, which is 0 until onResume's setup has run.
        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(startLineLayoutWidth,startLineLayoutHeight);
        startParams.setMargins( startMarginLeft, 0 , 0, 0);
        startPointLayout.setLayoutParams(startParams);


        int newEndLinePosition = startPointLineLeft + (int) ((endPointLineLeft - startPointLineLeft) * mEndTime / displayDuration);
        int endMarginLeft = newEndLinePosition - endPointLine.getLeft()- endPointLine.getWidth()/2;

        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(endLineLayoutWidth,endLineLayoutHeight);
       endParams.setMargins( endMarginLeft,0,0,0);
        endPointLayout.setLayoutParams(endParams);

    }

    /**
     * Handles three areas: the timeline swipe scrolls the window, the pointer drags move the
     * selection bounds, and the demo line drag seeks the demo. It returns true for every event so
     * MOVE and UP keep arriving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getX(), y = event.getY();
        // Dann je nach Art des Events was tun...

        // TIMELINE SWIPE HANDLER //
        if (v.getId() == R.id.audio_edit_fragment_audio_layout) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x0 = x;
                    y0 = y;
                    // The offset at touch-down is the base for every move of this swipe.
                    durationOffsetMsOnActionDown = durationOffsetMs;
                    break;
                case MotionEvent.ACTION_MOVE:
                   float deltaX = x - x0;
                    // The move is taken when the shifted window would end before the file end,
                    // with the offset clamped at 0; otherwise the window is pinned to the last
                    // full span. With an audioAreaLength of magnitude 1000 and a 15000 ms span,
                    // each pixel moves 15 ms.
                    if ((((int) (deltaX *  displayDuration / audioAreaLength)) + displayDuration + (durationOffsetMsOnActionDown)) < durationMs){
                        durationOffsetMs = durationOffsetMsOnActionDown + ((int) (deltaX *  displayDuration / audioAreaLength));
                        durationOffsetMs = (durationOffsetMs < 0) ? 0 : durationOffsetMs;
                        invalidateAudioEditTiming();
                        refreshTimeLinesPositions(startSplitDurationMs, endSplitDurationMs);
                        break;
                    }
                    else{
                        durationOffsetMs = (int)(durationMs - displayDuration);
                        invalidateAudioEditTiming();
                        refreshTimeLinesPositions(startSplitDurationMs, endSplitDurationMs);
                        break;
                    }
            }
         }
         else  if (v.getId() == R.id.audio_edit_fragment_audio_start_pointer_layout ||v.getId() == R.id.audio_edit_fragment_audio_end_pointer_layout)
         {
             switch (event.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     // Dragging a pointer pauses the main player and hides the current line;
                     // ACTION_UP restarts playback from the new start.
                     mediaPlayer.pause();
                     x0 = x;
                     y0 = y;
                     getView().findViewById(R.id.audio_edit_fragment_audio_player_current_line).setVisibility(View.INVISIBLE);
                     ((ImageView) getView().findViewById(R.id.audio_edit_fragment_pause_button)).setImageResource(R.drawable.play_gray_70);
                     break;
                case MotionEvent.ACTION_MOVE:

                    getView().findViewById(R.id.audio_edit_fragment_audio_player_current_line).setVisibility(View.INVISIBLE);


                    // The new margin is the raw screen x minus the touch offset inside the pointer
                    // minus the area padding, so the pointer keeps the grip point under the
                    // finger.
                    int positionInParent = (int) ( event.getRawX() - x0 - getResources().getDimension(R.dimen.audio_area_padding));

                    RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(startLineLayoutWidth,startLineLayoutHeight);
                    params.setMargins(positionInParent, 0, 0, 0);

                    int splitLineWidth = getView().findViewById(R.id.audio_edit_fragment_start_line).getWidth();
                    int endPointerLeft = (getView().findViewById(R.id.audio_edit_fragment_audio_end_pointer_layout).getLeft() + (getView().findViewById(R.id.audio_edit_fragment_end_line).getLeft()));
                    int startPointerLeft = (getView().findViewById(R.id.audio_edit_fragment_audio_start_pointer_layout).getLeft() + (getView().findViewById(R.id.audio_edit_fragment_start_line).getLeft()));

                    View startPointLineView = getView().findViewById(R.id.startTimeLine);
                    View endPointLineView = getView().findViewById(R.id.endTimeLine);
                    int startPointLineLeft = ((View)startPointLineView.getParent()).getLeft() + startPointLineView.getLeft();
                    int endPointLineLeft = ((View)endPointLineView.getParent()).getLeft() + endPointLineView.getLeft();


                    switch (v.getId()){
                        case R.id.audio_edit_fragment_audio_start_pointer_layout:


                            // A start pointer dragged past the left edge is pinned at margin 0;
                            // the second setMargins replaces the first.
                            if (startPointLineLeft > (positionInParent - splitLineWidth/2 + v.getWidth()/2)) {
                                params.setMargins(splitLineWidth/2, 0, 0, 0);
                                params.setMargins(0 , 0, 0, 0);
                            }


                            int dummyStartLinePosition = (positionInParent + (getView().findViewById(R.id.audio_edit_fragment_start_line).getLeft()));

                            // Converts the proposed line position to ms; the move is taken only if
                            // more than 1500 ms stay before the end, otherwise the pointer is
                            // snapped to end - 1500.
                            int dummyStartSplitDurationMs = durationOffsetMs + ((int)(displayDuration*(dummyStartLinePosition - startPointLineLeft)/( endPointLineLeft - startPointLineLeft)));

                            if (endSplitDurationMs - dummyStartSplitDurationMs > 1500)
                                v.setLayoutParams(params);
                            else refreshTimeLinesPositions(endSplitDurationMs - 1500 , endSplitDurationMs );

                            int startLinePosition = (getView().findViewById(R.id.audio_edit_fragment_audio_start_pointer_layout).getLeft() + (getView().findViewById(R.id.audio_edit_fragment_start_line).getLeft()) + getView().findViewById(R.id.audio_edit_fragment_start_line).getWidth() / 2);

                            // getLeft values come from the last layout pass, so the start time
                            // read here reflects the position before this move's params take
                            // effect.
                            startSplitDurationMs = durationOffsetMs + ((int)(displayDuration*(startLinePosition - startPointLineLeft)/( endPointLineLeft - startPointLineLeft)));
                            ((TextView)getView().findViewById(R.id.audio_edit_fragment_start_text_view)).setText(millisToMarkTextView(startSplitDurationMs));
                            break;
                        case R.id.audio_edit_fragment_audio_end_pointer_layout:

                            // An end pointer dragged past the right edge is pinned so its centre
                            // sits on that edge.
                            if (endPointLineLeft <(positionInParent - splitLineWidth/2 + v.getWidth()/2)) {
                                params.setMargins(endPointLineLeft - v.getWidth()/2, 0, 0, 0);
                            }

                            View endLineView = getView().findViewById(R.id.audio_edit_fragment_end_line);
                            int dummyEndLinePosition =  ((getView().findViewById(R.id.audio_edit_fragment_end_line).getLeft() + positionInParent + ( endLineView.getWidth()/2)));
                            int dummyEndSplitDurationMs = durationOffsetMs + ((int)(displayDuration*(dummyEndLinePosition - startPointLineLeft)/( endPointLineLeft - startPointLineLeft)));

                            // The end move is taken only if it stays more than 1500 ms after the
                            // start; otherwise the end pointer is snapped to start + 1500.
                            if (dummyEndSplitDurationMs - startSplitDurationMs >1500)
                                v.setLayoutParams(params);
                            else refreshTimeLinesPositions(startSplitDurationMs , startSplitDurationMs+1500);


                            int endLinePosition = (endLineView.getLeft() + getView().findViewById(R.id.audio_edit_fragment_audio_end_pointer_layout).getLeft() + ( endLineView.getWidth()/2));

                            endSplitDurationMs = durationOffsetMs + ((int)(displayDuration*(endLinePosition - startPointLineLeft)/( endPointLineLeft - startPointLineLeft)));
                            ((TextView)getView().findViewById(R.id.audio_edit_fragment_end_text_view)).setText(millisToMarkTextView(endSplitDurationMs));
                            break;
                    }
                    break;


                case MotionEvent.ACTION_UP:

                    // On release the pointers are redrawn from their ms values, removing drag
                    // rounding, and the player seeks to the new start and plays once the seek
                    // completes.
                    refreshTimeLinesPositions(startSplitDurationMs,endSplitDurationMs);

                    mediaPlayer.seekTo(startSplitDurationMs);
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            if (tempMediaPlayer != null && tempMediaPlayer.isPlaying())
                                onClick(getView().findViewById(R.id.audio_edit_fragment_play_demo_music));
                            mediaPlayer.start(startSplitDurationMs, endSplitDurationMs);
                            ((ImageView) getView().findViewById(R.id.audio_edit_fragment_pause_button)).setImageResource(R.drawable.pause_gray_70);

                        }
                    });
                    break;
            }

        }

        else if (v.getId() == R.id.audio_edit_fragment_demo_line_layout){
            LinearLayout.LayoutParams playedParams = (LinearLayout.LayoutParams)getView().findViewById(R.id.audio_edit_fragment_demo_played_view).getLayoutParams();
            LinearLayout.LayoutParams residueParams = (LinearLayout.LayoutParams)getView().findViewById(R.id.audio_edit_fragment_demo_residue_view).getLayoutParams();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    audioLineX0 = event.getX();
                    // The weights are in ms, set by setDemoAudioLine, so their sum is the demo
                    // length at touch-down.
                    sumAudioLineWeight = (int) (playedParams.weight + residueParams.weight);
                    playedLineWeight = (int) playedParams.weight;
                    if (tempMediaPlayer != null && tempMediaPlayer.isPlaying())
                        onClick(getView().findViewById(R.id.audio_edit_fragment_play_demo_music));
                    break;
                case MotionEvent.ACTION_MOVE:

                    float deltaX = event.getX() - audioLineX0;

                    // Played weight = snapshot + total * dx / width, clamped to 0..total. Example:
                    // total 12000, width 600, played 3000 and dx 150 give 6000, which maps to 6000
                    // ms of a 12000 ms demo.
                    playedParams.weight = (playedLineWeight + sumAudioLineWeight * deltaX / v.getWidth());
                    playedParams.weight = (playedParams.weight > sumAudioLineWeight)? sumAudioLineWeight : playedParams.weight;
                    playedParams.weight = (playedParams.weight < 0)? 0 : playedParams.weight;
                    residueParams.weight = (sumAudioLineWeight - playedParams.weight);
                    getView().findViewById(R.id.audio_edit_fragment_demo_played_view).setLayoutParams(playedParams);
                    getView().findViewById(R.id.audio_edit_fragment_demo_residue_view).setLayoutParams(residueParams);
                    newAudioPosition = (int)(demoDurationMs*(playedParams.weight)/sumAudioLineWeight);

                    ((TextView)getView().findViewById(R.id.audio_edit_fragment_demo_start_text_view)).setText(millisToDemoPositionText(newAudioPosition));

                    View circleView = getView().findViewById(R.id.audio_edit_fragment_audio_line_circle);
                    RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams) circleView.getLayoutParams();
                    View audioLineLayout = getView().findViewById(R.id.audio_edit_fragment_padding_audio_line_kayout);
                    // Example continued: 6000 ms * 600 px / 12000 puts the circle at 150 px.
                    circleParams.setMargins(newAudioPosition*audioLineLayout.getWidth()/sumAudioLineWeight, 0, 0, 0);
                    circleView.setLayoutParams(circleParams);

                    if (tempMediaPlayer != null){
                           // The demo player follows the finger while dragging; without a demo
                           // player only the line moves.
                           tempMediaPlayer.seek(newAudioPosition);
                        }
                    break;

                case MotionEvent.ACTION_UP:
                    if (tempMediaPlayer != null) {
                        if (mediaPlayer.isPlaying())
                            onClick(getView().findViewById(R.id.audio_edit_fragment_pause_button));
                        ((ImageView) getView().findViewById(R.id.audio_edit_fragment_play_demo_music)).setImageResource(R.drawable.miniplayer_pause_gray);
                        // On release the demo resumes from the dragged position, after the main
                        // player is paused.
                        tempMediaPlayer.start(newAudioPosition, demoDurationMs );

                    }
            }
        }
        return true;
    }

    /**
     * Returns the 32-character two's-complement bit string; callers cut it into four 8-bit slices
     * and parse each to a byte, giving big-endian order. Example: 1000 yields bytes 0, 0, 3 and
     * (byte) 232, which is -24.
     */
    public String intTo4byteBinString (int number){
        String binString = Integer.toBinaryString(number);
        while (binString.length()<32){
            binString = "0" + binString;
        }
        return binString;
    }

    /**
     * Returns the prepared main player's duration, so it must run after mediaPlayer.prepare()
     * succeeds.
     */
    public int getMp3LengthMs(File file) {
        return mediaPlayer.getDuration();
    }

    /**
     * Writes the joined demo file to the cache: a copy of part 0 with the summed counts patched
     * in, then every later part as is. Example: counts 100 and 50 with lengths 41600 and 20800
     * write 150 at bytes 44 to 47 and 62400 at bytes 48 to 51.
     */
    public void saveTempMp3(List<byte[]> audioPartsList) throws IOException {
        String fileName = "tempEditedAudio.mp3";

        File file = new File(context.getCacheDir(), fileName);
        // Any old file is deleted first, so the append-mode stream below starts from an empty
        // file.
        if (file.exists())
            file.delete();
        int frameCount = 0;
        for (byte[] part : audioPartsList){
            frameCount =  frameCount + ((part[47] & 0xff) + ((part[46] & 0xff)*256) + ((part[45] & 0xff)*65536) + ((part[44] & 0xff)*16777216));
        }
        int byteCount = 0;
        for(int i = 0;i<audioPartsList.size();i++) {
            byteCount += audioPartsList.get(i).length;
        }

        // Cloning keeps the stored part 0 untouched, so its own count still serves later removes
        // and saves.
        byte[] data = audioPartsList.get(0).clone();
        String newFramesCountBin = intTo4byteBinString(frameCount);
        for (int k = 0; k<4;k++ ){
            String frameCountPartK = newFramesCountBin.substring(k*8,(k*8)+8);
            data[44+k] = (byte)Integer.parseInt(frameCountPartK, 2);
        }

        String bytesCount4byteBin = intTo4byteBinString(byteCount);
        for (int k = 0; k<4;k++ ){
            String byteCountPartK = bytesCount4byteBin.substring(k*8,(k*8)+8);
            data[48+k] = (byte)Integer.parseInt(byteCountPartK, 2);
        }

        FileOutputStream fos = new FileOutputStream(file, true);

        fos.write(data);

        // audioPartsViewList has the same size as audioPartsList, so every part after the first is
        // appended in list order.
        for(int i = 1;i<audioPartsViewList.size();i++) {
            fos.write(audioPartsList.get(i));
        }
        fos.close();

    }



/**
 * Assembles the same output as saveTempMp3 but names it after the source file's last path segment
 * and writes it to the ringtones directory or the "Audio Editor" folder, replacing a file of that
 * name. Then it asks the media scanner to index the file and returns it for MediaStore use.
 */
public File saveMp3(List<byte[]> audioPartsList,boolean saveAsRingtone) throws IOException {

    String[] fileNameArray = mp3Item.path.split("/");
    String fileName = fileNameArray[fileNameArray.length-1];

    File file;
    if (saveAsRingtone)
        file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath(), fileName);
    else
        file = new File( Environment.getExternalStorageDirectory() + "/Audio Editor", fileName);


    // Creates the "Audio Editor" folder even for a ringtone save; mkdir makes only that one level.
    File folder = new File(Environment.getExternalStorageDirectory() + "/Audio Editor");
    if (!folder.exists()){
        folder.mkdir();
    }

    if (file.exists())
        file.delete();
    int frameCount = 0;
    for (byte[] part : audioPartsList){
        frameCount =  frameCount + ((part[47] & 0xff) + ((part[46] & 0xff)*256) + ((part[45] & 0xff)*65536) + ((part[44] & 0xff)*16777216));
    }
    int byteCount = 0;
    for(int i = 0;i<audioPartsList.size();i++) {
        byteCount += audioPartsList.get(i).length;
    }

    byte[] data = audioPartsList.get(0).clone();
    String newFramesCountBin = intTo4byteBinString(frameCount);
    for (int k = 0; k<4;k++ ){
        String frameCountPartK = newFramesCountBin.substring(k*8,(k*8)+8);
        data[44+k] = (byte)Integer.parseInt(frameCountPartK, 2);
    }

    String bytesCount4byteBin = intTo4byteBinString(byteCount);
    for (int k = 0; k<4;k++ ){
        String byteCountPartK = bytesCount4byteBin.substring(k*8,(k*8)+8);
        data[48+k] = (byte)Integer.parseInt(byteCountPartK, 2);
    }

    FileOutputStream fos = new FileOutputStream(file, true);

    fos.write(data);

    for(int i = 1;i<audioPartsViewList.size();i++) {
        fos.write(audioPartsList.get(i));
    }
    fos.close();

    // Tell the media scanner about the new file so that it is
    // immediately available to the user.

    Uri uri = Uri.fromFile(file);
    // Both a scan broadcast and a MediaScannerConnection scan are issued; the callback only logs
    // the result.
    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
    context.sendBroadcast(scanFileIntent);
    MediaScannerConnection.scanFile(context ,new String[]{file.toString()}, null,
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("tags", "Scanned " + path + ":");
                    Log.i("tags", "-> uri=" + uri);
                }
            }
    );
        return file;
}

   /**
    * Reads the whole file, converts the start and length to frame indices at 26 ms per frame, and
    * scans for frame syncs to find the byte range from frame skipFrameCount up to frame
    * stopReadingPoint. It writes the frame and byte counts into that slice and returns it.
    * Example: start 1000 and amount 5000 give skip 38, frameCount 192 and stop 230.
    */
   public byte[] getCutedMp3Data(File file, int startPointMs,int amountMs){
        byte[] data = new byte[(int)file.length()];
        double skipFrameCountDouble;
        double frameCountDouble;
        double stopReadingPointDouble;
        int stopReadingPoint;
        int skipFrameCount;
        int frameCount;
        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // one frame is taken as 26 ms long
        double startSkipFrames = startPointMs;
       skipFrameCountDouble = (startSkipFrames/1000/0.026);

       double timeMS = amountMs;
       frameCountDouble = (timeMS/1000/0.026);

       stopReadingPointDouble = ((startSkipFrames + timeMS)/1000/0.026);
       stopReadingPoint = (int)stopReadingPointDouble;
       skipFrameCount = (int)skipFrameCountDouble;
       frameCount = (int)frameCountDouble;
       int i;
       int j = 0;
       int bitrate = -1;
       int byteCount = 0;
        int startPoint = -1;


       // Stopping one byte short keeps data[i + 1] inside the array.
       for (i = 0; i<data.length-1;i++){
           // frame sync: 0xFF followed by 0xFA or 0xFB
           if ((data[i] == (byte)0xFF)&&((data[i+1]&~1) == (byte)0xFA)){
               Log.i("tags",i +"   frame" + 418.0f*j);
               // The first sync found sets startPoint and bitrate once. Later frames reuse that
               // rate, so the jump below assumes a constant frame size across the file.
               if (startPoint == -1) {
                   startPoint = i;
                   // bitrate from the high nibble of the third header byte
                   switch (data[i + 2] & ~0xF) {
                       case 0x00:
                           bitrate = 0;
                           break;
                       case 0x10:
                           bitrate = 32000;
                           break;
                       case 0x20:
                           bitrate = 40000;
                           break;
                       case 0x30:
                           bitrate = 48000;
                           break;
                       case 0x40:
                           bitrate = 56000;
                           break;
                       case 0x50:
                           bitrate = 64000;
                           break;
                       case 0x60:
                           bitrate = 80000;
                           break;
                       case 0x70:
                           bitrate = 96000;
                           break;
                       case (byte) 0x80:
                           bitrate = 112000;
                           break;
                       case (byte) 0x90:
                           bitrate = 128000;
                           break;
                       case (byte) 0xA0:
                           bitrate = 160000;
                           break;
                       case (byte) 0xB0:
                           bitrate = 192000;
                           break;
                       case (byte) 0xC0:
                           bitrate = 224000;
                           break;
                       case (byte) 0xD0:
                           bitrate = 256000;
                           break;
                       case (byte) 0xE0:
                           bitrate = 320000;
                           break;
                   }
                   // An unmatched nibble leaves bitrate at -1 and skips this match. startPoint
                   // stays set, so the table is not consulted again for later syncs.
                   if (bitrate == -1)
                       continue;
               }

               // When the frame counter reaches the skip count, the slice start moves to this
               // sync; with a skip of 0 it stays on the first sync.
               if (j == skipFrameCount)
                   startPoint = i;
               // byteCount is measured from the current slice start at every frame, so its final
               // value spans the skipped-to frame up to the stop frame's sync.
               byteCount = i - startPoint;
               // Breaking at the stop frame leaves it out, so the slice holds stop - skip frames:
               // 230 - 38 = 192 in the example, equal to frameCount.
               if (j == stopReadingPoint)
                   break;
               // The jump skips most of a frame so the scan does not test every byte. bitrate *
               // 0.026 / 8 is the byte length of 26 ms at that rate, less 5 as slack so the next
               // sync is not overrun. Example: 128000 gives 416, so i advances by 411 plus the
               // loop's 1. When the frame is too small to skip safely, or bitrate is 0, only one
               // extra byte is skipped.
               if ((i + bitrate * 0.026 / 8 - 10) <= i)
                   i = i + 1;
               else
                   i += (bitrate * 0.026 / 8 - 5);
               // j counts frame syncs found after the first valid header.
               j++;
           }
       }

       // Offsets are relative to startPoint, the first byte of the slice, so after copying the
       // byte count lands at 48 to 51 and the frame count at 44 to 47 of the returned array, where
       // saveTempMp3 and remove read them.
       String bytesCount4byteBin = intTo4byteBinString(byteCount);
       for (int k = 0; k < 4; k++) {
           String byteCountPartK = bytesCount4byteBin.substring(k * 8, (k * 8) + 8);
           data[startPoint + 48 + k] = (byte) Integer.parseInt(byteCountPartK, 2);
       }

       String newFramesCountBin = intTo4byteBinString(frameCount);
       for (int k = 0; k < 4; k++) {
           String frameCountPartK = newFramesCountBin.substring(k * 8, (k * 8) + 8);
           data[startPoint + 44 + k] = (byte) Integer.parseInt(frameCountPartK, 2);
       }

       byte[] newData = new byte[0];
       try {
           // If the range is invalid, for example no sync was found, the copy throws, the fragment
           // is closed and an empty array is returned.
           newData = Arrays.copyOfRange(data, startPoint, startPoint + byteCount);
       }
       catch (Exception e) {
           finishFragment();
       }
       return newData;
   }

   /**
    * Formats ms as mm:ss, dropping any part of a second. Example: 125900 gives 125 s, 2 min, 5 s,
    * so "02:05".
    */
   public String millisToDemoPositionText(int millisOfs){
        int sec = millisOfs/1000;
        String minutesS;
        int minInt = sec/60;
        if (minInt < 10)
        minutesS = "0" + minInt;
        else minutesS =  ""+minInt;
        int secResidue = sec%60;
       String secondsS;
       if (secResidue < 10)
           secondsS =  "0" + secResidue;
       else secondsS = ""+secResidue;
       return minutesS + ":" + secondsS;
   }

    public void cuttMp3(){
        File file = new File(Environment.getExternalStorageDirectory(), "jingle.mp3");
        byte [] newData = getCutedMp3Data(file, 1000,5000);
        File fileN = new File(Environment.getExternalStorageDirectory(), "newMP3.mp3");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fileN));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            bos.write(newData);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created when the fragment is constructed, so the callbacks run on that thread's looper. The
     * invisible case restores the save layout's dim tint that the save taps replaced, then removes
     * it with GONE.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MAKE_CONFIRM_LAYOUT_INVISIBLE:
                    getView().findViewById(R.id.audio_edit_fragment_save_layout).setBackgroundColor(Color.parseColor("#50000000"));
                    getView().findViewById(R.id.audio_edit_fragment_save_layout).setVisibility(View.GONE);
                    break;
                case HANDLER_SHOW_SAVE_TOAST:
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                    break;
                case HANDLER_SHOW_WRONG_TOAST:
                    Toast.makeText(context, "Something went WRONG!", Toast.LENGTH_LONG).show();
                    break;
            }
            return true;
        }
    });

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves a long press unconsumed.
        return false;
    }


    @Override
    public void onMediaPlayerPositionChanged(int ms, int durationMs) {
        // Playback callbacks can arrive when the fragment has no view, so nothing is drawn then.
        if (getView() != null) {
            int currentDisplayMs = ms - durationOffsetMs;
            View startTimeLineView = getView().findViewById(R.id.startTimeLine);
            View endTimeLineView = getView().findViewById(R.id.endTimeLine);
            int startTimeLeft = ((View) startTimeLineView.getParent()).getLeft() + startTimeLineView.getLeft();
            int endTimeLeft = ((View) endTimeLineView.getParent()).getLeft() + endTimeLineView.getLeft();
            // Same ms-to-pixel mapping as the pointers, but without the half-width shift, so the
            // margin is the line's left edge. Example: startLeft 40, span 1000, offset 10000,
            // displayDuration 20000 and ms 15000 give 290.
            int currentLinePosition = (int) (startTimeLeft + (endTimeLeft - startTimeLeft) * currentDisplayMs / displayDuration);


            View audioLineView = getView().findViewById(R.id.audio_edit_fragment_audio_player_current_line);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentLineWidth, currentLineHeight);
            params.setMargins(currentLinePosition, 0, 0, 0);

            // The time label stops changing once playback passes the selection end.
            if (ms <= endSplitDurationMs)
                ((TextView) getView().findViewById(R.id.audio_edit_fragment_current_audio_time_text_view)).setText(millisToMarkTextView(ms));
            View endLineView = getView().findViewById(R.id.audio_edit_fragment_end_line);
            int endLineLeft = endLineView.getLeft() + ((View) endLineView.getParent()).getLeft();
            // The line is shown only up to the end pointer's line and is hidden beyond it.
            if (currentLinePosition <= endLineLeft) {
                audioLineView.setLayoutParams(params);
                audioLineView.setVisibility(View.VISIBLE);
            } else {
                audioLineView.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public void onMediaPlayerReachToEnd(){
    View endLineView = getView().findViewById(R.id.audio_edit_fragment_end_line);
    int endLineLeft = endLineView.getLeft() + ((View)endLineView.getParent()).getLeft();

    View audioLineView = getView().findViewById(R.id.audio_edit_fragment_audio_player_current_line);
        RelativeLayout.LayoutParams params =    new RelativeLayout.LayoutParams(currentLineWidth,currentLineHeight);
        params.setMargins(endLineLeft, 0,0,0);
        audioLineView.setLayoutParams(params);
        ((TextView)getView().findViewById(R.id.audio_edit_fragment_current_audio_time_text_view)).setText(millisToMarkTextView(endSplitDurationMs));
        ((ImageView)getView().findViewById(R.id.audio_edit_fragment_pause_button)).setImageResource(R.drawable.play_gray_70);
    }

    @Override
    public void onMediaPlayerPaused(){}

}
