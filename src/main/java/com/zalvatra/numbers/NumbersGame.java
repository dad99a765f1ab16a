/*
 * Acts as the libGDX game entry point, holding the sprite batch, asset manager, tween manager,
 * frame buffer and music as public fields for the scenes, which receive this object when built.
 * create sets these up, registers tween accessors, loads the menu atlas matching the premium flag
 * and opens the splash screen; render pumps asset loading each frame before the current screen
 * draws. loadLevel and setIsPremium switch to a tracing screen or unlock content while the game
 * runs.
 */
package com.zalvatra.numbers;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.ZipResourceFile;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.zalvatra.numbers.event.VideoEventListener;
import com.zalvatra.numbers.scene.CountScene;
import com.zalvatra.numbers.scene.MainScene;
import com.zalvatra.numbers.scene.SplashScene;
import com.zalvatra.numbers.scene.TracingScene;
import com.zalvatra.numbers.storage.NumberAssetManager;
import com.zalvatra.numbers.tween.CardAccessor;
import com.zalvatra.numbers.tween.CardsAccessor;
import com.zalvatra.numbers.tween.SpriteAccessor;
import com.zalvatra.numbers.tween.Vector2Accessor;
import com.zalvatra.numbers.ui.Card;
import com.zalvatra.numbers.ui.Number;
import com.zalvatra.numbers.ui.World;
import com.zalvatra.numbers.video.VideoPlayerDelegate;

public class NumbersGame extends Game {
	public final VideoEventListener listener;
	public FrameBuffer fb;
	public boolean fbUse = false;

	public SpriteBatch batch;
	public NumberAssetManager assets;

	public Music music;

	public TweenManager tween;

	public boolean resumed;

	public boolean started;
	/**
	 * Number name stored by loadLevel; create checks it and, when set, opens a CountScene at once.
	 */
	private String name;

	public boolean isPremium;
	public final VideoPlayerDelegate playerDelegate;
	public Sound boxBackSound;
	public final static int CURRENT_SCREEN = 0;
	public final static int NEXT_SCREEN = 1;
	public final static int HOME_SCREEN = 2;

	public NumbersGame(VideoEventListener listener, ZipResourceFile obbFile, boolean isPremium, VideoPlayerDelegate playerDelegate) {
		this.listener = listener;
		this.assets = new NumberAssetManager(obbFile);
		this.isPremium = isPremium;
		this.playerDelegate = playerDelegate;
	}

	@Override
	public void create () {
		// Returns before any of the setup below, so batch, tween and fb are left as they were.
		if (name != null) {
			setScreen(new CountScene(this, Number.valueOf(name)));
			return;
		}

		World.init(this);
		batch = new SpriteBatch();
		tween = new TweenManager();

		Tween.setWaypointsLimit(3);

		createFrameBuffer();

		// Accessors must be registered before any Tween targets these types; the Array accessor
		// applies to every Array that is tweened.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		Tween.registerAccessor(Card.class, new CardAccessor());
		Tween.registerAccessor(Array.class, new CardsAccessor());
		Tween.registerAccessor(Vector2.class, new Vector2Accessor());
		Gdx.input.setCatchBackKey(true);

		if (name != null) setScreen(new CountScene(this, Number.valueOf(name)));
		else {
			if (isPremium)
				assets.getAtlas(NumberAssetManager.MENU_PACK, true);
			else
				assets.getAtlas(NumberAssetManager.MENU_PACK_FREE, true);
			setScreen(new SplashScene(this));
		}
		boxBackSound=assets.getSound("Box_Letter_Back.mp3");
		assets.loadAtlas("grass_back_idle.atlas", true);
		assets.loadAtlas("grass_front_idle.atlas", true);
	}

	public void createFrameBuffer() {
		// Returns early so repeated calls keep one buffer instead of allocating another.
		if (fb != null) return;
		try {
			FrameBuffer.FrameBufferBuilder builder = new FrameBuffer.FrameBufferBuilder(
					World.WIDTH, World.HEIGHT);
			builder.addBasicColorTextureAttachment(Pixmap.Format.RGBA8888);
			// When the builder throws IllegalStateException for RGBA8888, the catch retries at the
			// same size with RGBA4444; a failure there propagates to the caller.
			fb = builder.build();
		} catch (IllegalStateException e) {
			// fall back to a 16-bit color attachment
			FrameBuffer.FrameBufferBuilder builder = new FrameBuffer.FrameBufferBuilder(
					World.WIDTH, World.HEIGHT);
			builder.addBasicColorTextureAttachment(Pixmap.Format.RGBA4444);
			fb = builder.build();
		}
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void render () {
		// Advances queued asset loading once per frame before the active screen renders.
		assets.update();
		super.render();
	}
	
	@Override
	public void dispose() {
		fb.dispose();
		batch.dispose();
		assets.dispose();
	}

	public void playMusic() {
		if (World.playMusic) {
			stopMusic();
			// Requires music to be assigned beforehand, since it is used without a null check;
			// stopping first rewinds any current playback.
			music.play();
			music.setLooping(true);
		}
	}
	public void stopMusic() {
		if (music != null)	music.stop();
	}

	public void loadLevel(String numberName) {
		name = numberName;
		setScreen(new TracingScene(this, Number.valueOf(name)));
	}

	public void setIsPremium(boolean isPremium) {
		// Only a change from false to true while a MainScene is showing opens the letters, and
		// that runs before the new flag is stored, so setting true twice opens them once.
		if (!this.isPremium && isPremium) {
			if (getScreen() instanceof MainScene) {
				((MainScene) getScreen()).openLetters();
			}
		}
		this.isPremium = isPremium;
	}

	public void startDrawScene() {
		resumed = true;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}
}
