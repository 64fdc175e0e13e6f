/*
 * Splits a user volume step into a native music-stream volume plus a small gain, and applies that
 * gain with equalization, bass, limiter, virtualizer and reverb settings to each attached audio
 * session. attachSession creates a DynamicsProcessing for each session, or an Equalizer once
 * dynamics processing has failed, and runs the apply stages on it. When a setting changes, those
 * same stages run again over the session maps. setVolumeStep turns a step into a stepTable entry,
 * moves the stream volume and sends the leftover gain to every session, sometimes as a short ramp
 * of posted tasks. The current step is kept in preferences under "current_step" and is always read
 * back through getCurrentStep.
 */
package app.audio.effects

import android.content.Context
import android.media.AudioManager
import android.media.audiofx.DynamicsProcessing
import android.media.audiofx.EnvironmentalReverb
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.os.Handler
import android.os.Looper
import curves.ProfileManager
import app.audio.effects.DynamicsFactory.createConfigBuilder as createDynamicsConfigBuilder
import app.audio.effects.DynamicsFactory.createProcessing as createDynamicsProcessing
import app.audio.effects.DynamicsFactory.getMbcBand
import app.audio.effects.DynamicsFactory.getPostEqBand
import app.audio.effects.DynamicsFactory.initLimiters
import app.audio.effects.DynamicsProcessingUtils.getPreEqBand
import app.audio.effects.DynamicsProcessingUtils.getPreEqChannel
import app.audio.effects.DynamicsProcessingUtils.noopInit as dynamicsIncRef
import app.audio.effects.DynamicsProcessingUtils.noopRelease as dynamicsDecRef
import org.json.JSONArray
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Every session map below is keyed by audio session id. Each LinkedHashMap keeps attach order, and
 * release depends on that order.
 */
class EqualizerEngine(private val context: Context) {

    companion object {
        /**
         * Marked volatile so the unlocked first read in getInstance sees a fully built engine.
         */
        @Volatile private var instance: EqualizerEngine? = null

        /**
         * Uses double-checked locking: the lock is taken only while no instance exists. The
         * context from the first successful call is the one kept, and contexts from later calls
         * are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): EqualizerEngine =
            instance ?: synchronized(this) {
                instance ?: EqualizerEngine(context).also { instance = it }
            }

        /**
         * The ten pre-EQ band centres in Hz. Every per-band gain array used here is indexed to
         * match this list.
         */
        @JvmField val bandFrequencies = intArrayOf(31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000)
        /**
         * Divides a natural log to turn it into octaves, log2(x) = ln(x)/ln 2, in the bass
         * roll-off.
         */
        private val logOfTwo = Math.log(2.0).toFloat()

        /** Apply volume level to all bands of an [Equalizer]. */
        @JvmStatic
        fun applyLevelToEqualizer(eq: Equalizer, level: Int) {
            // Any failure from the effect, such as a released Equalizer, is swallowed, so the
            // level is then silently not applied.
            try {
                val r = eq.bandLevelRange
                // The level is clamped to the effect's own band range, so a request below the
                // device minimum ends up at that minimum on every band.
                val clamped = level.toShort().coerceIn(r[0], r[1])
                for (i in 0 until eq.numberOfBands) eq.setBandLevel(i.toShort(), clamped)
            } catch (e: Exception) {}
        }

        /** Maps gains given for the ten standard bands onto [bandFrequencies]. */
        @JvmStatic
        fun resampleTo10Bands(gains: FloatArray): FloatArray {
            // zip stops at the shorter input. A gains array of five values gives only five points,
            // at 31 to 500 Hz, and interpolate has to fill the rest.
            val freqs = intArrayOf(31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000)
            val points = freqs.zip(gains.toList()).map { (freq, gain) -> Pair(freq, gain) }
            return BandCurves.interpolate(points, bandFrequencies)
        }
    }

    /**
     * Public fields so that helper classes outside this one can reach the stream manager and
     * preferences.
     */
    @JvmField val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    @JvmField val settings = Prefs(context)
    /**
     * Bound to the main looper, so ramp tasks and the observer run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val dynamicsProcessors = LinkedHashMap<Int, DynamicsProcessing>()
    private val equalizers = LinkedHashMap<Int, Equalizer>()
    private val virtualizers = LinkedHashMap<Int, Virtualizer>()
    private val reverbs = LinkedHashMap<Int, EnvironmentalReverb>()
    /**
     * Package name per session. getPerAppGains uses it to pick a per-app EQ preset.
     */
    private val sessionApps = LinkedHashMap<Int, String>()

    private val deviceProfile = DeviceProfile.get(context)
    /**
     * Set to false for good after the first failure to build a DynamicsProcessing. From then on,
     * sessions get a plain Equalizer.
     */
    private var dynamicsAvailable = true
    /**
     * Native step count of the music stream. It is the upper bound for every native volume in
     * stepTable.
     */
    @JvmField val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /**
     * Probed once, on first use, through getStepGains.
     */
    private val stepGainCache = lazy { probeGainPerStep() }

    /**
     * Ramp tasks from the last non-fast native change. They are kept so the next setVolumeStep can
     * remove them from the handler.
     */
    private val pendingRamps = mutableListOf<Runnable>()
    /**
     * Indexed by user step from 0 to maxStep. Each entry is (native stream volume, extra gain in
     * hundredths of a dB), and entry 0 is (0, 0) for mute.
     */
    private var stepTable = emptyArray<Pair<Int, Int>>()
    /**
     * True only while setStreamVolumeSilently is inside its setStreamVolume call.
     */
    @Volatile @JvmField var volumeChanging = false
    @JvmField var lastStreamVolume = -1
    /**
     * Last loudness bucket (0–20) applied by refreshLoudness. It starts at -1 so the first call
     * always applies.
     */
    private var lastLoudnessStep = -1
    /**
     * Each listener receives (current step, max step) from notifyListeners.
     */
    val listeners = ArrayList<(Int, Int) -> Unit>()
    val settingsObserver = VolumeObserver(this, handler)
    @Volatile private var targetCurve: HeadphoneProfile? = null
    @Volatile private var curveLoader: ProfileManager? = null
    /**
     * Gains for the global EQ mode, one per bandFrequencies entry. reloadBandGains replaces the
     * whole array.
     */
    private var bandGains = FloatArray(10)
    /**
     * Read from preferences on every access, so a changed preamp shows up at the next
     * applyInputGainAndLimiter.
     */
    private val gainLdt get() = settings.prefs.getFloat("preamp_db", 0f)
    @JvmField val defaultBands = listOf(
        Pair(31, 10.8f),
        Pair(62, 7.2f),
        Pair(125, 4.8f),
        Pair(250, 3.6f),
        Pair(500, 1.2f),
        Pair(1_000, 0f),
        Pair(2_000, -0.6f),
        Pair(4_000, -1.2f),
        Pair(8_000, 0f),
        Pair(16_000, 8.4f)
    )
    /**
     * Built once, on first use in applyPreEq. Later changes to its inputs do not rebuild it.
     */
    private val loudnessCurveCache = lazy { computeLoudnessCurve() }
    /**
     * Only the first max_post_eq of these are written by applyBassBoostEq.
     */
    private val bassBandFrequencies = intArrayOf(31, 62, 125, 250, 500)
    /**
     * Crossover frequencies for the three multiband compressor bands used by applyBassMbc.
     */
    private val mbcBandFrequencies = intArrayOf(60, 150, 400)

    private var active = false
    private var preGainCents = 0
    /**
     * Time of the last native volume change. setVolumeStep uses it to detect rapid repeats and
     * skip the ramp.
     */
    private var lastChangeTime = 0L

    /**
     * The stream that volume keys should act on, chosen from the audio mode. It falls back to
     * music outside ringing and calls.
     */
    fun streamType(): Int {
        return when (audioManager.mode) {
            AudioManager.MODE_RINGTONE -> AudioManager.STREAM_RING
            AudioManager.MODE_IN_CALL, AudioManager.MODE_IN_COMMUNICATION -> AudioManager.STREAM_VOICE_CALL
            else -> AudioManager.STREAM_MUSIC
        }
    }

    /**
     * On ring or call streams the native volume moves one step, and the user step is only
     * estimated from it. On the music stream the user step moves, and setVolumeStep does the rest.
     */
    fun volumeDown() {
        val st = streamType()
        if (st != AudioManager.STREAM_MUSIC) {
            val v = audioManager.getStreamVolume(st)
            val maxVol = audioManager.getStreamMaxVolume(st)
            val newVol = maxOf(0, v - 1)
            setStreamVolumeSilently(st, newVol)
            // The step is log-scaled from the native position. With maxVol 7, newVol 3 and maxStep
            // 100: ln3/ln7 ≈ 0.565 → 56. newVol 1 gives ln1 = 0, which is then raised to 1, so
            // only a volume of 0 maps to step 0.
            val step = if (maxVol > 0 && newVol > 0)
                (Math.log(newVol.toDouble()) / Math.log(maxVol.toDouble()) * settings.maxStep()).roundToInt()
                    .coerceIn(1, settings.maxStep()) else 0
            saveStep(step)
            notifyListeners()
            getCurrentStep()
            return
        }
        // Out-of-range steps are clamped inside setVolumeStep, so pressing down at step 0 stays at
        // 0.
        setVolumeStep(getCurrentStep() - 1)
        getCurrentStep()
    }

    /**
     * Mirrors volumeDown. The native volume is capped at the stream maximum before the step is
     * estimated.
     */
    fun volumeUp() {
        val st = streamType()
        if (st != AudioManager.STREAM_MUSIC) {
            val v = audioManager.getStreamVolume(st)
            val maxVol = audioManager.getStreamMaxVolume(st)
            val newVol = minOf(maxVol, v + 1)
            setStreamVolumeSilently(st, newVol)
            val step = if (maxVol > 0 && newVol > 0)
                (Math.log(newVol.toDouble()) / Math.log(maxVol.toDouble()) * settings.maxStep()).roundToInt()
                    .coerceIn(1, settings.maxStep()) else 0
            saveStep(step)
            notifyListeners()
            getCurrentStep()
            return
        }
        setVolumeStep(getCurrentStep() + 1)
        getCurrentStep()
    }

    fun release() {
        // Clearing the curve makes the applyPreEq below reload it through ensureCurveLoaded from
        // the active preset, if there is one.
        active = false
        targetCurve = null
        // Only the first attached processor, in attach order, is re-applied. With no processors,
        // nothing else happens.
        val first = dynamicsProcessors.entries.firstOrNull() ?: return
        val proc = first.value
        applyPreEq(proc, first.key)
        applyBassBoostEq(proc)
        applyBassMbc(proc)
        applyLimiterSettings(proc)
        // The gain for the current step is sent last, after the stages that reset limiter state.
        applyInputGainAndLimiter(proc, stepToVolume(getCurrentStep()))
    }

    /**
     * Finds the user step for an outside change of the music volume, then pushes that step's gain
     * to all sessions.
     */
    fun syncStepFromVolume() {
        val vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        lastStreamVolume = vol
        if (vol == 0) {
            saveStep(0)
            applyToAllSessions(0)
        } else {
            rebuildStepTable()
            var step = 1
            // Keeps the highest step whose native volume is at or below vol, because native
            // volumes rise with the step. With maxVolume 15 and maxStep 100, volume 9 covers steps
            // 51–57, so 57 is chosen.
            for (i in 1..<stepTable.size) {
                if (stepTable[i].first <= vol) {
                    step = i
                }
            }
            saveStep(step)
            // The step is read back from preferences. saveStep uses apply(), but the change is
            // already visible in memory, so this reads the new value.
            applyToAllSessions(stepToVolume(getCurrentStep()))
        }
    }

    /**
     * Pre-EQ is rebuilt only when the step crosses one of twenty buckets, which limits how often
     * the effects are rewritten. Step 37 of 100 gives bucket 7, so steps 35–39 share one update.
     */
    fun refreshLoudness() {
        if (!settings.prefs.getBoolean("equal_loudness", false)) return
        val step = getCurrentStep()
        val maxStep = settings.maxStep()
        // A maxStep below 1 is treated as 1, which avoids dividing by zero.
        val bucket = (step.toFloat() / (if (maxStep < 1) 1 else maxStep) * 20).toInt()
        if (bucket != lastLoudnessStep) {
            lastLoudnessStep = bucket
            for (entry in dynamicsProcessors) {
                applyPreEq(entry.value, entry.key)
            }
        }
    }

    /**
     * cents are hundredths of a dB, added to the preamp: preamp 2 dB and cents -171 give 0.29 dB
     * of input gain.
     */
    fun applyInputGainAndLimiter(processing: DynamicsProcessing, cents: Int) {
        val gainDb = gainLdt + cents / 100f
        try {
            processing.setInputGainAllChannelsTo(gainDb)
            val profile = deviceProfile
            // Channel balance is applied only on two-channel devices that have a limiter.
            // Otherwise only the input gain is set.
            if (!profile.isDualChannel || !profile.prefs.getBoolean("has_limiter", false)) return
            val balance = settings.prefs.getFloat("channel_balance", 0f)
            val leftGain: Float
            val rightGain: Float
            // Only the far channel is cut, by up to 96 dB. Balance 0.25 cuts the left by 24 dB,
            // and balance -0.5 cuts the right by 48 dB.
            if (balance > 0) {
                leftGain = -balance * 96f
                rightGain = 0f
            } else {
                leftGain = 0f
                rightGain = balance * 96f
            }
            try {
                // Each limiter is read, changed and written back, because DynamicsProcessing hands
                // out copies of its stage settings.
                for (chan in 0 until 2) {
                    val limiter = processing.getLimiterByChannelIndex(chan)
                    DynamicsFactory.resetLimiter(limiter)
                    // When the user limiter is off, these helpers run before the post-gain is
                    // written, so the balance gain is never set on a limiter with its earlier user
                    // settings.
                    if (!settings.prefs.getBoolean("limiter_enabled", false)) {
                        try { DynamicsFactory.resetLimiterThreshold(limiter) } catch (e: Throwable) {}
                        try { DynamicsFactory.resetLimiterRatio(limiter) } catch (e: Throwable) {}
                        try { DynamicsFactory.setLimiterAttack(limiter) } catch (e: Throwable) {}
                        try { DynamicsFactory.setLimiterRelease(limiter) } catch (e: Throwable) {}
                    }
                    limiter.postGain = if (chan == 0) leftGain else rightGain
                    processing.setLimiterByChannelIndex(chan, limiter)
                }
            } catch (e: Throwable) {}
        } catch (e: Exception) {}
    }

    /**
     * Low shelf made from post-EQ bands. Bands at or below the cutoff get the full boost, and
     * bands above it fall by 12 dB per octave, down to no less than 0.
     */
    fun applyBassBoostEq(processing: DynamicsProcessing) {
        val freqs = bassBandFrequencies
        val capabilities = deviceProfile
        val pm = settings
        try {
            val db = pm.prefs.getFloat("bass_boost_db", 0f)
            val cutoff = pm.prefs.getInt("bass_cutoff_hz", 80)
            val enabled = db > 0f
            // Covers channel 0, plus channel 1 on two-channel devices.
            val chan = if (capabilities.isDualChannel) 1 else 0
            for (c in 0..chan) {
                val eq = processing.getPostEqByChannelIndex(c)
                eq.isEnabled = enabled
                processing.setPostEqByChannelIndex(c, eq)
            }
            val maxPostEq = capabilities.prefs.getInt("max_post_eq", 0)
            // Writes no more bands than the device reports in max_post_eq. With 0, only the
            // per-channel enable flags are written.
            val count = if (maxPostEq > freqs.size) freqs.size else maxPostEq
            for (i in 0 until count) {
                val freq = freqs[i]
                // With 6 dB and cutoff 80, bands 31 and 62 get 6 dB, and 125 Hz is 0.64 octave
                // above the cutoff, so 6 − 7.7 rounds up to 0. With 10 dB, 125 Hz gets about 2.3
                // dB.
                val gain = when {
                    !enabled -> 0f
                    freq <= cutoff -> db
                    else -> {
                        val ratio = freq.toFloat() / cutoff
                        val octave = Math.log(ratio.toDouble()).toFloat() / logOfTwo
                        val atten = octave * 12f
                        (db - atten).coerceAtLeast(0f)
                    }
                }
                val band = getPostEqBand(processing, i)
                band.isEnabled = enabled
                band.cutoffFrequency = freq.toFloat()
                band.gain = gain
                processing.setPostEqBandAllChannelsTo(i, band)
            }
        } catch (e: Exception) {}
    }

    /**
     * Needs both a nonzero bass_type and a positive boost. Types other than 1 and 2 enable the
     * bands but change only their cutoff.
     */
    fun applyBassMbc(processing: DynamicsProcessing) {
        val freqs = mbcBandFrequencies
        val pm = settings
        val capabilities = deviceProfile
        if (!capabilities.prefs.getBoolean("has_mbc", false)) return
        try {
            val type = pm.prefs.getInt("bass_type", 0)
            val db = pm.prefs.getFloat("bass_boost_db", 0f)
            val cutoff = pm.prefs.getInt("bass_cutoff_hz", 80)
            val enabled = type != 0 && db > 0f
            val chan = if (capabilities.isDualChannel) 1 else 0
            for (c in 0..chan) {
                val mbc = processing.getMbcByChannelIndex(c)
                mbc.isEnabled = enabled
                processing.setMbcByChannelIndex(c, mbc)
            }
            // Each band is fully rewritten. When disabled, ratio, threshold and gains are reset,
            // so a later re-enable starts from neutral settings.
            for (i in freqs.indices) {
                val band = getMbcBand(processing, i)
                band.isEnabled = enabled
                band.cutoffFrequency = freqs[i].toFloat()
                if (!enabled) {
                    DynamicsProcessingUtils.setUnityRatio(band)
                    DynamicsProcessingUtils.setZeroThreshold(band)
                    DynamicsFactory.resetMbcPreGain(band)
                    DynamicsFactory.resetMbcPostGain(band)
                } else if (type == 1) {
                    try { DynamicsFactory.setMbcAttackTime(band) } catch (e: Exception) {}
                    try { DynamicsFactory.setMbcReleaseTime(band) } catch (e: Exception) {}
                    // With cutoff 80, bands at 60 and 150 Hz count as bass (≤160), while 400 Hz
                    // gets ratio 1 and no post-gain.
                    val isBass = freqs[i] <= cutoff * 2
                    try { band.ratio = if (isBass) 2.5f else 1.0f } catch (e: Exception) {}
                    try { DynamicsFactory.setMbcThreshold(band) } catch (e: Exception) {}
                    try { DynamicsFactory.setMbcKneeWidth(band) } catch (e: Exception) {}
                    DynamicsFactory.resetMbcPreGain(band)
                    // The post-gain restores part of the boost after compression, 30% here. Type 2
                    // uses 40%.
                    band.postGain = if (isBass) db * 0.3f else 0f
                } else if (type == 2) {
                    try { DynamicsProcessingUtils.setSlowAttack(band) } catch (e: Exception) {}
                    try { DynamicsProcessingUtils.setFastRelease(band) } catch (e: Exception) {}
                    val isBass = freqs[i] <= cutoff * 2
                    try { band.ratio = if (isBass) 2.5f else 1.0f } catch (e: Exception) {}
                    try { DynamicsProcessingUtils.setLowThreshold(band) } catch (e: Exception) {}
                    try { DynamicsFactory.setMbcKneeWidth(band) } catch (e: Exception) {}
                    DynamicsFactory.resetMbcPreGain(band)
                    band.postGain = if (isBass) db * 0.4f else 0f
                }
                processing.setMbcBandAllChannelsTo(i, band)
            }
        } catch (e: Exception) {}
    }

    /**
     * Does nothing unless the device profile reports a limiter. When the limiter is off, only
     * isEnabled is changed.
     */
    fun applyLimiterSettings(processing: DynamicsProcessing) {
        val capabilities = deviceProfile
        if (!capabilities.prefs.getBoolean("has_limiter", false)) return
        try {
            val enabled = settings.prefs.getBoolean("limiter_enabled", false)
            val chan = if (capabilities.isDualChannel) 1 else 0
            for (c in 0..chan) {
                val limiter = processing.getLimiterByChannelIndex(c)
                limiter.isEnabled = enabled
                if (enabled) {
                    try { DynamicsFactory.setLimiterAttack(limiter) } catch (e: Exception) {}
                    try { DynamicsFactory.setLimiterRelease(limiter) } catch (e: Exception) {}
                    try { DynamicsFactory.setLimiterKnee(limiter) } catch (e: Exception) {}
                    try { DynamicsFactory.setLimiterHeadroom(limiter) } catch (e: Exception) {}
                    try { DynamicsFactory.resetLimiterPostGain(limiter) } catch (e: Exception) {}
                }
                processing.setLimiterByChannelIndex(c, limiter)
            }
        } catch (e: Exception) {}
    }

    /**
     * Each band's gain is the headphone curve plus the loudness correction plus the EQ or per-app
     * gains, clamped to ±24 dB. The stage is enabled only if at least one of these contributes.
     */
    fun applyPreEq(processing: DynamicsProcessing, audioSessionId: Int) {
        try {
            ensureCurveLoaded()
            val curve = targetCurve
            val loudness = settings.prefs.getBoolean("equal_loudness", false)
            val preAmpDb = getPerAppGains(audioSessionId)
            val preAmpActive = preAmpDb.any { it != 0f }
            val active = curve != null || loudness || preAmpActive
            val preChannel = getPreEqChannel(processing)
            preChannel.isEnabled = active
            // The channel flag is written before the bands, and the bands also carry the same
            // enabled state.
            processing.setPreEqAllChannelsTo(preChannel)
            val freqs = bandFrequencies
            val headphone = if (curve != null)
                BandCurves.interpolate(curve.bands, freqs)
            else FloatArray(10) { 0f }
            val step = getCurrentStep()
            // With no steps configured, the midpoint 0.5 is used.
            val normalized = if (settings.maxStep() > 0) step.toFloat() / settings.maxStep() else 0.5f
            val correction = if (!loudness) FloatArray(10) { 0f } else {
                // The threshold is given in dB of step fraction. The default -20 gives 10^(-1) =
                // 0.1.
                val thresholdPct = Math.pow(10.0, settings.prefs.getInt("equal_loudness_threshold", -20) / 20.0).toFloat()
                val ratio = if (normalized >= thresholdPct) 0f
                else kotlin.math.sqrt(((thresholdPct - normalized) / thresholdPct).coerceIn(0f, 1f).toDouble()).toFloat()
                // Bands beyond the length of the cached curve get no correction.
                FloatArray(10) { if (it < loudnessCurveCache.value.size) loudnessCurveCache.value[it] * ratio else 0f }
            }
            // Each band is fetched, changed and written back to all channels. Disabled bands are
            // still written, so their gains are current when re-enabled.
            for (i in 0..9) {
                val sum = headphone[i] + correction[i] + preAmpDb[i]
                val gain = sum.coerceIn(-24f, 24f)
                val band = getPreEqBand(processing, i)
                band.isEnabled = active
                band.cutoffFrequency = freqs[i].toFloat()
                band.gain = gain
                processing.setPreEqBandAllChannelsTo(i, band)
            }
        } catch (e: Exception) {}
    }

    fun applyReverbPreset(reverb: EnvironmentalReverb) {
        val idx = settings.prefs.getInt("reverb_preset", 0)
        // An out-of-range stored index falls back to preset 0.
        val params = if (idx in reverbPresets.indices) reverbPresets[idx] else reverbPresets[0]
        try {
            // Room level and diffusion come from fixed values, not from the preset.
            reverb.setRoomLevel((-1000).toShort().coerceIn(-9000, 0))
            // Every preset value is clamped before use, so one bad value cannot make a setter
            // throw and skip the setters after it.
            reverb.setRoomHFLevel(params.roomHfLevel.coerceIn(-9000, 0))
            reverb.setDecayTime(params.decayTime.coerceIn(100, 20000))
            reverb.setDecayHFRatio(params.decayHfRatio.coerceIn(100, 2000))
            reverb.setReflectionsLevel(params.reflectionsLevel.coerceIn(-9000, 1000))
            reverb.setReflectionsDelay(params.reflectionsDelay.coerceIn(0, 300))
            reverb.setReverbLevel(params.reverbLevel.coerceIn(-9000, 2000))
            reverb.setReverbDelay(params.reverbDelay.coerceIn(0, 100))
            reverb.setDiffusion(1000.toShort().coerceIn(0, 1000))
            reverb.setDensity(params.density.coerceIn(0, 1000))
        } catch (e: Exception) {}
    }

    /**
     * Selected by the "reverb_preset" index in applyReverbPreset.
     */
    private val reverbPresets = arrayOf(
        ReverbParams(-454, 400, 830, -1646, 2, 53, 3, 429),
        ReverbParams(-100, 1490, 830, -2602, 7, 200, 11, 1000),
        ReverbParams(-500, 3920, 700, -1230, 20, -2, 29, 1000),
        ReverbParams(-500, 4620, 640, -700, 32, -200, 49, 1000),
    )

    /**
     * A session already known to either the processor or the equalizer map is ignored, so repeated
     * attaches do not stack effects.
     */
    fun attachSession(packageName: String?, sessionId: Int) {
        if (dynamicsProcessors.containsKey(sessionId) || equalizers.containsKey(sessionId)) return
        val prefs = settings
        if (packageName != null) {
            sessionApps[sessionId] = packageName
            val baseline: Set<String> = emptySet()
            val recent = prefs.prefs.getStringSet("recent_audio_apps", baseline)
            val currSet = recent ?: baseline
            // The set from getStringSet is copied before adding, because SharedPreferences forbids
            // changing the set it returns.
            val newSet = currSet.toMutableSet()
            newSet.add(packageName)
            prefs.prefs.edit().putStringSet("recent_audio_apps", newSet).apply()
        }
        if (dynamicsAvailable) {
            try {
                val capabilities = deviceProfile
                val probed = capabilities.prefs.getBoolean("probed", false)
                // Until the device has been probed, a mono processor without a limiter is built.
                val channelCount = if (probed && capabilities.isDualChannel) 2 else 1
                val hasLimiter = probed && capabilities.prefs.getBoolean("has_limiter", false)
                dynamicsIncRef()
                val config = createDynamicsConfigBuilder(channelCount, hasLimiter).build()
                dynamicsDecRef()
                val dp = createDynamicsProcessing(sessionId, config)
                initLimiters(dp)
                dynamicsProcessors[sessionId] = dp
                // Global gains are reloaded before the stages run, so applyPreEq sees the current
                // EQ mode.
                reloadBandGains()
                val targetMb = stepToVolume(getCurrentStep())
                applyPreEq(dp, sessionId)
                applyBassBoostEq(dp)
                applyBassMbc(dp)
                applyLimiterSettings(dp)
                applyInputGainAndLimiter(dp, targetMb)
            } catch (e: Exception) { dynamicsAvailable = false }
        }
        if (!dynamicsAvailable) {
            try {
                // Int.MAX_VALUE asks for the highest effect priority, so this effect wins over
                // other apps on the same session.
                val eq = Equalizer(Int.MAX_VALUE, sessionId)
                eq.enabled = true
                equalizers[sessionId] = eq
                // In the fallback, a step's fractional gain is sent as a uniform band level.
                // Equalizer levels are millibels, the same hundredths of a dB.
                applyLevelToEqualizer(eq, stepToVolume(getCurrentStep()))
            } catch (e: Exception) {}
        }
        if (deviceProfile.prefs.getBoolean("has_virtualizer", false)) {
            try {
                val v = Virtualizer(Int.MAX_VALUE, sessionId)
                virtualizers[sessionId] = v
                // Reapplies the settings to every virtualizer, not only the new one.
                applyVirtualizers()
            } catch (e: Exception) {}
        }
        if (deviceProfile.prefs.getBoolean("has_reverb", false)) {
            try {
                val reverb = EnvironmentalReverb(Int.MAX_VALUE, sessionId)
                applyReverbPreset(reverb)
                // The preset is applied before enabling, and enabling follows "reverb_enabled".
                reverb.enabled = settings.prefs.getBoolean("reverb_enabled", false)
                reverbs[sessionId] = reverb
            } catch (e: Exception) {}
        }
    }

    /**
     * Falls back to the global bandGains whenever per-app EQ is off or the session, mapping or
     * preset is missing. That is the shared array itself, not a copy.
     */
    fun getPerAppGains(audioSessionId: Int): FloatArray {
        if (!settings.prefs.getBoolean("per_app_eq_enabled", false)) return bandGains
        val packageName = sessionApps[audioSessionId]
        if (packageName != null) {
            val profileId = settings.appEqMappings[packageName]
            if (profileId != null) {
                val profile = settings.presets.firstOrNull { it.name == profileId }
                if (profile != null) {
                    // A matched preset fully replaces the global gains. An unknown mode or missing
                    // data gives flat zeros.
                    return when (profile.mode) {
                        1 -> {
                            val gains: List<Float>? = profile.graphicGains
                            if (gains == null) FloatArray(10) else resampleTo10Bands(gains.toFloatArray())
                        }
                        2 -> {
                            val bands: List<ParametricBand>? = profile.parametricBands
                            if (bands == null) FloatArray(10) else {
                                val active = bands.filter { it.enabled && it.gain != 0f }
                                BandCurves.toGains(active.map { BandCurves.simpleBandLevel(it.type, it.frequency, it.gain, it.q) }, bandFrequencies)
                            }
                        }
                        else -> FloatArray(10)
                    }
                }
            }
        }
        return bandGains
    }

    /**
     * Builds a table of gains per native volume, indexed by volume. The first 200s pass through
     * the formula as 199, and a value of 300 is used outside the ranges found. If maxVolume is 1,
     * the division by diff fails and the catch returns the flat 300 table.
     */
    private fun probeGainPerStep(): IntArray {
        return try {
            val test8 = 200
            val min = 1
            val test2 = 200
            val gain8 = test8 - min
            val gain2 = test2 - min
            if (gain2 <= 0) IntArray(maxOf(settings.maxStep(), 1)) { 300 }
            else {
                val diff = maxVolume - 1
                val count = gain2 * diff + 1
                IntArray(count) { v ->
                    val s = IntArray(7) { i -> (gain2 * i) / diff + 1 }
                    var i = 0
                    while (i < 6) {
                        if (v in s[i]..<s[i + 1]) return@IntArray gain8 + (gain2 * i) / diff
                        i++
                    }
                    300
                }
            }
        } catch (e: Exception) { IntArray(maxOf(settings.maxStep(), 1)) { 300 } }
    }

    fun getStepGains(): IntArray = stepGainCache.value

    /**
     * Works out the entry for a step with no stepTable slot. It uses the mean of all probed gains
     * instead of the gain at the native volume.
     */
    fun bandForStep(step: Int): Pair<Int, Int> {
        // raw is a fractional native volume from 1 to maxVolume, and the part above the next
        // integer is cut off as gain.
        val raw = (step.toFloat() / settings.maxStep() * (maxVolume - 1)) + 1
        val native = ceil(raw.toDouble()).toInt().coerceIn(1, maxVolume)
        val gains = getStepGains()
        val mean: Int
        if (gains.isNotEmpty()) {
            var total = 0.0
            var count = 0
            for (gain in gains) { total += gain; count++ }
            // An empty probe result takes the else branch below, so mean is 300 there.
            mean = if (count == 0) Double.NaN.toInt() else (total / count).toInt()
        } else {
            mean = 300
        }
        return Pair(native, -((native - raw) * mean).toInt())
    }

    /**
     * Loads the active preset's curve once and caches it. It keeps returning it until setCurve or
     * release replaces it.
     */
    fun ensureCurveLoaded() {
        if (targetCurve != null) return
        val id = settings.activePreset ?: return
        val loader = curveLoader ?: ProfileManager(context).also { curveLoader = it }
        targetCurve = loader.loadProfile(id)
    }

    fun rebuildStepTable() {
        // Rebuilt only when the table size stops matching maxStep + 1.
        if (stepTable.size == settings.maxStep() + 1) return
        val maxStep = settings.maxStep()
        stepTable = if (maxStep <= 0 || maxVolume <= 1) {
            Array(maxStep + 1) { Pair(1, 0) }
        } else {
            val newStepTable = Array(maxStep + 1) { Pair(1, 0) }
            newStepTable[0] = Pair(0, 0)
            for (i in 1..maxStep) {
                // Step 51 of 100 with maxVolume 15: raw = 0.51·14 + 1 = 8.14, so native 9, and
                // gain −(0.86·199) = −171. Stream volume 9 with 1.71 dB less gain gives the step
                // between native 8 and 9.
                val raw = (i.toFloat() / maxStep) * (maxVolume - 1) + 1
                val native = ceil(raw.toDouble()).toInt().coerceIn(1, maxVolume)
                val gainCentidb = -((native - raw) * getStepGains()[native.coerceIn(0, getStepGains().size - 1)]).toInt()
                newStepTable[i] = Pair(native, gainCentidb)
            }
            newStepTable
        }
    }

    fun stepToVolume(step: Int): Int {
        if (step <= 0) return 0
        rebuildStepTable()
        // Steps beyond the table use bandForStep, so callers get a gain even for unclamped steps.
        return if (step < stepTable.size) stepTable[step].second else bandForStep(step).second
    }

    /**
     * Preferences are the only store of the current step. saveStep writes with apply(), which is
     * asynchronous on disk but visible at once to readers.
     */
    fun getCurrentStep(): Int = settings.prefs.getInt("current_step", 0)

    fun saveStep(step: Int) {
        settings.prefs.edit().putInt("current_step", step).apply()
    }

    /**
     * Band gains are reloaded before pre-EQ is reapplied to every processor, so the new mode takes
     * effect right away.
     */
    fun onPresetChanged(presetIndex: Int) {
        settings.setActiveMode(presetIndex)
        reloadBandGains()
        for (entry in dynamicsProcessors) applyPreEq(entry.value, entry.key)
    }

    /**
     * Replaces the cached curve, including with null, and rewrites pre-EQ on every processor. A
     * null curve is reloaded from the active preset on the next applyPreEq.
     */
    fun setCurve(curve: HeadphoneProfile?) {
        targetCurve = curve
        for (entry in dynamicsProcessors) applyPreEq(entry.value, entry.key)
    }

    fun setVolumeStep(step: Int) {
        // Clamped to 0..maxStep, so the stepTable lookup below stays in range.
        val clamped = step.coerceIn(0, settings.maxStep())
        saveStep(clamped)
        val st = streamType()
        // Step 0 mutes the current stream and sets every session to gain 0. Loudness is not
        // refreshed on this path.
        if (clamped == 0) {
            setStreamVolumeSilently(st, 0)
            applyToAllSessions(0)
            notifyListeners()
            return
        }
        rebuildStepTable()
        val entry = if (clamped < stepTable.size) stepTable[clamped] else bandForStep(clamped)
        val native = entry.first
        val gainCentidb = entry.second
        val cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Ramp tasks left from an earlier call are cancelled so they cannot land after this
        // call's values, whether or not this call changes the native volume.
        for (r in pendingRamps) handler.removeCallbacks(r)
        pendingRamps.clear()
        if (native != cur) {
            val now = System.currentTimeMillis()
            // Changes less than 100 ms apart skip the ramp and jump straight to the new volume and
            // gain.
            val fast = now - lastChangeTime < 100
            lastChangeTime = now
            if (fast) {
                applyToAllSessions(gainCentidb)
                setStreamVolumeSilently(AudioManager.STREAM_MUSIC, native)
            } else {
                // Offset the gain by one hardware step, then fade it back while the stream volume changes.
                val stepGain = if (native in 1..getStepGains().size)
                    getStepGains()[(native - 1).coerceIn(0, getStepGains().size - 1)] else 300
                // Going up to 9 with gain −171 and stepGain 199 starts at +28. The four later
                // tasks go to −21, −71, −121 and −171 at 20, 35, 50 and 65 ms.
                val stepOffset = if (native > cur) stepGain else -stepGain
                val startGain = stepOffset + gainCentidb
                applyToAllSessions(startGain)
                val r1 = VolumeStepTask(this, native, 0)
                pendingRamps.add(r1)
                // The native volume task runs at 5 ms, before the first gain task.
                handler.postDelayed(r1, 5)
                for (i in 1..4) {
                    val atten = ((gainCentidb - startGain) * (i.toFloat() / 4)).toInt()
                    val blendDb = startGain + atten
                    val r2 = VolumeStepTask(this, blendDb, 1)
                    pendingRamps.add(r2)
                    handler.postDelayed(r2, 5 + i * 15L)
                }
            }
        } else {
            // Only the gain changes within the same native volume, so no ramp is needed. The time
            // is still recorded, so a native change right after this counts as fast.
            lastChangeTime = System.currentTimeMillis()
            applyToAllSessions(gainCentidb)
        }
        refreshLoudness()
        notifyListeners()
    }

    /**
     * Flags 0 means no volume panel and no sound. lastStreamVolume records the value that was set.
     */
    fun setStreamVolumeSilently(streamType: Int, volume: Int) {
        volumeChanging = true
        audioManager.setStreamVolume(streamType, volume, 0)
        lastStreamVolume = volume
        volumeChanging = false
    }

    /**
     * Both maps take the same number: hundredths of a dB for processors and millibels for
     * equalizers.
     */
    fun applyToAllSessions(baseLevel: Int) {
        for (proc in dynamicsProcessors.values) applyInputGainAndLimiter(proc, baseLevel)

        for (eq in equalizers.values) applyLevelToEqualizer(eq, baseLevel)
    }

    fun applyVirtualizers() {
        val crossfeed = settings.prefs.getBoolean("crossfeed_enabled", false)
        val surround = settings.prefs.getBoolean("virtualizer_enabled", false)
        // Crossfeed comes before surround. When both are off, each virtualizer is disabled.
        for (v in virtualizers.values) {
            try {
                if (crossfeed) {
                    v.setStrength(settings.prefs.getInt("crossfeed_strength", 250).toShort())
                    v.enabled = true
                } else if (surround) {
                    v.setStrength(settings.prefs.getInt("virtualizer_strength", 500).toShort())
                    v.enabled = true
                } else {
                    v.enabled = false
                }
            } catch (e: Exception) {}
        }
    }

    /**
     * Each reverb gets the current preset first, so it is never enabled with old parameters.
     */
    fun applyReverbs() {
        for (reverb in reverbs.values) {
            applyReverbPreset(reverb)
            try { reverb.enabled = settings.prefs.getBoolean("reverb_enabled", false) } catch (e: Exception) {}
        }
    }

    fun reloadBandGains() {
        // Mode 1 reads graphic gains from JSON, mode 2 reads parametric bands, and any other mode
        // gives flat zeros.
        val mode = settings.prefs.getInt("eq_mode", 0)
        val newBandGains = when (mode) {
            1 -> {
                var arr: FloatArray? = null
                val json = settings.prefs.getString("graphic_eq_gains", null)
                if (json != null) {
                    try {
                        val array = JSONArray(json)
                        arr = FloatArray(array.length()) { array.getDouble(it).toFloat() }
                    } catch (e: Exception) {}
                }
                // Bad or missing JSON gives ten zeros, so the result always has bandFrequencies
                // entries.
                resampleTo10Bands(arr ?: FloatArray(10))
            }
            2 -> {
                val json = settings.prefs.getString("parametric_bands", null)
                var bands: List<ParametricBand> = emptyList()
                if (json != null) {
                    try {
                        val array = JSONArray(json)
                        bands = (0 until array.length()).map { i ->
                            val obj = array.getJSONObject(i)
                            ParametricBand(
                                obj.optBoolean("on", true),
                                obj.optInt("type", 0),
                                obj.optDouble("freq", 1000.0).toFloat(),
                                obj.optDouble("gain", 0.0).toFloat(),
                                obj.optDouble("q", 1.0).toFloat()
                            )
                        }
                    } catch (e: Exception) {}
                }
                val activeBands = bands.filter { it.enabled && it.gain != 0f }
                if (activeBands.isEmpty()) FloatArray(10) { 0f }
                else BandCurves.toGains(activeBands.map { BandCurves.simpleBandLevel(it.type, it.frequency, it.gain, it.q) }, bandFrequencies)
            }
            else -> FloatArray(10) { 0f }
        }
        // The array is built in full first and then assigned, so readers see either the old gains
        // or the new ones.
        bandGains = newBandGains
    }

    /**
     * Called only through loudnessCurveCache, so it runs once per engine.
     */
    private fun computeLoudnessCurve(): FloatArray = BandFrequencyProvider(this, 0).invoke() as FloatArray

    fun notifyListeners() {
        // The step is read from preferences for each listener call, so every listener gets the
        // value saved most recently.
        for (listener in listeners) listener(getCurrentStep(), settings.maxStep())
    }
}
