/*
 * Carries one EventBus message. eventBusType tells the receiver what happened and so how to cast
 * object and params. Both are untyped and stay null unless set.
 */
package com.belsatra.repository.bean;

import com.belsatra.repository.type.EventBusType;

/**
 * EventBus message: what happened (eventBusType), its main payload (object) and a second payload
 * (params).
 */
public class EventBusBean {
    private EventBusType eventBusType;
    private Object object;
    /**
     * A second payload kept apart from object, so one message can carry two values without a
     * wrapper.
     */
    private Object params;

    public EventBusType getEventBusType() {
        return eventBusType;
    }

    public void setEventBusType(EventBusType eventBusType) {
        this.eventBusType = eventBusType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }
}
