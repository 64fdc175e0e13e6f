/*
 * Names three permission kinds: accessibility, overlay and battery.
 */
package app.audio.effects;

public enum PermissionType {
    ACCESSIBILITY,
    OVERLAY,
    BATTERY;


}
