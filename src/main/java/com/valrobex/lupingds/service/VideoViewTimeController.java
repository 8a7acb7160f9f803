package com.valrobex.lupingds.service;

/**
 * The type of the cutting screen's play-time controller field; the screen moves the play position itself
 * (CutActivity.updatePlayPosition), so there is nothing here to run.
 */
public class VideoViewTimeController {
}
