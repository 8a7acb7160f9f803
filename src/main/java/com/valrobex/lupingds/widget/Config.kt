package com.valrobex.lupingds.widget

/**
 * The cutting screen's limits: the longest and shortest selection (ms), the thumbnails of a short video, and
 * the message that moves the play position.
 */
class Config {
    companion object {
        var maxSelection = 10000
        var minSelection = 3000
        val DEFAULT_FRAME_COUNT = 10
        val MSG_UPDATE = 1
    }
}
