package app.audio.effects;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceProfile {
    public final SharedPreferences prefs;
    public final boolean isDualChannel;

    private DeviceProfile(Context context) {
        prefs = context.getSharedPreferences("device_profile", Context.MODE_PRIVATE);
        isDualChannel = prefs.getBoolean("dual_channel", false);
    }

    public static DeviceProfile get(Context context) {
        return new DeviceProfile(context);
    }
}
