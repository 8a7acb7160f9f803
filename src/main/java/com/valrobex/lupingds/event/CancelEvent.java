package com.valrobex.lupingds.event;

/** The floating control was closed. (EventBus) */
public class CancelEvent {
}
