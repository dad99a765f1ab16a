/*
 * Wraps three libGDX AssetManagers: one with the default resolver for textures and atlases, one
 * for sounds and music, and an optional one that resolves paths inside the zip behind the
 * expansion file's first entry. Getters prefix the name with a folder (atlas/, img/, screenshots/,
 * snd/), load synchronously on first request and then return the cached asset. Atlas unloads are
 * queued instead: unloadAtlas records them, getAtlas and loadAtlas cancel them, and update()
 * performs at most one per call once the local and zip managers report loading finished. Queued
 * loads from loadAtlas and preloadSound, and queued unloads, only progress through update() calls.
 */
package com.zalvatra.numbers.storage;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.android.ZipResourceFile;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.OrderedMap;
import com.zalvatra.numbers.file.ArchiveFileHandleResolver;
import androidx.core.util.Pair;

import java.io.IOException;
import java.util.zip.ZipFile;

public class NumberAssetManager {
	public static final String ATLAS_ENDING = ".atlas";


	public static final String MENU_PACK = "main_menu"+ATLAS_ENDING;
	public static final String MENU_PACK_FREE = "main_menu_free"+ATLAS_ENDING;

	public static final String AVA = "ava";
	public static final String ORANGE = "orange";
	public static final String DAVE = "dave";

	public static final String STRAWBERRY = "strawberry";
	public static final String APPLE = "apple";
	public static final String BERRY = "berry";
	public static final String LIANA = "liana";
	public static final String RASPBERRY = "raspberry";
	public static final String BLUEBERRY = "blueberry";
	public static final String GARNET = "garnet";
	public static final String CLOVER = "clover";
	public static final String FLOWERS = "flowers";

	public static final String PINS = "pins"+ATLAS_ENDING;

	public static final String RED_DOT = "pin_red";
	public static final String GREEN_DOT = "pin_green";
	public static final String BLUE_DOT = "pin_blue";
	public static final String ORANGE_DOT = "pin_orange";
	public static final String BUG_ORANGE = "bug_orange";
	public static final String BUG_VIOLET = "bug_violet";
	public static final String BUG_GREEN = "bug_green";
	public static final String BUG_BLUE = "bug_blue";
	public static final String BUG_LADYBUG = "bug_ladybug";

	/**
	 * Keeping sounds in a separate manager lets soundManager.update() run on every update() call,
	 * regardless of whether atlas loading has finished.
	 */
	private AssetManager localManager=new AssetManager(), soundManager=new AssetManager();
	private AssetManager zipManager;
	/**
	 * Pending atlas unloads keyed by "atlas/<name>" in insertion order. The pair repeats that full
	 * path and records whether the local or zip manager owns it.
	 */
	private OrderedMap<String, Pair<String, Boolean>> unloadTasks= new OrderedMap<String, Pair<String, Boolean>>();
   
	/**
	 * Linear min and mag filtering, applied to every texture loaded through getTexture and
	 * getTextureScreenshot.
	 */
	private TextureLoader.TextureParameter param;
	private boolean haveZip = false;
	public NumberAssetManager(ZipResourceFile expansionFile) {
		param = new TextureLoader.TextureParameter();
		param.magFilter=Texture.TextureFilter.Linear;
		param.minFilter=Texture.TextureFilter.Linear;
		// Without an expansion file, zipManager stays null and haveZip false. Only getTexture
		// checks for that null and falls back to localManager.
		if (expansionFile==null) return; 
		try {
			// Opens the zip file backing the first entry of the expansion file. An IOException
			// from opening it leaves zipManager null and haveZip false.
			zipManager=new AssetManager(new ArchiveFileHandleResolver(new ZipFile(expansionFile.getAllEntries()[0].getZipFile())));
			haveZip = true;
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	public TextureAtlas getAtlas(String name, boolean isLocal) {
		String assetDescriptor="atlas/"+name;
		// Requesting an atlas cancels any queued unload of it, so update() will not release an
		// atlas that is about to be used.
		unloadTasks.remove(assetDescriptor);
		AssetManager m=isLocal?localManager:zipManager;
		if (!m.isLoaded(assetDescriptor)){
			m.load(assetDescriptor, TextureAtlas.class);
			// finishLoadingAsset blocks until this atlas and its dependent page textures are
			// loaded, which makes the getter synchronous.
			m.finishLoadingAsset(assetDescriptor);
		}
		return m.get(assetDescriptor, TextureAtlas.class);
	}
	public Texture getTexture(String texture, boolean isLocal) {
		String assetDescriptor="img/"+texture;
		AssetManager m=isLocal?localManager:zipManager;
		// When no zip manager exists, a non-local request looks for img/<name> through
		// localManager instead.
		if (m == null){
			m = localManager;
		}
		if (!m.isLoaded(assetDescriptor)){
			m.load(assetDescriptor, Texture.class, param);
			m.finishLoadingAsset(assetDescriptor);
		}
		return m.get(assetDescriptor, Texture.class);
	}
	public Texture getTextureScreenshot(String texture, boolean isLocal) {
		String assetDescriptor="screenshots/"+texture;
		AssetManager m=isLocal?localManager:zipManager;
		if (!m.isLoaded(assetDescriptor)){
			m.load(assetDescriptor, Texture.class, param);
			m.finishLoadingAsset(assetDescriptor);
		}
		return m.get(assetDescriptor, Texture.class);
	}
	public Sound getSound(String sound) {
		String assetDescriptor="snd/"+sound;
		if (!soundManager.isLoaded(assetDescriptor)){
			soundManager.load(assetDescriptor, Sound.class);
			soundManager.finishLoadingAsset(assetDescriptor);
		}
		return soundManager.get(assetDescriptor, Sound.class);
	}
	/**
	 * Queues the sound without blocking. It is completed by soundManager.update() inside update(),
	 * or forced by a later getSound.
	 */
	public void preloadSound(String sound) {
		String assetDescriptor="snd/"+sound;
		if (!soundManager.isLoaded(assetDescriptor)){
			soundManager.load(assetDescriptor, Sound.class);
		}
	}
	public Music getMusic(String sound) {
		String assetDescriptor="snd/"+sound;
		if (!soundManager.isLoaded(assetDescriptor)){
			soundManager.load(assetDescriptor, Music.class);
			soundManager.finishLoadingAsset(assetDescriptor);
		}
		return soundManager.get(assetDescriptor, Music.class);
	}
	/**
	 * Textures unload immediately, unlike atlases, and only if loaded, so repeated calls do
	 * nothing.
	 */
	public void unloadTexture (String fileName, boolean isLocal){
		String assetDescriptor="img/"+fileName;
		AssetManager m=isLocal?localManager:zipManager;
		if (m.isLoaded(assetDescriptor)) m.unload(assetDescriptor);	
	}
	public void unloadScreenshotsTexture (String fileName, boolean isLocal){
		String assetDescriptor="screenshots/"+fileName;
		AssetManager m=isLocal?localManager:zipManager;
		if (m.isLoaded(assetDescriptor)) m.unload(assetDescriptor);
	}
	public void update() {
		boolean result=localManager.update();
		// zipManager.update() is placed first in the && so it runs even when localManager still
		// has work. result is true only when both queues are finished.
		if (zipManager!=null) result=zipManager.update()&&result;
		// one queued atlas is unloaded per update, once all loading is done
		if (result&&unloadTasks.size!=0){ 
			// libGDX Array.peek() returns the last element, so the most recently queued atlas is
			// the one unloaded on this call.
			String first=unloadTasks.orderedKeys().peek();
			Pair<String, Boolean> p=unloadTasks.remove(first);
			// p.first already holds the full "atlas/" path, so unloadAtlasInternal passes it to
			// unload unchanged.
			unloadAtlasInternal(p.first, p.second);
		}
		soundManager.update();
	}
	/**
	 * Releases every asset held by each manager. The instance should not be used afterwards.
	 */
	public void dispose() {
		localManager.dispose();
		soundManager.dispose();
		if (zipManager!=null) zipManager.dispose();		
	}

	/**
	 * Queues the atlas for asynchronous loading. Later update() calls finish it, or getAtlas
	 * forces it.
	 */
	public void loadAtlas(String name, boolean isLocal){ 
		String assetDescriptor="atlas/"+name;
		unloadTasks.remove(assetDescriptor);
		loadAtlasInternal(name, isLocal);
	}
    	private void loadAtlasInternal(String name, boolean isLocal){ 
    		String assetDescriptor="atlas/"+name;
			AssetManager m=isLocal?localManager:zipManager;
			if (!m.isLoaded(assetDescriptor)) m.load(assetDescriptor, TextureAtlas.class);
	}
	public void unloadAtlas(String name, boolean isLocal){ 
		AssetManager m=isLocal?localManager:zipManager;
		String assetDescriptor="atlas/"+name;
		// An atlas is queued only if it is loaded and not already queued, so duplicate calls are
		// ignored. The actual unload happens later in update().
		if (!unloadTasks.containsKey(assetDescriptor)&&m.isLoaded(assetDescriptor))
			unloadTasks.put(assetDescriptor, new Pair<String, Boolean>(assetDescriptor, isLocal));
	}
	private void unloadAtlasInternal(String name, boolean isLocal){
		AssetManager m=isLocal?localManager:zipManager;
		m.unload(name);
	}
	public void unloadSound(String sound) {
		String assetDescriptor="snd/"+sound;
		if (soundManager.isLoaded(assetDescriptor))
			soundManager.unload(assetDescriptor);	
		
	}
	public boolean haveZip() {
		return haveZip;
	}
	/**
	 * Advances only the local manager's queue and returns true once it has nothing left to load.
	 * Each call also makes progress on that loading.
	 */
	public boolean mainScreenReady() {
			return localManager.update();	
	}
}
