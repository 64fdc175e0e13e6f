/*
 * Probes which audio effects the device's framework offers and caches the answers in the
 * "device_profile" preferences, so later lookups skip the probe. The constructor runs probe while
 * "probed" is still false and then reads dual_channel. The other flags (limiter, multiband
 * compressor, post-EQ band count, virtualizer, reverb) are stored for readers of the same file.
 * Each test creates a throwaway effect on audio session 0 and releases it.
 */
package app.audio.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.EnvironmentalReverb;
import android.media.audiofx.Virtualizer;

/**
 * What this device's audio effects offer, probed once on session 0 and kept in the
 * "device_profile" preferences ("probed" marks that it was done).
 */
public final class DeviceProfile {
    public final SharedPreferences prefs;
    public final boolean isDualChannel;

    private DeviceProfile(Context context) {
        prefs = context.getSharedPreferences("device_profile", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("probed", false)) {
            // apply() in probe updates the in-memory values at once, so the isDualChannel read
            // below already sees the probe's result.
            probe(prefs);
        }
        isDualChannel = prefs.getBoolean("dual_channel", false);
    }

    /**
     * Every call builds a new instance and rereads the preferences. Once "probed" is stored, the
     * probe is skipped.
     */
    public static DeviceProfile get(Context context) {
        return new DeviceProfile(context);
    }

    private static void probe(SharedPreferences prefs) {
        boolean dual = false;
        boolean limiter = false;
        boolean mbc = false;
        int postEq = 0;
        DynamicsProcessing dp = null;
        try {
            dp = DynamicsProcessingUtils.createProcessing(
                    DynamicsProcessingUtils.newConfigBuilder(2, true, 10, true, 3, true, 5, true).build());
            DynamicsProcessing.Config config = dp.getConfig();
            dual = dp.getChannelCount() >= 2;
            // A stage counts only when the config reports it in use and the effect returns an
            // object for channel 0 or for its band.
            limiter = config.isLimiterInUse() && dp.getLimiterByChannelIndex(0) != null;
            mbc = config.isMbcInUse() && DynamicsProcessingUtils.getMbcBand(dp) != null;
            postEq = config.isPostEqInUse() ? config.getPostEqBandCount() : 0;
        } catch (Exception e) {
            // No DynamicsProcessing on this device: everything stays off.
        } finally {
            if (dp != null) {
                dp.release();
            }
        }
        boolean virtualizer = false;
        try {
            // Constructing the effect with priority 0 on session 0 is the test. A throw means the
            // effect is unavailable, and a success is released at once.
            new Virtualizer(0, 0).release();
            virtualizer = true;
        } catch (Exception e) {
        }
        boolean reverb = false;
        try {
            new EnvironmentalReverb(0, 0).release();
            reverb = true;
        } catch (Exception e) {
        }
        // The results are written together with "probed", so a device where every test failed is
        // still marked as done, with everything off.
        prefs.edit().putBoolean("probed", true).putBoolean("dual_channel", dual).putBoolean("has_limiter", limiter)
                .putBoolean("has_mbc", mbc).putInt("max_post_eq", postEq).putBoolean("has_virtualizer", virtualizer)
                .putBoolean("has_reverb", reverb).apply();
    }
}
