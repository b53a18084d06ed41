/*
 * Stand-in for Baidu Map SDK's PlaceCaterActivity, its page about a restaurant. The app never
 * opens it; the stand-in only carries the phone number view (j) that the first-commit d.java reads.
 */
package com.baidu.mapapi.search.poi;

import android.app.Activity;
import android.widget.TextView;

public class PlaceCaterActivity extends Activity {
    TextView j;
}
