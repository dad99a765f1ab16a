package com.zalvatra.numbers.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One tile of the main menu: its number, its picture and where it is drawn. It is drawn scaled
 * about its centre.
 */
public class Card {
	public final Number number;
	public TextureRegion region;
	public final float x, y, width, height;
	public float scale = 1, alpha = 1;

	public Card(Number number, TextureRegion region, float x, float y, float width, float height) {
		this.number = number;
		this.region = region;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void draw(SpriteBatch batch) {
		if (region == null) return;
		batch.setColor(1, 1, 1, alpha);
		batch.draw(region, x, y, width / 2, height / 2, width, height, scale, scale, 0);
		batch.setColor(1, 1, 1, 1);
	}
}
