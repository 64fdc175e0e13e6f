/*
 * Immutable record of a headphone volume preset: a non-null headphone name, a steps value, and
 * four volumes for ring, notification, alarm and call. Two presets are equal only when all six
 * fields match. hashCode follows the same fields, so presets work as map keys and in sets.
 */
package app.audio.effects;

import kotlin.jvm.internal.Intrinsics;

public final class Preset {
    public final int alarmVolume;
    public final int callVolume;
    public final String headphoneName;
    public final int notificationVolume;
    public final int ringVolume;
    public final int steps;

    public Preset(String headphoneName, int steps, int ringVolume, int notificationVolume, int alarmVolume, int callVolume) {
        // A null name throws here, so hashCode can call headphoneName.hashCode() without a check.
        Intrinsics.checkNotNullParameter(headphoneName, "headphoneName");
        this.headphoneName = headphoneName;
        this.steps = steps;
        this.ringVolume = ringVolume;
        this.notificationVolume = notificationVolume;
        this.alarmVolume = alarmVolume;
        this.callVolume = callVolume;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Preset)) {
            return false;
        }
        Preset preset = (Preset) obj;
        return Intrinsics.areEqual(this.headphoneName, preset.headphoneName) && this.steps == preset.steps && this.ringVolume == preset.ringVolume && this.notificationVolume == preset.notificationVolume && this.alarmVolume == preset.alarmVolume && this.callVolume == preset.callVolume;
    }

    public final int hashCode() {
        // Integer.hashCode returns the value itself, so each int is folded in as result = result *
        // 31 + next, in declaration order.
        int result = this.headphoneName.hashCode() * 31;
        result = (Integer.hashCode(this.steps) + result) * 31;
        result = (Integer.hashCode(this.ringVolume) + result) * 31;
        result = (Integer.hashCode(this.notificationVolume) + result) * 31;
        result = (Integer.hashCode(this.alarmVolume) + result) * 31;
        return Integer.hashCode(this.callVolume) + result;
    }

    public final String toString() {
        // Output looks like Preset(headphoneName=X, steps=15, ringVolume=5, notificationVolume=5,
        // alarmVolume=7, callVolume=4).
        StringBuilder builder = new StringBuilder("Preset(headphoneName=");
        builder.append(this.headphoneName);
        builder.append(", steps=");
        builder.append(this.steps);
        builder.append(", ringVolume=");
        builder.append(this.ringVolume);
        builder.append(", notificationVolume=");
        builder.append(this.notificationVolume);
        builder.append(", alarmVolume=");
        builder.append(this.alarmVolume);
        builder.append(", callVolume=");
        builder.append(this.callVolume);
        builder.append(')');
        return builder.toString();
    }
}
