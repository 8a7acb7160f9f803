package com.valrobex.lupingds.event;

/** The floating control started a recording: tab 1 follows. (EventBus) */
public class Fragment1StartEvent {
}
