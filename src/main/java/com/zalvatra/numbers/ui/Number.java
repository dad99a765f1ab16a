package com.zalvatra.numbers.ui;

/**
 * The main menu's tiles in World's order. The numbers stand in order after EMPTY_TOP, so a
 * number's ordinal is its value: ONE.ordinal() is 1, TWENTY.ordinal() is 20.
 */
public enum Number {
	EMPTY_TOP,
	ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN,
	ELEVEN, TWELVE, THIRTEEN, FOURTEEN, FIFTEEN, SIXTEEN, SEVENTEEN, EIGHTEEN, NINETEEN, TWENTY,
	EMPTY_BTM_LEFT,
	EMPTY_BTM_RIGHT;

	public boolean isEmpty() {
		return ordinal() < ONE.ordinal() || ordinal() > TWENTY.ordinal();
	}
}
