/*
 * Lets the add-image dialog hand its camera, picker and album intents to a host that starts them.
 */
package com.fennelin.ps.img.manager.ui.atlas.dialog;

import android.content.Intent;
import android.net.Uri;

public interface IntentLauncher {

    void startPick(Intent intent);
    void startCameraCapture(Intent intent, Uri outputFileUri);
    void startAlbum(Intent intent);
}
