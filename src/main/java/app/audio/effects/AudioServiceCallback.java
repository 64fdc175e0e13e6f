/*
 * One-argument callback whose behaviour is picked by kind: kind 0 pushes a volume step into the
 * owning AudioService's volumeController, kind 1 undoes an automatic headphone profile switch when
 * auto detection is on, and any other kind renders a collection element as text. The owner is cast
 * differently per kind, so kinds 0 and 1 must be paired with an AudioService and other kinds with
 * an AbstractCollection, or invoke throws ClassCastException. Each service field is read afresh
 * and throws UninitializedPropertyAccessException, naming the property, if it has not been set
 * yet.
 */
package app.audio.effects;

import com.thirtytwo.steps.AudioService;

import kotlin.collections.AbstractCollection;

import curves.ProfileManager;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AudioServiceCallback extends Lambda implements Function1 {
    /**
     * Selects the branch taken in invoke; it is fixed at construction.
     */
    public final int kind;
    public final Object owner;

    public AudioServiceCallback(int kind, Object owner) {
        // Arity 1: invoke takes exactly one argument.
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // The argument must be a Number; fractional values are truncated by intValue.
                int volume = ((Number) obj).intValue();
                EqualizerEngine volumeController = ((AudioService) this.owner).volumeController;
                if (volumeController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                    throw null;
                }
                volumeController.setVolumeStep(volume);
                return Unit.INSTANCE;
            }
            case 1: {
                // The String's content is not used, but a null argument fails this check.
                Intrinsics.checkNotNullParameter((String) obj, "<anonymous parameter 0>");
                AudioService service = (AudioService) this.owner;
                Prefs prefs = service.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                if (prefs.prefs.getBoolean("auto_headphone_detection", false)) {
                    Prefs prefs2 = service.prefs;
                    if (prefs2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // The saved name is read and then cleared before it is applied, so it is
                    // consumed once: a later call finds null and takes the else branch, which
                    // clears both the preset and the curve.
                    String storedProfileName = prefs2.prefs.getString("profile_before_auto_switch", null);
                    Prefs prefs3 = service.prefs;
                    if (prefs3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    prefs3.prefs.edit().putString("profile_before_auto_switch", null).apply();
                    if (storedProfileName != null) {
                        Prefs prefs4 = service.prefs;
                        if (prefs4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        prefs4.setActivePreset(storedProfileName);
                        HeadphoneProfile curveProfile = null;
                        try {
                            ProfileManager profileManager = service.profileManager;
                            if (profileManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("profileManager");
                                throw null;
                            }
                            // If loading throws, the exception is swallowed and curveProfile stays
                            // null, so the preset name is restored but setCurve receives null.
                            curveProfile = profileManager.loadProfile(storedProfileName);
                        } catch (Exception exception) {
                        }
                        EqualizerEngine volumeController2 = service.volumeController;
                        if (volumeController2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                            throw null;
                        }
                        volumeController2.setCurve(curveProfile);
                    } else {
                        Prefs prefs5 = service.prefs;
                        if (prefs5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        prefs5.setActivePreset(null);
                        EqualizerEngine volumeController2 = service.volumeController;
                        if (volumeController2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("volumeController");
                            throw null;
                        }
                        volumeController2.setCurve(null);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                // Returns "(this Collection)" when the element is the owner collection itself, so
                // a collection that contains itself prints without endless recursion; a null
                // element becomes "null" through String.valueOf.
                return obj == ((AbstractCollection) this.owner) ? "(this Collection)" : String.valueOf(obj);
            }
        }
    }
}
