/*
 * Hosts the libGDX NumbersGame inside an Android fragment. onCreateView builds the configuration,
 * opens the main expansion zip if present, reads the stored premium flag and creates the game on
 * its first call. On later calls it reuses the same game and loads the level named in the fragment
 * arguments. The remaining public methods forward scene start, premium status and the started flag
 * to that game, so they require onCreateView to have run first.
 */
package com.zalvatra.numbers.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.APKExpansionSupport;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.backends.android.ZipResourceFile;
import com.zalvatra.numbers.NumbersActivity;
import com.zalvatra.numbers.NumbersGame;
import com.zalvatra.numbers.event.VideoEventListener;
import com.zalvatra.numbers.game.VideoPlayerDelegateAndroid;
import com.zalvatra.numbers.settings.UserPreferences;

import java.io.IOException;
import java.util.Objects;

public class GameFragment extends AndroidFragmentApplication {
	private NumbersGame lettersGame;

	private ZipResourceFile apkExpansionZipFile;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		// Requests 2 multisample antialiasing samples for the GL surface.
		config.numSamples = 2;


		try {
			// Looks up main expansion version 0. On IOException the field keeps its previous
			// value, which is null on the first call, and that value is what the game receives.
			apkExpansionZipFile = APKExpansionSupport.getAPKExpansionZipFile(getActivity(), NumbersActivity.Companion.getMAIN(), 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		boolean isPremium = UserPreferences.isPremiumEnabled(Objects.requireNonNull(getContext()));

		if (lettersGame==null) {
			VideoPlayerDelegateAndroid videoplayer = new VideoPlayerDelegateAndroid();
			// The host activity must implement VideoEventListener; otherwise this cast throws
			// ClassCastException.
			lettersGame  = new NumbersGame((VideoEventListener) getActivity(), apkExpansionZipFile, isPremium, videoplayer);

		}
		else {
			// On the reuse path only the level named by the NAME argument is loaded, so the
			// fragment must have arguments by then.
			String numberName = getArguments().getString(NumbersActivity.Companion.getNAME());
			lettersGame.loadLevel(numberName);
		}

		return initializeForView(lettersGame, config);
	}

	public void startScene(){
		lettersGame.startDrawScene();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// A zero-length anonymous animation makes fragment transitions effectively instant.
		Animation a=new Animation(){};
		a.setDuration(0);
		return a;
	}

	@Override
	public void onAttach(Activity activity){ 
		super.onAttach(activity);
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public Graphics getGraphics() {
		return super.getGraphics();
	}

	public void updateIsPremium(boolean isBought) {
		lettersGame.setIsPremium(isBought);
	}

	public void playSnd() {
		lettersGame.setStarted(true);
	}
}
