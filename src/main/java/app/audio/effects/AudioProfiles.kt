package app.audio.effects

import android.media.AudioDeviceInfo
import org.json.JSONObject

/** The EQ preset waiting for the export document picker to return. */
@JvmField var pendingExport: EqPreset? = null

fun isSupportedType(type: Int): Boolean = TODO()

fun deviceKey(info: AudioDeviceInfo): String = TODO()

fun deviceDisplayName(info: AudioDeviceInfo): String = TODO()

fun fromJson(json: JSONObject): EqPreset = TODO()

fun parseFile(text: String, displayName: String): ImportResult? = TODO()
