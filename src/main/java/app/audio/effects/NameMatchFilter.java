package app.audio.effects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Matches a preset entry (variant 0) or a preset (any other variant) by name
public final class NameMatchFilter extends Lambda implements Function1 {
    public final int variant;
    public final String name;

    public NameMatchFilter(String name, int variant) {
        super(1);
        this.variant = variant;
        this.name = name;
    }

    /**
     * variant 0 expects a EqPreset and any other value a Preset. Passing the wrong type fails
     * the cast with ClassCastException. The result is a boxed Boolean.
     */
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                EqPreset presetEntry = (EqPreset) obj;
                Intrinsics.checkNotNullParameter(presetEntry, "it");
                return Boolean.valueOf(Intrinsics.areEqual(presetEntry.name, this.name));
            default:
                Preset preset = (Preset) obj;
                Intrinsics.checkNotNullParameter(preset, "it");
                return Boolean.valueOf(Intrinsics.areEqual(preset.headphoneName, this.name));
        }
    }
}
