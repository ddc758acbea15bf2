package com.velvenor.mp3.cutter;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the pick list; a picked song opens the editor on the back stack, which
 * AudioEditFragment.finishFragment pops. A turn of the phone keeps the activity (see the
 * manifest), as the editor can't be made anew; the system restores the pick list itself.
 */
public class MainActivity extends Activity implements OnAudioSelectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: a remade activity gets its pick list back from the system, and
        // adding one here would stack a second list.
        if (savedInstanceState == null) getFragmentManager().beginTransaction()
                .add(android.R.id.content, new AudioPickFragment(this, this)).commit();
    }

    @Override
    public void onAudioSelect(Mp3Item mp3Item) {
        // Replace, so the editor takes the whole content; the back stack entry brings the pick
        // list back.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new AudioEditFragment(this, mp3Item))
                .addToBackStack(null).commit();
    }
}
