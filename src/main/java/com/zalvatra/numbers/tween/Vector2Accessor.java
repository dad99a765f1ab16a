/*
 * Lets the tween engine move a Vector2 as two values, x then y, as TracingScene does with its
 * hint. The returned 2 tells the engine how many values it handles.
 */
package com.zalvatra.numbers.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class Vector2Accessor implements TweenAccessor<Vector2> {
	public static final int XY = 1;

	@Override
	public int getValues(Vector2 target, int tweenType, float[] returnValues) {
		returnValues[0] = target.x;
		returnValues[1] = target.y;
		return 2;
	}

	@Override
	public void setValues(Vector2 target, int tweenType, float[] newValues) {
		target.set(newValues[0], newValues[1]);
	}
}
