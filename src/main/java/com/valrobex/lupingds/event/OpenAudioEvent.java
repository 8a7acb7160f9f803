package com.valrobex.lupingds.event;

/** Sound was switched on from the floating control: tab 1 turns its audio switch on. (EventBus) */
public class OpenAudioEvent {
}
