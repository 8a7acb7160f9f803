package com.valrobex.lupingds.event;

/** Pause the recording. (EventBus) */
public class PauseEvent {
}
