/*
 * Stores and restores the latest location fix for LocationManager: save writes it through an
 * object stream into a byte buffer, Base64-encodes it and commits it under one key, and load
 * reverses those steps. Both methods catch and log their I/O failures instead of throwing, so a
 * missing or unreadable entry reaches callers as null from load.
 */
package com.fennelin.ls.common.module.common.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a single LocationInfo, Java-serialized and Base64-encoded, as a string in private
 * shared preferences; each save overwrites the previous one.
 */
public class LocationPrefs {
    /**
     * Preference file name and key; save and load must use the same pair, or load finds no entry.
     */
    private static final String TAG_PREFERENCE_NAME = "LocationPrefrence";
    private static final String TAG_LOCATION = "editor_fennelin_location";
    private static final String TAG_LOG = "LocationPreference";

    /**
     * Runs on the caller's thread, and commit() writes to storage synchronously before returning.
     */
    public static void save(Context context, LocationInfo loaction) {
        SharedPreferences preference = context.getSharedPreferences(TAG_PREFERENCE_NAME,
                Context.MODE_PRIVATE);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(loaction);

            // Base64 output is ASCII, so building a String from it with the default charset keeps
            // the bytes intact.
            byte[] base64Bytes = Base64.encodeBase64(baos.toByteArray());
            String editorString = new String(base64Bytes);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString(TAG_LOCATION, editorString);
            editor.commit();
        } catch (IOException e) {
            Log.e(TAG_LOG, Log.getStackTraceString(e));
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.e(TAG_LOG, Log.getStackTraceString(e));
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Log.e(TAG_LOG, Log.getStackTraceString(e));
                }
            }
        }
    }

    public static LocationInfo load(Context context) {
        SharedPreferences preference = context.getSharedPreferences(TAG_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // The null default tells an absent key apart from any stored value.
        String position = preference.getString(TAG_LOCATION, null);

        if (position == null) {
            return null;
        }

        byte[] base64Bytes = Base64.decodeBase64(position.getBytes());
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        LocationInfo loaction = null;
        try {
            bais = new ByteArrayInputStream(base64Bytes);
            ois = new ObjectInputStream(bais);
            // Returns the deserialized object cast to LocationInfo; after an IOException or
            // ClassNotFoundException loaction stays null.
            loaction = (LocationInfo) ois.readObject();
        } catch (IOException e) {
            Log.e(TAG_LOG, Log.getStackTraceString(e));
        } catch (ClassNotFoundException e) {
            Log.e(TAG_LOG, Log.getStackTraceString(e));
        } finally {
            // Streams are closed in finally whether or not reading succeeded; close errors are
            // logged and do not change the result.
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    Log.e(TAG_LOG, Log.getStackTraceString(e));
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.e(TAG_LOG, Log.getStackTraceString(e));
                }
            }
        }
        return loaction;
    }
}
