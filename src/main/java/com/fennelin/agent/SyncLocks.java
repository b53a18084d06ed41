/*
 * Holds shared monitors; FennelinAgent.saveOnPauseInfo commits its preference under activityLock.
 */
package com.fennelin.agent;

public class SyncLocks {
    public static Object preferencesLock = new Object();
    public static Object activityLock = new Object();
}
