/*
 * Stand-in for the Nokia UI API on MicroEmulator: the phone's backlight is a device the
 * emulator does not have, so this only prints what it was asked.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    /**
     * Prints instead of setting the backlight, unlike the Nokia API.
     */
    public static void setLights(int num, int level) {
        System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
    }
}
