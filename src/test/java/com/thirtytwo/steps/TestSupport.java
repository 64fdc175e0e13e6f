/*
 * Clears EqualizerEngine's static instance field by reflection, so the next getter call builds an
 * engine for the current test's application.
 */
package com.thirtytwo.steps;

import java.lang.reflect.Field;

import app.audio.effects.EqualizerEngine;

/** Shared by the tests: Robolectric gives each test a new application, so the engine singleton is dropped. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetEngine() {
        try {
            Field instance = EqualizerEngine.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving the old engine
            // in place.
            throw new AssertionError(e);
        }
    }
}
