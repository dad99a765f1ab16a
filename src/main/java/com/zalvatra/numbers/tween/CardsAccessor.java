package com.zalvatra.numbers.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.utils.Array;
import com.zalvatra.numbers.ui.Card;

/**
 * Tweens every Card of an Array together; the first card gives the starting value.
 */
public class CardsAccessor implements TweenAccessor<Array<Card>> {
	public static final int ALPHA = 1;

	@Override
	public int getValues(Array<Card> target, int tweenType, float[] returnValues) {
		returnValues[0] = target.size == 0 ? 1 : target.first().alpha;
		return 1;
	}

	@Override
	public void setValues(Array<Card> target, int tweenType, float[] newValues) {
		for (Card card : target) card.alpha = newValues[0];
	}
}
