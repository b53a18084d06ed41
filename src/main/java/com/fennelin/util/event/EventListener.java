/*
 * A single-method callback that receives an EventMessage through onEvent.
 */
package com.fennelin.util.event;

public interface EventListener {
    void onEvent(EventMessage msg);
}
