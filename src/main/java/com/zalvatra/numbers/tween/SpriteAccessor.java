/*
 * Lets the tween engine drive a Sprite's scale as one value. It reads scaleX and writes the same
 * value to both axes, so CountScene's counted objects grow evenly.
 */
package com.zalvatra.numbers.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor<Sprite> {
	public static final int SCALE = 1;

	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getScaleX();
		return 1;
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		target.setScale(newValues[0]);
	}
}
