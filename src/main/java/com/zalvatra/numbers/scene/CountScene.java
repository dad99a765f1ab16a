/*
 * Builds one sprite for each unit of the chosen number, lays the sprites out centred in rows of
 * ten, and lets a tap mark each one counted once. The constructor picks the object kind and the
 * positions. show installs the input handler. tap records the count, tints the sprite and tweens
 * it, and on the last new tap returns to MainScene. render advances the shared tween manager and
 * draws; Back also returns to the menu, with a sound.
 */
package com.zalvatra.numbers.scene;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.zalvatra.numbers.NumbersGame;
import com.zalvatra.numbers.storage.NumberAssetManager;
import com.zalvatra.numbers.tween.SpriteAccessor;
import com.zalvatra.numbers.ui.Number;
import com.zalvatra.numbers.ui.World;

/**
 * The child counts the number's objects by tapping each once; a counted object grows and turns
 * green. When all are counted, the main menu returns.
 */
public class CountScene extends ScreenAdapter {
	public static final String OBJECTS = "objects" + NumberAssetManager.ATLAS_ENDING;
	private static final String[] KINDS = {
			NumberAssetManager.STRAWBERRY, NumberAssetManager.APPLE, NumberAssetManager.BERRY,
			NumberAssetManager.LIANA, NumberAssetManager.RASPBERRY, NumberAssetManager.BLUEBERRY,
			NumberAssetManager.GARNET, NumberAssetManager.CLOVER, NumberAssetManager.FLOWERS,
			NumberAssetManager.BUG_ORANGE, NumberAssetManager.BUG_VIOLET, NumberAssetManager.BUG_GREEN,
			NumberAssetManager.BUG_BLUE, NumberAssetManager.BUG_LADYBUG};
	private static final int PER_ROW = 10;
	private static final float OBJECT_SIZE = 150;
	private final NumbersGame game;
	private final Array<Sprite> objects = new Array<Sprite>();
	private final boolean[] counted;
	private int count;

	public CountScene(NumbersGame game, Number number) {
		this.game = game;
		// A Number's ordinal is its value, so ONE gives one object and TWENTY gives twenty.
		int total = number.ordinal();
		counted = new boolean[total];
		TextureAtlas atlas = game.assets.getAtlas(OBJECTS, true);
		// The kinds cycle with the number: 1 takes the first of the 14 kinds, 14 takes the last,
		// and 15 wraps back to the first.
		String kind = KINDS[(total - 1) % KINDS.length];
		float size = OBJECT_SIZE * World.getCountScale(World.WIDTH, World.HEIGHT);
		// This is a ceiling division: 13 objects make 2 rows and 10 make 1.
		int rows = (total + PER_ROW - 1) / PER_ROW;
		for (int i = 0; i < total; i++) {
			// This is the number of objects in this object's row. Every full row holds ten and the
			// last row holds the rest: for 13, row 0 has 10 and row 1 has 3.
			int inRow = Math.min(PER_ROW, total - i / PER_ROW * PER_ROW);
			Sprite object = atlas.createSprite(kind);
			object.setSize(size, size);
			// The origin is set to the centre so the scale tween in tap grows the sprite about its
			// middle.
			object.setOriginCenter();
			// Each row is centred on the screen's middle, with columns 1.2 sizes apart; rows are
			// 1.4 sizes apart with row 0 on top. With 3 objects in a row, the x offsets are -1.2,
			// 0 and 1.2 sizes.
			object.setCenter(World.WIDTH / 2f + (i % PER_ROW - (inRow - 1) / 2f) * size * 1.2f,
					World.HEIGHT / 2f + ((rows - 1) / 2f - i / PER_ROW) * size * 1.4f);
			objects.add(object);
		}
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				for (int i = 0; i < objects.size; i++) {
					// Touch y runs down from the top while world y runs up, so y is flipped. The
					// first sprite whose box holds the point takes the tap.
					if (objects.get(i).getBoundingRectangle().contains(screenX, World.HEIGHT - screenY)) {
						tap(i);
						return true;
					}
				}
				return false;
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

	private void tap(int i) {
		// A second tap on the same object changes nothing, so count reaches counted.length exactly
		// once.
		if (counted[i]) return;
		counted[i] = true;
		count++;
		Sprite object = objects.get(i);
		object.setColor(0.5f, 1, 0.5f, 1);
		Tween.to(object, SpriteAccessor.SCALE, 0.3f).target(1.2f).start(game.tween);
		// counted.length is the number's value, so the menu returns on the tap that counts the
		// last uncounted object.
		if (count == counted.length) game.setScreen(new MainScene(game));
	}

	@Override
	public void render(float delta) {
		// The scale tweens started in tap run on game.tween, so they only move while it is
		// advanced here.
		game.tween.update(delta);
		Gdx.gl.glClearColor(1, 1, 0.9f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.begin();
		for (Sprite object : objects) object.draw(game.batch);
		game.batch.end();
	}

	@Override
	public void hide() {
		// Dropping the handler stops taps from reaching this scene once another screen is shown.
		Gdx.input.setInputProcessor(null);
	}
}
