package curves;

import android.content.Context;

import app.audio.effects.HeadphoneProfile;

import java.util.ArrayList;
import java.util.List;

public final class ProfileManager {
    public Object callback;

    public ProfileManager(Context context) {
    }

    public ProfileManager(int kind, boolean flag) {
    }

    public void reload() {
    }

    public List<HeadphoneProfile> search(String query) {
        return new ArrayList<>();
    }

    public HeadphoneProfile loadProfile(String name) {
        return null;
    }

    public void save(String name, ArrayList bands) {
    }
}
