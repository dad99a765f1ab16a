package com.zalvatra.numbers.event

/**
 * Video background event: the name of the still shown until the video's first frame
 */
class VideoBackEvent(val name: String)
