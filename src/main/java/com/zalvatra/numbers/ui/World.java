/*
 * Holds static screen and layout state for the game. init() records the game and the landscape
 * dimensions, with WIDTH the longer side and HEIGHT the shorter, and fixes a 4x6 grid of 24 tiles.
 * The scaling helpers convert sizes authored for a 1920x1080 reference. setPlayMusic updates the
 * shared music flag and volume that other code reads, and tells the game to start or stop music
 * once init() has run.
 */
package com.zalvatra.numbers.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.zalvatra.numbers.NumbersGame;

public class World {

	public static final int VIDEO_WIDTH = 1920;
	public static final int VIDEO_HEIGHT = 1080;
	public static final int BIG_HEIGHT = 1440;
	private static NumbersGame game;
	
	public static Number[] tiles;
	public static int WIDTH, HEIGHT;

	public static int ROWS, COLUMNS, TILES_NUM;
	public static boolean playMusic;
	public static float volume;

	/**
	 * 24 entries, matching TILES_NUM = 6 columns × 4 rows and listed six per row.
	 */
	private static final Number[] HIGH_TILES = new Number[] {
			Number.EMPTY_TOP,
			Number.ONE, Number.TWO, Number.THREE, Number.FOUR, Number.EMPTY_TOP,
			Number.FIVE, Number.SIX, Number.SEVEN, Number.EIGHT, Number.NINE, Number.TEN, 
			Number.ELEVEN, Number.TWELVE, Number.THIRTEEN, Number.FOURTEEN, Number.FIFTEEN, Number.SIXTEEN, 
			Number.EMPTY_BTM_LEFT,
			Number.SEVENTEEN, Number.EIGHTEEN, Number.NINETEEN, Number.TWENTY,
			Number.EMPTY_BTM_RIGHT};


	public static int getBtnSize(int activityHeight){
		return scale(170, activityHeight);
	}

	public static int getBtnPos(int activityHeight){
		// For example, a height of 1080 gives size 136 and position (int)(136*0.58) = 78.
		return (int)(getBtnSize(activityHeight)*0.58f);
	}

	public static Sprite scale(Sprite s, int width){	
		// Divides by VIDEO_WIDTH/width, so on a 960-wide screen the sprite is halved.
		float k = (float)VIDEO_WIDTH/width;
		s.setSize(s.getWidth()/k, s.getHeight()/k);
		return s;
	}
	public static Sprite scale(Sprite s){	
		return scale(s, WIDTH);
	}

	public static void init(NumbersGame game){
		World.game = game;
		float x = Gdx.graphics.getWidth(), y = Gdx.graphics.getHeight();
		WIDTH = (int)Math.max(x, y);		
		HEIGHT = (int)Math.min(x, y);
		
		ROWS=4;
		COLUMNS = 6;
		tiles = HIGH_TILES;
		TILES_NUM =  COLUMNS*ROWS;
		
	}


	public static void setPlayMusic(boolean needPlay){
		playMusic = needPlay;
		volume = playMusic?1:0;
		if (game != null){
			if (!playMusic)
				game.stopMusic();
			else
				game.playMusic();
		}
	}

	public static boolean isLong(){		
		// Wider than 3:2 counts as long. For example, 1920x1080 (1.78) is long and 1440x1080
		// (1.33) is not.
		return ((float)WIDTH)/HEIGHT>1.5f;
	}
	
	public static float getCountScale(float w, float h){
		// Long screens fit height against 1080 and others against 1440. For example, 1440x1080
		// gives min(0.75, 0.75) = 0.75. isLong() uses WIDTH and HEIGHT, not w and h.
		return Math.min(w/VIDEO_WIDTH, isLong()?(h/VIDEO_HEIGHT):(h/BIG_HEIGHT));
	}

	public static int scale(int src, int height) {
		// Computes in float and truncates at the end. For example, src 170 at height 720 gives
		// 170*720/1080*0.8 ≈ 90.67, which becomes 90.
		return (int)((float)src*height/VIDEO_HEIGHT*0.8f);
	}
	
}
