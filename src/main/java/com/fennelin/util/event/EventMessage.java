/*
 * Holds an event code, which picks the listeners, and an untyped payload, both fixed at
 * construction.
 */
package com.fennelin.util.event;

public class EventMessage {
    private int code;
    private Object data;

    public EventMessage(int code, Object data){
        this.code = code;
        this.data = data;
    }

    public int getCode(){
        return code;
    }

    public Object getData(){
        return data;
    }
}
