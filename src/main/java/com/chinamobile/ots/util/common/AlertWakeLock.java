/*
 * Wakes the screen, keeps it on and turns off the lock screen for an alert, then undoes both on
 * release. Two static fields hold the current locks, so release() undoes whatever the last
 * acquire() set up.
 */
package com.chinamobile.ots.util.common;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class AlertWakeLock {
    private static String tag = "AlertWakeLock";
    private static PowerManager.WakeLock sWakeLock;
    private static KeyguardManager.KeyguardLock sKeyguardLock;

    public static void acquire(Context context) {
        Log.v(tag, "Acquiring wake lock");
        // A second acquire first releases the old wake lock and then replaces it, so only one is
        // held at a time.
        if (sWakeLock != null) {
            sWakeLock.release();
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen bright, ACQUIRE_CAUSES_WAKEUP turns it on when acquired,
        // and ON_AFTER_RELEASE keeps it lit briefly after release.
        sWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, tag);
        sWakeLock.acquire();

        KeyguardManager mKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // One keyguard lock is kept, so release re-enables the lock screen this disabled.
        if (sKeyguardLock == null) {
            sKeyguardLock = mKM.newKeyguardLock("");
        }
        sKeyguardLock.disableKeyguard();
    }

    public static void release() {
        Log.v(tag, "Releasing wake lock");
        if (sWakeLock != null) {
            sWakeLock.release();
            sWakeLock = null;
        }
        // Both fields are nulled after use, so a repeated release, or one before any acquire, does
        // nothing.
        if (sKeyguardLock != null) {
            sKeyguardLock.reenableKeyguard();
            sKeyguardLock = null;
        }
    }
}
