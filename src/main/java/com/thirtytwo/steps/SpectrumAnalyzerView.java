package com.thirtytwo.steps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SpectrumAnalyzerView extends View {
    public final int bandCount = 32;
    public final float floorDb = -90f;
    public final float[] levels = new float[bandCount];
    public final float[] peaks = new float[bandCount];
    public final long[] peakTimes = new long[bandCount];
    public final float attackFactor = 0.8f;
    public final long peakHoldMs = 800;
    public final float releaseFactor = 1.5f;

    public SpectrumAnalyzerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
