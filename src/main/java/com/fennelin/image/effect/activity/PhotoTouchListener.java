/*
 * Handles touch on the watermark overlay. One finger drags the watermark when the press lands
 * inside watermarkRect, two fingers scale it about their midpoint, and a press released without
 * moving counts as a tap. Every gesture rebuilds imageMatrix from savedMatrix, after which
 * applyMatrix clamps it and updateBounds gets the new scale and position. A tap inside the
 * watermark's bounds opens the text editor; any other tap toggles the operator bar.
 */
package com.fennelin.image.effect.activity;

import android.view.MotionEvent;
import android.view.View;

class PhotoTouchListener implements View.OnTouchListener {
    final ImageEffectAct activity;

    PhotoTouchListener(ImageEffectAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.imageMatrix.set(activity.scaleImageView.getImageMatrix());
                activity.savedMatrix.set(activity.imageMatrix);
                activity.downPoint.set(touchX, touchY);

                activity.dragging = false;
                activity.moved = false;
                activity.hitWatermark = false;
                if (activity.watermarkRect.contains(touchX, touchY)) {
                    activity.dragging = true;
                }
                // currentEffect.bounds decides whether a later tap edits the text, rather than
                // watermarkRect.
                if (activity.currentEffect.bounds.contains(touchX, touchY)) {
                    activity.hitWatermark = true;
                }

                activity.touchMode = ImageEffectAct.DRAG_MODE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activity.dragging = false;
                activity.moved = false;
                activity.hitWatermark = false;
                activity.startDistance = activity.fingerDistance(event);
                // A pinch starts only when the fingers are more than 10 px apart, which keeps
                // startDistance from being near zero and the scale ratio from growing huge.
                if (activity.startDistance > 10f) {
                    activity.savedMatrix.set(activity.imageMatrix);
                    activity.computeMidPoint(activity.midPoint, event);
                    activity.touchMode = ImageEffectAct.SCALE_MODE;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (activity.touchMode == ImageEffectAct.DRAG_MODE && activity.dragging) {
                    activity.imageMatrix.set(activity.savedMatrix);
                    // The offset is taken from the down point and applied to the saved matrix, so
                    // the whole drag is applied once rather than accumulated.
                    activity.imageMatrix.postTranslate(touchX - activity.downPoint.x, touchY - activity.downPoint.y);
                    // This only marks the gesture as not a tap; the watermark already moves within
                    // the slop.
                    if (Math.abs(touchX - activity.downPoint.x) > activity.touchSlop
                            || Math.abs(touchY - activity.downPoint.y) > activity.touchSlop) {
                        activity.moved = true;
                    }
                    activity.applyMatrix();
                    activity.currentEffect.updateBounds(activity.matrixValues[0], activity.matrixValues[4],
                            activity.imagePoint);
                } else if (activity.touchMode == ImageEffectAct.SCALE_MODE) {
                    activity.moved = true;
                    float newDist = activity.fingerDistance(event);
                    if (newDist > 10f) {
                        activity.imageMatrix.set(activity.savedMatrix);
                        // Example: fingers that started 100 px apart and are now 150 px apart give
                        // scale 1.5 relative to the gesture start.
                        float scale = newDist / activity.startDistance;
                        activity.readMatrixValues();
                        // Once a scale reaches its maximum, enlarging pinches are ignored; exact
                        // equality works because applyMatrix stores maxScaleX itself.
                        if ((activity.scaleX == activity.maxScaleX || activity.scaleY == activity.maxScaleY)
                                && scale > 1) {
                            return true;
                        }
                        activity.imageMatrix.postScale(scale, scale, activity.midPoint.x, activity.midPoint.y);
                        activity.applyMatrix();
                        activity.currentEffect.updateBounds(activity.matrixValues[0],
                                activity.matrixValues[4], activity.imagePoint);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                activity.touchMode = ImageEffectAct.NONE_MODE;
                // Syncs the cached fields with the final matrix before the tap check.
                activity.readMatrixValues();
                if (!activity.moved) {
                    if (activity.hitWatermark) {
                        activity.editWatermarkText();
                    } else {
                        activity.toggleOperatorBar();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the pinch, and the remaining finger does not drag until
                // a new ACTION_DOWN.
                activity.touchMode = ImageEffectAct.NONE_MODE;
                activity.readMatrixValues();
                break;
        }
        // Returning false lets the view's own onTouchEvent handle the event as well.
        return false;
    }
}
