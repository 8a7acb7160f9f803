package com.valrobex.lupingds.event;

/** The floating control paused the recording: tab 1 follows. (EventBus) */
public class Fragment1PauseEvent {
}
