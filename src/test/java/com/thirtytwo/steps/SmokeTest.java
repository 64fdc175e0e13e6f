package com.thirtytwo.steps;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(a.getLayoutInflater().inflate(R.layout.overlay_volume, null));
        assertNotNull(a.getLayoutInflater().inflate(2131427381, null).findViewById(2131231106));
    }
}
