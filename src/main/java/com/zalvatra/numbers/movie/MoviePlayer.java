package com.zalvatra.numbers.movie;

import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file onto a Surface with MediaExtractor and MediaCodec, releasing
 * each frame at its presentation time through the SpeedControlCallback. The player owns the file
 * and the Surface it is given.
 */
public class MoviePlayer {
	private static final long TIMEOUT_USEC = 10000;

	public interface PlayerFeedback {
		void playbackStopped();
	}

	private final Surface surface;
	private final SpeedControlCallback frameCallback;
	private final MediaExtractor extractor = new MediaExtractor();
	private final MediaFormat format;
	private final int videoWidth, videoHeight;
	private volatile boolean stopRequested;

	/**
	 * Throws IOException when the descriptor is missing or the file holds no video track.
	 */
	public MoviePlayer(Surface surface, SpeedControlCallback frameCallback, AssetFileDescriptor file)
			throws IOException {
		if (file == null) throw new FileNotFoundException("No video file");
		this.surface = surface;
		this.frameCallback = frameCallback;
		try {
			extractor.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			int track = -1;
			for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
				String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("video/")) track = i;
			}
			if (track < 0) throw new IOException("No video track");
			extractor.selectTrack(track);
			format = extractor.getTrackFormat(track);
		} catch (IOException | RuntimeException e) {
			extractor.release();
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		} finally {
			// The extractor keeps its own copy of the descriptor.
			file.close();
		}
		videoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
		videoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void requestStop() {
		stopRequested = true;
	}

	/**
	 * Decodes until the end of the video or a stop request, on the calling thread.
	 */
	public void play() throws IOException {
		MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
		try {
			decoder.configure(format, surface, null, 0);
			decoder.start();
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			boolean inputDone = false, outputDone = false;
			while (!outputDone && !stopRequested) {
				if (!inputDone) {
					int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
					if (inputIndex >= 0) {
						ByteBuffer buffer = decoder.getInputBuffer(inputIndex);
						int size = extractor.readSampleData(buffer, 0);
						if (size < 0) {
							decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						} else {
							decoder.queueInputBuffer(inputIndex, 0, size, extractor.getSampleTime(), 0);
							extractor.advance();
						}
					}
				}
				int outputIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
				if (outputIndex >= 0) {
					outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
					boolean render = info.size != 0;
					if (render) frameCallback.preRender(info.presentationTimeUs);
					decoder.releaseOutputBuffer(outputIndex, render);
				}
			}
			decoder.stop();
		} finally {
			decoder.release();
			extractor.release();
			surface.release();
		}
	}

	/**
	 * Plays a MoviePlayer on its own thread and tells the feedback on the main thread when it has
	 * ended, by itself or by a stop request.
	 */
	public static class PlayTask implements Runnable {
		private final MoviePlayer player;
		private final PlayerFeedback feedback;
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private final Object stopLock = new Object();
		private boolean stopped;

		public PlayTask(MoviePlayer player, PlayerFeedback feedback) {
			this.player = player;
			this.feedback = feedback;
		}

		public void execute() {
			new Thread(this, "MoviePlayer").start();
		}

		public void requestStop() {
			player.requestStop();
		}

		public void waitForStop() {
			synchronized (stopLock) {
				while (!stopped) {
					try {
						stopLock.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}

		@Override
		public void run() {
			try {
				player.play();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			} finally {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						feedback.playbackStopped();
					}
				});
				synchronized (stopLock) {
					stopped = true;
					stopLock.notifyAll();
				}
			}
		}
	}
}
