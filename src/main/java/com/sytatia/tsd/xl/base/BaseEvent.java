/*
 * EventBus message made of an int code and an optional payload, null when not given.
 */
package com.sytatia.tsd.xl.base;

import lombok.Data;

@Data
public class BaseEvent {
    int event;
    Object value;

    public BaseEvent(int event) {
        setEvent(event);
    }

    public BaseEvent(int event, Object value) {
        setEvent(event);
        setValue(value);
    }
}
