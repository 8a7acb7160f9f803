package com.valrobex.lupingds.event;

/** The floating control stopped the recording: tab 1 follows. (EventBus) */
public class Fragment1StopEvent {
}
