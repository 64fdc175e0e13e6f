/*
 * Helpers for headphone EQ data: which audio outputs count as headphones, the key that names each
 * output in device mappings, rebuilding an EqPreset from its stored JSON, and turning parametric
 * filter text into a fixed-band curve. parseFile passes each matched filter line to
 * BandCurves.simpleBandLevel. It sums their responses with BandCurves.toGains at
 * EqualizerEngine.bandFrequencies and pairs each band frequency with its gain in an ImportResult.
 * Prefs.getPresets relies on fromJson to read the stored EQ preset list.
 */
package app.audio.effects

import android.media.AudioDeviceInfo
import org.json.JSONObject

/** The EQ preset waiting for the export document picker to return. */
@JvmField var pendingExport: EqPreset? = null

/** Outputs that get headphone curves: wired headset or headphones, Bluetooth A2DP, USB headset. */
fun isSupportedType(type: Int): Boolean = when (type) {
    AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
    AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_USB_HEADSET -> true
    else -> false
}

/** "type:address", or "type:product name" for outputs without an address. Device mappings use it. */
fun deviceKey(info: AudioDeviceInfo): String =
    info.type.toString() + ":" + info.address.ifEmpty { info.productName.toString() }

fun deviceDisplayName(info: AudioDeviceInfo): String = info.productName.toString()

/** The inverse of [EqPreset.toJson]. A JSON without name or mode throws. */
fun fromJson(json: JSONObject): EqPreset {
    // A missing "graphic" or "parametric" array gives null, not an empty list. Entries are read as
    // doubles and narrowed to float.
    val graphic = json.optJSONArray("graphic")?.let { a -> ArrayList((0 until a.length()).map { a.getDouble(it).toFloat() }) }
    val parametric = json.optJSONArray("parametric")?.let { a ->
        ArrayList((0 until a.length()).map {
            val bandJson = a.getJSONObject(it)
            // Every band needs on, type, freq, gain and q. If one is missing, a JSONException is
            // thrown, and Prefs.getPresets catches it.
            ParametricBand(bandJson.getBoolean("on"), bandJson.getInt("type"), bandJson.getDouble("freq").toFloat(),
                bandJson.getDouble("gain").toFloat(), bandJson.getDouble("q").toFloat())
        })
    }
    return EqPreset(json.getString("name"), json.getInt("mode"), graphic, parametric)
}

/**
 * Groups are the filter type, Fc in Hz, the gain in dB with an optional sign, and an optional Q.
 * find() searches inside the line, so text before "Filter" is allowed. Lines marked OFF or with
 * other filter types don't match and are skipped.
 */
private val filterLine = Regex(
    """Filter\s*\d*:\s*ON\s+(PK|LSC?|HSC?)\s+Fc\s+([\d.]+)\s*Hz\s+Gain\s+([-+]?[\d.]+)\s*dB(?:\s+Q\s+([\d.]+))?""",
    RegexOption.IGNORE_CASE
)

/**
 * Reads parametric EQ text (one "Filter N: ON PK|LS|LSC|HS|HSC Fc .. Hz Gain .. dB Q .." per line)
 * as a curve at [EqualizerEngine.bandFrequencies]. Null when no filter is found.
 */
fun parseFile(text: String, displayName: String): ImportResult? {
    val filters = text.lines().mapNotNull { line ->
        filterLine.find(line)?.destructured?.let { (type, fc, gain, q) ->
            val kind = when (type.uppercase()) { "PK" -> 0; "LS", "LSC" -> 1; else -> 2 }
            // A line without Q gets 0.707. For example, "Filter 1: ON PK Fc 100 Hz Gain -3.5 dB Q
            // 1.41" gives ParsedFilter(0, 100.0, -3.5, 1.41).
            ParsedFilter(kind, fc.toDouble(), gain.toDouble(), q.toDoubleOrNull() ?: 0.707)
        }
    }
    if (filters.isEmpty()) return null
    val freqs = EqualizerEngine.bandFrequencies
    val gains = BandCurves.toGains(filters.map {
        BandCurves.simpleBandLevel(it.type, it.frequency.toFloat(), it.gain.toFloat(), it.q.toFloat())
    }, freqs)
    // The result has exactly one point per engine band, however many filters the text held.
    val bands = ArrayList(freqs.indices.map { Pair(freqs[it], gains[it]) })
    // The name loses only its last extension. For example, "My Phones.v2.txt" becomes "My
    // Phones.v2", and a name with no dot is kept whole.
    return ImportResult(displayName.substringBeforeLast('.'), bands)
}
