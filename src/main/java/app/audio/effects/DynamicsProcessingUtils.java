/*
 * Static helpers around Android's DynamicsProcessing effect: they build a config, create the
 * effect, read the pre-EQ and multiband-compressor stages of channel 0, and set fixed threshold,
 * ratio, attack and release values on a compressor band. The setters change only the band object
 * passed in; applyMbcBandToAll is the helper that writes a band into the effect.
 */
package app.audio.effects;

import android.media.audiofx.DynamicsProcessing;

public abstract class DynamicsProcessingUtils {
    public static DynamicsProcessing.Config.Builder newConfigBuilder(int channelCount, boolean preEqInUse, int preEqBandCount, boolean mbcInUse, int mbcBandCount, boolean postEqInUse, int postEqBandCount, boolean limiterInUse) {
        // Always picks the variant favouring frequency resolution; the other arguments pass
        // straight through in Builder order.
        return new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, channelCount, preEqInUse, preEqBandCount, mbcInUse, mbcBandCount, postEqInUse, postEqBandCount, limiterInUse);
    }
    public static DynamicsProcessing.Eq getPreEqChannel(DynamicsProcessing dynamicsProcessing) {
        // Channel index 0 only; no helper here reads other channels.
        return dynamicsProcessing.getPreEqByChannelIndex(0);
    }
    public static DynamicsProcessing.EqBand getPreEqBand(DynamicsProcessing dynamicsProcessing, int band) {
        return dynamicsProcessing.getPreEqBandByChannelIndex(0, band);
    }
    public static DynamicsProcessing.MbcBand getMbcBand(DynamicsProcessing dynamicsProcessing) {
        // Reads band 0 of channel 0's multiband compressor.
        return dynamicsProcessing.getMbcBandByChannelIndex(0, 0);
    }
    public static DynamicsProcessing createProcessing(DynamicsProcessing.Config config) {
        // Creates the effect with priority 0 on audio session 0.
        return new DynamicsProcessing(0, 0, config);
    }
    public static void applyMbcBandToAll(DynamicsProcessing dynamicsProcessing, DynamicsProcessing.MbcBand mbcBand) {
        // Writes the band as band 0 on every channel.
        dynamicsProcessing.setMbcBandAllChannelsTo(0, mbcBand);
    }
    public static void resetInputGain(DynamicsProcessing dynamicsProcessing) {
        // Input gain of 0 dB, no boost or cut, on all channels.
        dynamicsProcessing.setInputGainAllChannelsTo(0.0f);
    }
    public static void enableEq(DynamicsProcessing.Eq eq) {
        eq.setEnabled(true);
    }
    public static void setLowThreshold(DynamicsProcessing.MbcBand mbcBand) {
        // Thresholds are in dB: -25 here, -20 in setMidThreshold, 0 in setZeroThreshold.
        mbcBand.setThreshold(-25.0f);
    }
    public static void setMidThreshold(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setThreshold(-20.0f);
    }
    public static void setZeroThreshold(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setThreshold(0.0f);
    }
    public static void setUnityRatio(DynamicsProcessing.MbcBand mbcBand) {
        // A 1:1 ratio applies no compression; setTwoToOneRatio uses 2:1.
        mbcBand.setRatio(1.0f);
    }
    public static void setTwoToOneRatio(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setRatio(2.0f);
    }
    public static void setFastRelease(DynamicsProcessing.MbcBand mbcBand) {
        // Release and attack times are in milliseconds: 20 or 100 ms release, 10 or 50 ms attack.
        mbcBand.setReleaseTime(20.0f);
    }
    public static void setSlowRelease(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setReleaseTime(100.0f);
    }
    public static void setQuickAttack(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setAttackTime(10.0f);
    }
    public static void setSlowAttack(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setAttackTime(50.0f);
    }
    public static void enableMbcBand(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setEnabled(true);
    }
    /**
     * Both no-op methods have empty bodies and change nothing.
     */
    public static void noopInit() {
    }
    public static void noopRelease() {
    }
}
