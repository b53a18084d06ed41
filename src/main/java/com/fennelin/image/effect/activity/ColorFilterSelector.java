/*
 * Filter adapter predicate: a position matches only when it equals the activity's selectedFilter,
 * which is read fresh on each call.
 */
package com.fennelin.image.effect.activity;

import com.fennelin.image.effect.b.ColorPredicate;

class ColorFilterSelector implements ColorPredicate {
    final ImageEffectAct activity;

    ColorFilterSelector(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(int position) {
        return activity.selectedFilter == position;
    }

}
