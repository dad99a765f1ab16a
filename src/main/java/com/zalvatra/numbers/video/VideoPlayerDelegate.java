/*
 * Factory contract through which callers get a VideoPlayer sized to the given width and height.
 */
package com.zalvatra.numbers.video;

public interface VideoPlayerDelegate {
    VideoPlayer createPlayer(float width, float height);
}
