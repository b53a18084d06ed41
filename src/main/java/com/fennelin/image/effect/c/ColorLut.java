/*
 * Holds a named per-channel color mapping that the constructor loads from an asset text file. Each
 * non-empty line holds a key and a value separated by a single space. The key's first letter, r, g
 * or b, selects the map, and the rest of the key is the input level, so the line "r12 30" maps red
 * 12 to 30. The size hints and the asset path are only stored. With an empty path all three maps
 * stay empty.
 */
package com.fennelin.image.effect.c;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ColorLut {
    public String name;

    public SparseIntArray redMap = new SparseIntArray();
    public SparseIntArray greenMap = new SparseIntArray();
    public SparseIntArray blueMap = new SparseIntArray();
    public int widthHint;
    public int heightHint;
    public String assetPath;

    public ColorLut(Context context, String filterName, int width, int height, String tablePath) {
        name = filterName;
        widthHint = width;
        heightHint = height;
        assetPath = tablePath;
        loadTable(context, tablePath);
    }

    private void loadTable(Context context, String tablePath) {
        if (!TextUtils.isEmpty(tablePath)) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open(tablePath)));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (TextUtils.isEmpty(line))
                        continue;

                    // A line whose first letter is not r, g or b is skipped. A line without a
                    // second token throws here, and that ends the whole load.
                    String[] pairs = line.split(" ");
                    String color = pairs[0];
                    int value = Integer.valueOf(pairs[1]);

                    if (color.startsWith("r")) {
                        redMap.put(Integer.valueOf(color.replace("r", "")), value);
                    } else if (color.startsWith("g")) {
                        greenMap.put(Integer.valueOf(color.replace("g", "")), value);
                    } else if (color.startsWith("b")) {
                        blueMap.put(Integer.valueOf(color.replace("b", "")), value);
                    }
                }
            } catch (Exception e) {
                // Any parse or I/O failure stops reading, and the maps keep the entries from the
                // lines already read.
                e.printStackTrace();
            } finally {
                // reader stays null when opening the asset failed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
