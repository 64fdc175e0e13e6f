package app.audio.effects;

import S0.l_2;
import T0.c_2;
import T0.d_2;

// Matches a preset entry (variant 0) or a preset (any other variant) by name
public final class NameMatchFilter extends d_2 implements l_2 {
    public final int variant;
    public final String name;

    public NameMatchFilter(String name, int variant) {
        super();
        this.variant = variant;
        this.name = name;
    }

    /**
     * variant 0 expects a EqPreset and any other value a Preset. Passing the wrong type fails
     * the cast with ClassCastException. The result is a boxed Boolean.
     */
    public final Object c(Object obj) {
        switch (this.variant) {
            case 0:
                EqPreset presetEntry = (EqPreset) obj;
                c_2.e(presetEntry, "it");
                return Boolean.valueOf(c_2.a(presetEntry.name, this.name));
            default:
                Preset preset = (Preset) obj;
                c_2.e(preset, "it");
                return Boolean.valueOf(c_2.a(preset.headphoneName, this.name));
        }
    }
}
