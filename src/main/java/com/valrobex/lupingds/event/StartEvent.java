package com.valrobex.lupingds.event;

/** Tab 1 started a recording: the floating control follows. (EventBus) */
public class StartEvent {
}
