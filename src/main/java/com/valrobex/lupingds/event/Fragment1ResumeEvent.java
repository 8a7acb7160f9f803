package com.valrobex.lupingds.event;

/** The floating control resumed the recording: tab 1 follows. (EventBus) */
public class Fragment1ResumeEvent {
}
