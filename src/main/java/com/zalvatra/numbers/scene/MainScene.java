/*
 * Lays the World.tiles numbers out as cards on the menu grid and routes taps on them. The
 * constructor picks the premium or free menu atlas and sizes square cards from the smaller cell
 * side. show fades every card in, starts the menu music and installs the tap handler. onTap
 * chooses between asking for premium, reporting a missing zip, or starting the number's video and
 * level; openLetters swaps locked cards to their premium pictures. render draws the back grass,
 * then the cards, then the front grass over the bottom of the lowest row.
 */
package com.zalvatra.numbers.scene;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.zalvatra.numbers.NumbersGame;
import com.zalvatra.numbers.event.BuyPremiumEvent;
import com.zalvatra.numbers.event.VideoBackEvent;
import com.zalvatra.numbers.event.VideoEvent;
import com.zalvatra.numbers.storage.NumberAssetManager;
import com.zalvatra.numbers.tween.CardAccessor;
import com.zalvatra.numbers.tween.CardsAccessor;
import com.zalvatra.numbers.ui.Card;
import com.zalvatra.numbers.ui.Number;
import com.zalvatra.numbers.ui.World;
import com.zalvatra.numbers.utils.Utils;

import java.util.Locale;

/**
 * The main menu: World.tiles as a World.COLUMNS x World.ROWS grid filling the screen, row 0 at the
 * top, between the back and front grass.
 */
public class MainScene extends ScreenAdapter {
	private static final String GRASS_BACK = "grass_back_idle.atlas";
	private static final String GRASS_FRONT = "grass_front_idle.atlas";
	private final NumbersGame game;
	private final Array<Card> cards = new Array<Card>();
	private final TextureRegion grassBack, grassFront;

	public MainScene(NumbersGame game) {
		this.game = game;
		TextureAtlas menu = game.assets.getAtlas(game.isPremium ? NumberAssetManager.MENU_PACK
				: NumberAssetManager.MENU_PACK_FREE, true);
		grassBack = game.assets.getAtlas(GRASS_BACK, true).findRegion("grass");
		grassFront = game.assets.getAtlas(GRASS_FRONT, true).findRegion("grass");
		// Each card is 90% of the smaller cell side and is centred in its cell. For a 400 x 300
		// cell, the card is 270 square, inset 65 across and 15 up.
		float cellWidth = (float) World.WIDTH / World.COLUMNS, cellHeight = (float) World.HEIGHT / World.ROWS;
		float size = Math.min(cellWidth, cellHeight) * 0.9f;
		for (int i = 0; i < World.TILES_NUM; i++) {
			Number number = World.tiles[i];
			float x = (i % World.COLUMNS) * cellWidth + (cellWidth - size) / 2;
			// Row 0 is the top row, so tile i's cell is counted down from World.HEIGHT. This
			// matches tileAt, which reads touch y downward.
			float y = World.HEIGHT - (i / World.COLUMNS + 1) * cellHeight + (cellHeight - size) / 2;
			// The picture is the atlas region named after the enum constant. When no region has
			// that name, findRegion gives null and Card.draw skips the card.
			cards.add(new Card(number, menu.findRegion(number.name()), x, y, size, size));
		}
	}

	/**
	 * The index in World.tiles of the tile under a touch (screen coordinates, y down), or -1 when
	 * the touch is off the grid.
	 */
	public static int tileAt(float screenX, float screenY) {
		// Math.floor is used rather than a plain cast, so a touch just left of or above the grid
		// gives -1 instead of rounding to column or row 0.
		int column = (int) Math.floor(screenX * World.COLUMNS / World.WIDTH);
		int row = (int) Math.floor(screenY * World.ROWS / World.HEIGHT);
		if (column < 0 || column >= World.COLUMNS || row < 0 || row >= World.ROWS) return -1;
		// Tiles are indexed row by row: with 5 columns, row 2 column 3 is tile 13.
		return row * World.COLUMNS + column;
	}

	@Override
	public void show() {
		// Alpha is set to 0 first because CardsAccessor starts the tween from the first card's
		// current alpha. Every card then fades from invisible to opaque over half a second.
		Tween.set(cards, CardsAccessor.ALPHA).target(0).start(game.tween);
		Tween.to(cards, CardsAccessor.ALPHA, 0.5f).target(1).start(game.tween);
		game.music = game.assets.getMusic("main_music.mp3");
		game.playMusic();
		game.listener.onShowBtns(true);
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				int tile = tileAt(screenX, screenY);
				if (tile >= 0) onTap(World.tiles[tile]);
				// The handler returns true even off the grid, so the touch is consumed either way.
				return true;
			}
		});
	}

	private void onTap(Number number) {
		if (number.isEmpty()) return;
		// The order matters. A locked number without premium asks to buy first, and only with
		// premium is a missing zip reported. Free numbers skip both checks and always play.
		if (!Utils.isFreeLetter(number) && !game.isPremium) {
			game.listener.onBuyPremium(new BuyPremiumEvent());
		} else if (!Utils.isFreeLetter(number) && !game.assets.haveZip()) {
			game.listener.onMissingZipFile();
		} else {
			// Video names are the number's value in two digits: SEVEN gives "07" and TWELVE gives
			// "12".
			String name = String.format(Locale.US, "%02d", number.ordinal());
			// The music stops and the buttons hide before the video events go out. The level is
			// then loaded by the enum name, such as "SEVEN".
			game.stopMusic();
			game.listener.onShowBtns(false);
			game.listener.onPlayBack(new VideoBackEvent(name));
			game.listener.onPlay(new VideoEvent(name));
			game.loadLevel(number.name());
		}
	}

	/**
	 * Turns the locked tiles open in place: each takes its premium picture and grows back in.
	 */
	public void openLetters() {
		// The premium atlas is used regardless of which atlas the constructor chose.
		TextureAtlas menu = game.assets.getAtlas(NumberAssetManager.MENU_PACK, true);
		for (Card card : cards) {
			if (card.number.isEmpty() || Utils.isFreeLetter(card.number)) continue;
			card.region = menu.findRegion(card.number.name());
			// Starting at scale 0 and tweening to 1 makes each opened card grow from its centre.
			card.scale = 0;
			Tween.to(card, CardAccessor.SCALE, 0.4f).target(1).start(game.tween);
		}
	}

	@Override
	public void render(float delta) {
		game.tween.update(delta);
		Gdx.gl.glClearColor(0.55f, 0.8f, 1f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.begin();
		// The back grass fills the bottom quarter under the cards, and the front grass fills the
		// bottom eighth over them.
		game.batch.draw(grassBack, 0, 0, World.WIDTH, World.HEIGHT / 4f);
		for (Card card : cards) card.draw(game.batch);
		game.batch.draw(grassFront, 0, 0, World.WIDTH, World.HEIGHT / 8f);
		game.batch.end();
	}

	@Override
	public void hide() {
		// Dropping the handler keeps taps from reaching the menu while another screen is shown.
		Gdx.input.setInputProcessor(null);
	}
}
