/*
 * Watermark adapter predicate: a position matches only when it equals the activity's
 * selectedWatermark, which is read fresh on each call.
 */
package com.fennelin.image.effect.activity;

import com.fennelin.image.effect.b.ColorPredicate;

class WatermarkSelector implements ColorPredicate {
    final ImageEffectAct activity;

    WatermarkSelector(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(int position) {
        return activity.selectedWatermark == position;
    }

}
