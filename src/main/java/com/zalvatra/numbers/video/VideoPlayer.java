package com.zalvatra.numbers.video;

/**
 * A video player made by a VideoPlayerDelegate; the game calls none of its members.
 */
public interface VideoPlayer {
}
