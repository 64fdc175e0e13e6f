/*
 * Holds a main activity and a spectrum analyzer view together as one immutable pair, both set once
 * in the constructor.
 */
package app.audio.effects;

import com.thirtytwo.steps.MainActivity;
import com.thirtytwo.steps.SpectrumAnalyzerView;

public final class ActivitySpectrumPair {
    public final MainActivity activity;
    public final SpectrumAnalyzerView analyzer;

    public ActivitySpectrumPair(MainActivity activity, SpectrumAnalyzerView analyzer) {
        this.activity = activity;
        this.analyzer = analyzer;
    }
}
