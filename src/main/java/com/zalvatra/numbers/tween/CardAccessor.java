/*
 * Lets the tween engine drive a Card's scale as one value, which MainScene uses to grow opened
 * cards from 0 to 1; the tween type is ignored.
 */
package com.zalvatra.numbers.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.zalvatra.numbers.ui.Card;

public class CardAccessor implements TweenAccessor<Card> {
	public static final int SCALE = 1;

	@Override
	public int getValues(Card target, int tweenType, float[] returnValues) {
		returnValues[0] = target.scale;
		return 1;
	}

	@Override
	public void setValues(Card target, int tweenType, float[] newValues) {
		target.scale = newValues[0];
	}
}
