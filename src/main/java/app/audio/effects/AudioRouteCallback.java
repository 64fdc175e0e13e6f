/*
 * Watches audio output devices being attached and detached and passes changes on to a
 * VolumeMonitor. Connections of supported sink types are debounced: each one cancels the monitor's
 * pending task and posts a new DeferredTask 500 ms later on its handler, so within a burst only
 * the last added device is reported. Removals report a disconnection only for the device whose key
 * the monitor last recorded.
 */
package app.audio.effects;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import kotlin.jvm.internal.Intrinsics;

public final class AudioRouteCallback extends AudioDeviceCallback {

    public final VolumeMonitor monitor;

    public AudioRouteCallback(VolumeMonitor volumeMonitor) {
        this.monitor = volumeMonitor;
    }

    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        Intrinsics.checkNotNullParameter(addedDevices, "addedDevices");
        for (AudioDeviceInfo audioDeviceInfo : addedDevices) {
            if (audioDeviceInfo.isSink() && AudioProfilesKt.isSupportedType(audioDeviceInfo.getType())) {
                String deviceName = AudioProfilesKt.deviceKey(audioDeviceInfo);
                // deviceName holds the device key and deviceAddress the display name; they reach
                // DeferredTask in that order as its value and extra.
                String deviceAddress = AudioProfilesKt.deviceDisplayName(audioDeviceInfo);
                VolumeMonitor volumeMonitor = this.monitor;
                Runnable runnable = volumeMonitor.pendingRunnable;
                if (runnable != null) {
                    volumeMonitor.handler.removeCallbacks(runnable);
                }
                DeferredTask deferredTask = new DeferredTask(volumeMonitor, deviceName, deviceAddress, 0);
                volumeMonitor.pendingRunnable = deferredTask;
                volumeMonitor.handler.postDelayed(deferredTask, 500L);
            }
        }
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        Intrinsics.checkNotNullParameter(removedDevices, "removedDevices");
        for (AudioDeviceInfo audioDeviceInfo : removedDevices) {
            if (audioDeviceInfo.isSink() && AudioProfilesKt.isSupportedType(audioDeviceInfo.getType())) {
                String deviceName = AudioProfilesKt.deviceKey(audioDeviceInfo);
                VolumeMonitor volumeMonitor = this.monitor;
                // Only the device matching lastKey, which DeferredTask sets when a connection is
                // reported, counts; its pending task is cancelled and lastKey cleared before the
                // listener is told.
                if (Intrinsics.areEqual(deviceName, volumeMonitor.lastKey)) {
                    Runnable runnable = volumeMonitor.pendingRunnable;
                    if (runnable != null) {
                        volumeMonitor.handler.removeCallbacks(runnable);
                    }
                    volumeMonitor.lastKey = null;
                    volumeMonitor.listener.onDeviceDisconnected(deviceName);
                }
            }
        }
    }
}
