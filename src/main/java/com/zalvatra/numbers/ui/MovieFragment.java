/*
 * Plays a named video into a TextureView through MoviePlayer, with an optional voice track and
 * looping background music, and notifies NumbersActivity when playback starts and ends. Control
 * flows as follows. onCreateView reads the name argument, installs the surface listener and goes
 * fullscreen. onSurfaceTextureAvailable calls play(), which opens the video and starts a PlayTask.
 * The first onSurfaceTextureUpdated calls playing() and playSound(). playbackStopped() clears the
 * task, releases both players and calls onVideoEnded(). The host activity must be a
 * NumbersActivity, and onPause requests a stop and waits for the task.
 */
package com.zalvatra.numbers.ui;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.zalvatra.numbers.NumbersActivity;
import com.zalvatra.numbers.R;
import com.zalvatra.numbers.movie.MoviePlayer;
import com.zalvatra.numbers.movie.SpeedControlCallback;
import com.zalvatra.numbers.utils.StorageUtilsNumbers;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class MovieFragment extends Fragment
        implements TextureView.SurfaceTextureListener, MoviePlayer.PlayerFeedback {
    private MediaPlayer mMediaPlayer;
    private MediaPlayer mMediaPlayerMusic;
    private String name;
    /**
     * Argument key for the video name. The name "splash" selects a raw resource; any other name is
     * looked up as an asset.
     */
    public static final String NAME ="name";
   
    /**
     * Non-null while a video is playing. play() will not start another, and playbackStopped()
     * clears it.
     */
    private MoviePlayer.PlayTask mPlayTask;

    /**
     * Texture view that displays the video.
     */
    private TextureView mTextureView;
    /**
     * Guards the first-frame callback so that playing() and playSound() run once per play() call.
     */
    private boolean playing=false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        name = getArguments().getString(NAME);
        View root = inflater.inflate(R.layout.fragment_play_movie, container, false);
    	mTextureView = root.findViewById(R.id.movie_texture_view);
        mTextureView.setSurfaceTextureListener(this);
        setFullscreen(getActivity());
        return root;
    }
    @Override
    public void onResume() {
		super.onResume();
		
	}
    public void setFullscreen(Activity a){
		int uiOptions = getSystemUiVisibilityFlags();
		
		a.getWindow().getDecorView()
        .setSystemUiVisibility(uiOptions);
	}

    /**
     * Returns the {@link View} flags for a fullscreen layout, with sticky immersive mode
     * and hidden navigation where immersive mode is available.
     *
     * @return a combination of flags to be used with {@link View#setSystemUiVisibility(int)}
     */
    private int getSystemUiVisibilityFlags() {
            int flags = isImmersiveAvailable() ?
                     View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                     | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    : 0;

            return flags | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

   }

    public static boolean isImmersiveAvailable() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stopping is only requested, so waitForStop blocks until the play task has ended before
        // onPause returns.
        if (mPlayTask != null) {
        	stopPlayback();        
            mPlayTask.waitForStop();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        play();
    }

	@Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }
	@Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
		if(!playing){ playing=true; ((NumbersActivity)getActivity()).playing(); playSound();}
    }
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width,
			int height) {
		
	}
	
	private void playSound() {
		// Reads the static World.playMusic flag. When music is off, neither the voice nor the
		// music plays.
		if(!World.playMusic) return;
    	// Releases players from an earlier call so they are not leaked when sound restarts.
    	stopSound();
    	try {
    	String nameSound = name;
    	if(!nameSound.equals("splash")){
    		// Normalizes numeric names, so "07" becomes "7" and maps to
    		// snd/video_voice/7_voice.mp3. Any other non-numeric name throws
    		// NumberFormatException, which the catch below logs.
    		nameSound = String.valueOf(Integer.parseInt(name));
		}
		mMediaPlayer = new MediaPlayer ();
		AssetFileDescriptor assetFileDesc = getActivity().getAssets().openFd("snd/video_voice/"+nameSound+"_voice.mp3");
		// The offset and length are needed because openFd returns a region inside the APK, not a
		// standalone file.
		mMediaPlayer.setDataSource(assetFileDesc.getFileDescriptor(), assetFileDesc.getStartOffset( ), assetFileDesc.getLength( ));
		assetFileDesc.close();	
		mMediaPlayer.prepare();
		mMediaPlayer.setLooping(false);
    	mMediaPlayer.start();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Background music starts only for non-splash videos, and it starts even if the voice
    	// track failed.
    	if(!name.equals("splash")){
	    	mMediaPlayerMusic = MediaPlayer.create(getActivity(), StorageUtilsNumbers.getResId("letters_music", R.raw.class));
	    	mMediaPlayerMusic.setLooping(true);
	    	mMediaPlayerMusic.start();
    	}
		
	}
	private void stopSound() {
		if(mMediaPlayer!=null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if(mMediaPlayerMusic!=null){
			mMediaPlayerMusic.stop();
			mMediaPlayerMusic.release();
			mMediaPlayerMusic = null;
		}
		
	}
	public void play() {
		// Resets the flag even when a task is already running, so the next frame update runs
		// playing() and playSound() again.
		playing = false;
    	if (mPlayTask != null) {
            return;
        }
        SpeedControlCallback callback = new SpeedControlCallback();
     
        SurfaceTexture st = mTextureView.getSurfaceTexture();
        // The Surface wraps the view's SurfaceTexture. It is released here only when MoviePlayer
        // fails to open the file.
        Surface surface = new Surface(st);
        MoviePlayer player = null;
        try {
            player = new MoviePlayer(surface, callback, getVideoFile(name));
        } catch (IOException e) {
            surface.release();
            return;
        }


        // Sizing reads the view's current width and height, so the view must already be laid out.
        adjustAspectRatio(player.getVideoWidth(), player.getVideoHeight());

        // This fragment is passed as the feedback target, so playbackStopped() is what ends the
        // cycle.
        mPlayTask = new MoviePlayer.PlayTask(player, this);
        mPlayTask.execute();
	}
	private AssetFileDescriptor getVideoFile(String videoName) {
		AssetFileDescriptor fd = null;
		// The splash video is a raw resource. Every other name is looked up as video/<name>.m4v.
		if (videoName.equals("splash")){
			return getResources().openRawResourceFd((StorageUtilsNumbers.getResId(videoName, R.raw.class)));
		}
		// The asset manager comes from the libGDX application context, so Gdx.app must be an
		// Android application at this point.
		AssetManager manager = ((AndroidApplicationBase)Gdx.app).getContext().getAssets();
		try {
			fd = manager.openFd("video/"+videoName+".m4v");
		} catch (IOException e2) {
			e2.printStackTrace();
			// fall back to the expansion file
			try {
				// If getExpansionFile() yields null, the NullPointerException is logged and the
				// method returns null.
				fd = ((NumbersActivity)getActivity()).getExpansionFile().getAssetFileDescriptor("video/"+videoName+".m4v");
			}
			catch(NullPointerException e){
				e.printStackTrace();
			}
		}	
		return fd;
	}
	
	public void stopPlayback() {
        if (mPlayTask != null) {
            mPlayTask.requestStop();
        }
    }

    @Override
    public void playbackStopped() {
        // Clearing the task first allows a later play() to start again.
        mPlayTask = null;
        stopSound();
        ((NumbersActivity)getActivity()).onVideoEnded();
    }

    /**
     * Scales the TextureView to the view's width, keeping the video's aspect ratio,
     * and centers it vertically.
     */
	
    private void adjustAspectRatio(int videoWidth, int videoHeight) {
        int viewWidth = mTextureView.getWidth();
        int viewHeight = mTextureView.getHeight();
        // Width is kept and height follows the video ratio. For example, a 1920x1080 video in a
        // 1080x1920 view gives ratio 0.5625, new height 607, xoff 0 and yoff (1920-607)/2 = 656.
        double aspectRatio = (double) videoHeight / videoWidth;

        int newWidth, newHeight;
        newHeight = (int) (viewWidth * aspectRatio);
        newWidth = viewWidth;
        
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;
        
        
        Matrix txform = new Matrix();
        mTextureView.getTransform(txform);
        // The scale is relative to the view because TextureView stretches content to fill it. In
        // the example above, the vertical scale is 607/1920 ≈ 0.316.
        txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        // postTranslate applies the offset after scaling, in view pixels.
        txform.postTranslate(xoff, yoff);
        mTextureView.setTransform(txform);
    }

}
