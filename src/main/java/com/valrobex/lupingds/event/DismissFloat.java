package com.valrobex.lupingds.event;

/** The floating control is gone: tab 1 turns its float switch off. (EventBus) */
public class DismissFloat {
}
