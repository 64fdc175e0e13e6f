/*
 * Draws 32 equal-width bars across the view, each filled up from the bottom in proportion to its
 * level in dB, with a 3-pixel peak mark at the height of its peak. The levels, peaks and peakTimes
 * arrays are public and filled from outside; onDraw only reads them and maps each dB value to a
 * height through fraction().
 */
package com.thirtytwo.steps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Log-spaced spectrum bars in dB, from floorDb (empty) to 0 dB (full height), each with a peak mark.
 * SpectrumUpdater moves levels, peaks and peakTimes; this view only draws them.
 */
public class SpectrumAnalyzerView extends View {
    public final int bandCount = 32;
    public final float floorDb = -90f;
    public final float[] levels = new float[bandCount];
    public final float[] peaks = new float[bandCount];
    public final long[] peakTimes = new long[bandCount];
    public final float attackFactor = 0.8f;
    public final long peakHoldMs = 800;
    public final float releaseFactor = 1.5f;

    private final Paint barPaint = new Paint();
    private final Paint peakPaint = new Paint();

    public SpectrumAnalyzerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Silence until the first capture.
        Arrays.fill(levels, floorDb);
        Arrays.fill(peaks, floorDb);
        barPaint.setColor(0xFF4CAF50);
        peakPaint.setColor(0xFFFFC107);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width per band is a float, so the bars span the full width with no rounding
        // remainder. Each bar is inset by 1 pixel on both sides to leave a 2-pixel gap between
        // neighbours.
        float width = (float) getWidth() / bandCount;
        float height = getHeight();
        for (int i = 0; i < bandCount; i++) {
            float left = i * width + 1f;
            float right = (i + 1) * width - 1f;
            float barTop = height - fraction(levels[i]) * height;
            canvas.drawRect(left, barTop, right, height, barPaint);
            float peakTop = height - fraction(peaks[i]) * height;
            // The mark is 3 pixels tall but is cut off at the bottom edge, so a peak at floorDb
            // leaves no visible mark.
            canvas.drawRect(left, peakTop, right, Math.min(height, peakTop + 3f), peakPaint);
        }
    }

    // Share of the height for a level in dB, 0 at floorDb and 1 at 0 dB.
    private float fraction(float db) {
        // The result is linear in dB, e.g. -45 dB → (−45 + 90) / 90 = 0.5. Values below -90 draw
        // as empty and values above 0 draw at full height.
        return Math.max(0f, Math.min(1f, (db - floorDb) / -floorDb));
    }
}
