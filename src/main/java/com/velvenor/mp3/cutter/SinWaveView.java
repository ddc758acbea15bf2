/*
 * A View with both standard constructors, so it can be used from layouts. Its onDraw draws
 * nothing, so only the View's background is shown.
 */
package com.velvenor.mp3.cutter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SinWaveView extends View {
    public SinWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SinWaveView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }
}
