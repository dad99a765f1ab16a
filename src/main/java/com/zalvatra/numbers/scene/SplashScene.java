package com.zalvatra.numbers.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.zalvatra.numbers.NumbersGame;

/**
 * Shown behind the splash video; opens the main menu once the video has ended and the menu's
 * assets are loaded.
 */
public class SplashScene extends ScreenAdapter {
	private final NumbersGame game;

	public SplashScene(NumbersGame game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		game.tween.update(delta);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (game.started && game.assets.mainScreenReady()) {
			game.setScreen(new MainScene(game));
		}
	}
}
