package com.zalvatra.numbers.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * A number's tracing path, read from json/<NAME>.json: its points in World's 1920 x 1080 design
 * space, in tracing order.
 */
public class LetterPath {
	public Array<Vector2> points;
}
