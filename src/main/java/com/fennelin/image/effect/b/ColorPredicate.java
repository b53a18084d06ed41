/*
 * A callback that answers true or false for one packed int color.
 */
package com.fennelin.image.effect.b;

public interface ColorPredicate {

    boolean test(int color);
}
