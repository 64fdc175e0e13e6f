/*
 * Holds a named equalizer preset, made of a mode plus optional graphic gains and parametric bands,
 * and turns it into JSON. toJson writes the name, the mode and a fixed version of 1. It adds the
 * graphic and parametric arrays only when their lists are non-null. equals and hashCode cover all
 * four fields and allow either list to be null.
 */
package app.audio.effects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EqPreset {
	public final String name;
	public final int mode;
	public final List<Float> graphicGains;
	public final List<ParametricBand> parametricBands;

	public EqPreset(String name, int mode, ArrayList graphicGains, ArrayList parametricBands) {
		this.name = name;
		this.mode = mode;
		this.graphicGains = graphicGains;
		this.parametricBands = parametricBands;
	}

	public final JSONObject toJson() {
		try {
			JSONObject jSONObject = new JSONObject();
			jSONObject.put("name", this.name);
			jSONObject.put("mode", this.mode);
			jSONObject.put("version", 1);
			List list = this.graphicGains;
			if (list != null) {
				JSONArray jSONArray = new JSONArray();
				Iterator it = list.iterator();
				while (it.hasNext()) {
					jSONArray.put(((Number) it.next()).floatValue());
				}
				jSONObject.put("graphic", jSONArray);
			}
			List bands = this.parametricBands;
			if (bands != null) {
				JSONArray bandArray = new JSONArray();
				Iterator bandIterator = bands.iterator();
				while (bandIterator.hasNext()) {
					ParametricBand parametricBand = (ParametricBand) bandIterator.next();
					JSONObject bandObject = new JSONObject();
					// Each band becomes an object with the short keys on, type, freq, gain and q.
					// Any reader must use the same keys.
					bandObject.put("on", parametricBand.enabled);
					bandObject.put("type", parametricBand.type);
					bandObject.put("freq", parametricBand.frequency);
					bandObject.put("gain", parametricBand.gain);
					bandObject.put("q", parametricBand.q);
					bandArray.put(bandObject);
				}
				jSONObject.put("parametric", bandArray);
			}
			return jSONObject;
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EqPreset)) {
			return false;
		}
		EqPreset eqPreset = (EqPreset) obj;
		if (!Intrinsics.areEqual(this.name, eqPreset.name) || this.mode != eqPreset.mode
				|| !Intrinsics.areEqual(this.graphicGains, eqPreset.graphicGains)
				|| !Intrinsics.areEqual(this.parametricBands, eqPreset.parametricBands)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Combines name, mode, graphicGains and parametricBands in that order with multiplier 31,
		// using 0 for a null list. A null name throws here.
		int nameHash = this.name.hashCode() * 31;
		int modeHash = (Integer.hashCode(this.mode) + nameHash) * 31;
		int bandsHash = 0;
		int graphicHash = (modeHash
						+ (this.graphicGains == null ? 0 : this.graphicGains.hashCode()))
				* 31;
		List list = this.parametricBands;
		if (list != null) {
			bandsHash = list.hashCode();
		}
		return graphicHash + bandsHash;
	}

	@Override
	public final String toString() {
		return "EqPreset(name="
				+ this.name
				+ ", mode="
				+ this.mode
				+ ", graphicGains="
				+ this.graphicGains
				+ ", parametricBands="
				+ this.parametricBands
				+ ")";
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast adds no runtime check, so the exception propagates with its own type.
		throw (T) thrown;
	}
}
