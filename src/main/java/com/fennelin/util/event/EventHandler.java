/*
 * Delivers posted EventMessages on the looper it was built with, and looks up the bus's listeners
 * for the code at delivery time, so registrations changed after dispatch but before handling take
 * effect.
 */
package com.fennelin.util.event;

import android.os.Handler;
import android.os.Looper;

import com.fennelin.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

class EventHandler extends Handler{

    final EventBus bus;

    EventHandler(EventBus bus, Looper looper){
        super(looper);
        this.bus = bus;
    }

    @Override
    public void handleMessage (android.os.Message msg){
        EventMessage event = (EventMessage) msg.obj;
        if(msg.what == event.getCode()){
            List<EventListener> ls = bus.listeners.get(event.getCode());
            if(ls!=null){
                List<EventListener> snapshot;
                synchronized (ls) {
                    // Iterating a copy lets listeners add or remove registrations inside onEvent
                    // without disturbing this loop.
                    snapshot = new ArrayList<EventListener>(ls);
                }
                for(EventListener l:snapshot){
                    if(l!=null){
                        Logger.debug("Event Action Code"+event.getCode());
                        l.onEvent(event);
                    }
                }

            }
        }


    }

}
