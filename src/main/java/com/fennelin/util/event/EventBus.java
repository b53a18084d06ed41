/*
 * Keeps one process-wide registry of listeners keyed by integer event code. dispatch posts each
 * message to a Handler on the main looper, so listeners run on the main thread rather than the
 * dispatching one. Registration and dispatch share the bus's lock, and EventHandler reads the
 * listener map directly when a message is handled.
 */
package com.fennelin.util.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static EventBus instance = null;
    Map<Integer, List<EventListener>> listeners = Collections.synchronizedMap(new HashMap<Integer, List<EventListener>>()) ;
    private Handler handler;
    private EventBus(){
        handler = new EventHandler(this,Looper.getMainLooper());
    }

    public static synchronized EventBus  getInstance(){
        if(instance==null)
            instance = new EventBus();
        return instance;
    }

    public synchronized void addListener(int code,EventListener l){
        if(l!=null){
            List<EventListener> ls = listeners.get(code);
            if(ls==null){
                ls = new ArrayList<EventListener>();
                listeners.put(code,ls);
            }
            // Removing first keeps each listener at most once per code, so adding the same
            // instance twice still yields one callback.
            removeListener(code,l);
            ls.add(l);
        }
    }

    public synchronized void removeListener(int code,EventListener l){
        if(l!=null){
            List<EventListener> ls = listeners.get(code);
            if(ls!=null){
                int c = ls.size();
                for(int i=0;i<c;i++){
                    EventListener li = ls.get(i);
                    // Matches by identity, not equals, and removes only the first match.
                    if(l==li){
                        ls.remove(i);
                        return;
                    }
                }
            }
        }

    }

    public synchronized void dispatch(EventMessage msg){
        if(msg==null) return ;
        List<EventListener> ls = listeners.get(msg.getCode());
        // A code that never had a listener is dropped here; a list emptied by removeListener still
        // posts a message that reaches nobody.
        if(ls!=null)
            handler.sendMessage(handler.obtainMessage(msg.getCode(),msg));
    }


}
