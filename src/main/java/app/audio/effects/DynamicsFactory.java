package app.audio.effects;

import android.media.audiofx.DynamicsProcessing;

public abstract class DynamicsFactory {
    public static void resetLimiterRatio(DynamicsProcessing.Limiter limiter) {
        // A ratio of 1 means 1:1, which is no limiting gain reduction.
        limiter.setRatio(1.0f);
    }

    public static void setMbcThreshold(DynamicsProcessing.MbcBand mbcBand) {
        // MBC threshold is in dB. Bands start compressing at -30 dB.
        mbcBand.setThreshold(-30.0f);
    }

    public static void setMbcKneeWidth(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setKneeWidth(6.0f);
    }

    public static void resetMbcPreGain(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setPreGain(0.0f);
    }

    // Pre-EQ with 10 bands, no multi-band compressor or post-EQ, limiter as requested
    public static DynamicsProcessing.Config.Builder createConfigBuilder(int channelCount, boolean limiterInUse) {
        // Argument order follows the platform builder: variant, channels, pre-EQ in use and band
        // count, MBC, post-EQ, limiter.
        return new DynamicsProcessing.Config.Builder(DynamicsProcessing.VARIANT_FAVOR_FREQUENCY_RESOLUTION, channelCount, true, 10, false, 0, false, 0, limiterInUse);
    }

    public static DynamicsProcessing.EqBand getPostEqBand(DynamicsProcessing dynamicsProcessing, int band) {
        // Only channel 0 is read, so other channels' settings are not reflected.
        return dynamicsProcessing.getPostEqBandByChannelIndex(0, band);
    }

    public static DynamicsProcessing.MbcBand getMbcBand(DynamicsProcessing dynamicsProcessing, int band) {
        return dynamicsProcessing.getMbcBandByChannelIndex(0, band);
    }

    // Created with the highest priority
    public static DynamicsProcessing createProcessing(int audioSession, DynamicsProcessing.Config config) {
        // When audioSession is 0, the effect attaches to the global output mix.
        return new DynamicsProcessing(Integer.MAX_VALUE, audioSession, config);
    }

    public static void setLimiterHeadroom(DynamicsProcessing.Limiter limiter) {
        // Leaves 0.5 dB of headroom below full scale. resetLimiterThreshold returns it to 0 dB.
        limiter.setThreshold(-0.5f);
    }

    public static void resetMbcPostGain(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setPostGain(0.0f);
    }

    public static void resetLimiterPostGain(DynamicsProcessing.Limiter limiter) {
        limiter.setPostGain(0.0f);
    }

    public static void setMbcAttackTime(DynamicsProcessing.MbcBand mbcBand) {
        // Attack and release are in milliseconds: 5 ms here, 200 ms in setMbcReleaseTime.
        mbcBand.setAttackTime(5.0f);
    }

    public static void resetLimiterThreshold(DynamicsProcessing.Limiter limiter) {
        limiter.setThreshold(0.0f);
    }

    public static void setMbcReleaseTime(DynamicsProcessing.MbcBand mbcBand) {
        mbcBand.setReleaseTime(200.0f);
    }

    // The processor is switched on, and every limiter starts neutral: 0 dB threshold, 1:1, no post-gain.
    public static void initLimiters(DynamicsProcessing dynamicsProcessing) {
        dynamicsProcessing.setEnabled(true);
        for (int channel = 0; channel < dynamicsProcessing.getChannelCount(); channel++) {
            DynamicsProcessing.Limiter limiter = dynamicsProcessing.getLimiterByChannelIndex(channel);
            resetLimiterThreshold(limiter);
            resetLimiterRatio(limiter);
            resetLimiterPostGain(limiter);
            dynamicsProcessing.setLimiterByChannelIndex(channel, limiter);
        }
    }

    public static void resetLimiter(DynamicsProcessing.Limiter limiter) {
        // The limiter stage also carries the balance post-gain, so it is switched on first.
        limiter.setEnabled(true);
    }

    public static void setLimiterAttack(DynamicsProcessing.Limiter limiter) {
        // Limiter attack and release are in milliseconds: 1 ms here, 60 ms in setLimiterRelease.
        limiter.setAttackTime(1.0f);
    }

    public static void setLimiterRelease(DynamicsProcessing.Limiter limiter) {
        limiter.setReleaseTime(60.0f);
    }

    public static void setLimiterKnee(DynamicsProcessing.Limiter limiter) {
        // A limiter has no knee width; a 10:1 ratio gives it its hard knee.
        limiter.setRatio(10.0f);
    }
}
