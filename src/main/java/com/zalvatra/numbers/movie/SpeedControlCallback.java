package com.zalvatra.numbers.movie;

/**
 * Paces decoded frames: each frame is held back until its presentation time, counted from the
 * first frame, has come.
 */
public class SpeedControlCallback {
	private long firstFrameUsec = -1;
	private long startNanos;

	public void preRender(long presentationTimeUsec) {
		if (firstFrameUsec < 0) {
			firstFrameUsec = presentationTimeUsec;
			startNanos = System.nanoTime();
			return;
		}
		long dueNanos = startNanos + (presentationTimeUsec - firstFrameUsec) * 1000;
		long waitNanos = dueNanos - System.nanoTime();
		if (waitNanos <= 0) return;
		try {
			Thread.sleep(waitNanos / 1000000, (int) (waitNanos % 1000000));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
