package com.valrobex.lupingds.event;

/** Resume the paused recording. (EventBus) */
public class ResumeEvent {
}
