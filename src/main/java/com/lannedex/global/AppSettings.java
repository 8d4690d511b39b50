/*
 * Application subclass holding two app-wide static flags: debug mode and headset state.
 */
package com.lannedex.global;

import android.app.Application;

public class AppSettings extends Application {
    public static Boolean isDebug = false;
    public static Boolean onHeadset = false;
}
