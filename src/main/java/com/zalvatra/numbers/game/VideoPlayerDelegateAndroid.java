package com.zalvatra.numbers.game;

import com.zalvatra.numbers.video.VideoPlayer;
import com.zalvatra.numbers.video.VideoPlayerDelegate;

/**
 * On Android the videos play in MovieFragment over the game view, through VideoEventListener, so
 * the game gets no player of its own.
 */
public class VideoPlayerDelegateAndroid implements VideoPlayerDelegate {
	@Override
	public VideoPlayer createPlayer(float width, float height) {
		return null;
	}
}
