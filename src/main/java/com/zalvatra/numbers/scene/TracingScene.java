/*
 * Maps the number's path points from video space into world space as pins, then lets a touch or
 * drag claim them strictly in order. A blue hint pin loops from the last claimed pin to the next
 * one; pending pins are drawn red and claimed pins green. Input and drawing wait on game.resumed,
 * which the constructor clears, so until it is set true again render only clears the screen and
 * touches are ignored. Reaching the last pin opens CountScene, and Back returns to MainScene.
 */
package com.zalvatra.numbers.scene;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.zalvatra.numbers.NumbersGame;
import com.zalvatra.numbers.storage.NumberAssetManager;
import com.zalvatra.numbers.tween.Vector2Accessor;
import com.zalvatra.numbers.ui.Number;
import com.zalvatra.numbers.ui.World;
import com.zalvatra.numbers.utils.Utils;

/**
 * The child traces a number pin by pin along its path. It starts once the number's video has
 * ended; a pin counts only when it is the next one; after the last pin the count scene follows.
 */
public class TracingScene extends ScreenAdapter {
	private final NumbersGame game;
	private final Number number;
	private final Array<Vector2> pins = new Array<Vector2>();
	private final Sprite redPin, greenPin, hintPin;
	private final Vector2 hint = new Vector2();
	private int next;

	public TracingScene(NumbersGame game, Number number) {
		this.game = game;
		this.number = number;
		// Tracing stays off until game.resumed is set true again.
		game.resumed = false;
		for (Vector2 point : Utils.getLetterPath(number.name()).points) {
			// Points are scaled from the video's size to the world's: a point at half VIDEO_WIDTH
			// lands at half WIDTH.
			pins.add(new Vector2(point.x * World.WIDTH / World.VIDEO_WIDTH,
					point.y * World.HEIGHT / World.VIDEO_HEIGHT));
		}
		TextureAtlas atlas = game.assets.getAtlas(NumberAssetManager.PINS, true);
		redPin = World.scale(atlas.createSprite(NumberAssetManager.RED_DOT));
		greenPin = World.scale(atlas.createSprite(NumberAssetManager.GREEN_DOT));
		hintPin = World.scale(atlas.createSprite(NumberAssetManager.BLUE_DOT));
	}

	@Override
	public void show() {
		// The path must hold at least one pin, since moveHint reads pins.get(next).
		moveHint();
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return touch(screenX, screenY);
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return touch(screenX, screenY);
			}

			@Override
			public boolean keyDown(int keycode) {
				if (keycode != Input.Keys.BACK) return false;
				game.boxBackSound.play(World.volume);
				game.setScreen(new MainScene(game));
				return true;
			}
		});
	}

	private boolean touch(float screenX, float screenY) {
		// Touches are ignored before resume and after the last pin. The second check also keeps a
		// drag that continues after completion from reading past the array.
		if (!game.resumed || next >= pins.size) return false;
		// Only the next pin counts, and only within one pin width of its centre, with touch y
		// flipped to world y. Dragging across a later pin does nothing.
		if (pins.get(next).dst(screenX, World.HEIGHT - screenY) > redPin.getWidth()) return false;
		next++;
		// The hint is not moved after the last pin, since pins.get(next) would then be out of
		// range.
		if (next == pins.size) {
			game.setScreen(new CountScene(game, number));
		} else {
			moveHint();
		}
		return true;
	}

	/**
	 * The hint runs from the last reached pin (or the first) to the next one, again and again.
	 */
	private void moveHint() {
		TweenManager tween = game.tween;
		// The running loop is killed first so two tweens never drive the hint at once.
		tween.killTarget(hint);
		// With next at 0, the hint runs from pin 0 to pin 0 and so stays on the first pin. Once
		// pins 0 to 3 are reached, it runs from pin 3 to pin 4.
		hint.set(pins.get(Math.max(next - 1, 0)));
		Vector2 to = pins.get(next);
		// repeat(-1, 0.3f) loops without end with a 0.3 s pause, and each repeat restarts from the
		// start point.
		Tween.to(hint, Vector2Accessor.XY, 0.8f).target(to.x, to.y).repeat(-1, 0.3f).start(tween);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Before resume the screen stays white and the tween clock does not advance, so the hint
		// stays still.
		if (!game.resumed) return;
		game.tween.update(delta);
		game.batch.begin();
		for (int i = 0; i < pins.size; i++) {
			// Pins before next are claimed and drawn green; the rest are drawn red. One sprite of
			// each colour is moved and redrawn for every pin.
			Sprite pin = i < next ? greenPin : redPin;
			pin.setCenter(pins.get(i).x, pins.get(i).y);
			pin.draw(game.batch);
		}
		hintPin.setCenter(hint.x, hint.y);
		hintPin.draw(game.batch);
		game.batch.end();
	}

	@Override
	public void hide() {
		// The endless hint tween on the shared manager is stopped, so it does not keep running
		// after the scene is left.
		game.tween.killTarget(hint);
		Gdx.input.setInputProcessor(null);
	}
}
