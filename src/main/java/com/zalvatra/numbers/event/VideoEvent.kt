package com.zalvatra.numbers.event

/**
 * Play video event: the name of the video to play
 */
class VideoEvent(val name: String)
