package com.valrobex.lupingds.event;

/** Stop the recording, from tab 1 while the floating control runs. (EventBus) */
public class StopEvent {
}
