/*
 * Hosts the game as a libGDX fragment and plays named videos over it, switching between the two
 * with fragment transactions. showVideo blocks all touches and puts a new movie fragment on the
 * back stack. onVideoEnded, which onPause also calls, shows the game fragment again, restores
 * input and starts the scene. The noTouch and starting flags tie these paths together: starting
 * marks the first video after creation, which also holds back the on-screen buttons and drives the
 * rate prompt. The activity also answers purchase, premium-offer and missing expansion-file
 * callbacks.
 */
package com.zalvatra.numbers

import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.FunFoxStudios.animatedbutton.AnimatedButton
import com.FunFoxStudios.animatedbutton.CheckButton
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.APKExpansionSupport
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import com.badlogic.gdx.backends.android.ZipResourceFile
import com.badlogic.gdx.math.MathUtils
import com.zalvatra.common.expansion.DownloaderClient
import com.zalvatra.common.ui.dialogs.DialogManagerCommon
import com.zalvatra.common.utils.CommonHolder
import com.zalvatra.common.utils.StorageUtils
import com.zalvatra.numbers.event.BuyPremiumEvent
import com.zalvatra.numbers.event.VideoBackEvent
import com.zalvatra.numbers.event.VideoEvent
import com.zalvatra.numbers.event.VideoEventListener
import com.zalvatra.numbers.purchase.BaseGamePlayActivity
import com.zalvatra.numbers.settings.UserPreferences
import com.zalvatra.numbers.ui.GameFragment
import com.zalvatra.numbers.ui.MovieFragment
import com.zalvatra.numbers.ui.World
import com.zalvatra.numbers.ui.dialogs.ConfirmActionDialog
import com.zalvatra.numbers.ui.dialogs.DialogManager
import com.zalvatra.numbers.utils.AssetsUtils
import java.io.IOException

class NumbersActivity : BaseGamePlayActivity(), AndroidFragmentApplication.Callbacks, VideoEventListener {

    private lateinit var infoBtn: AnimatedButton
    private lateinit var soundBtn: CheckButton
    private lateinit var gameFragment: GameFragment
    private lateinit var movieFragment: MovieFragment

    private lateinit var image: ImageView

    /**
     * Stays null when opening the expansion zip throws IOException, so readers must handle null.
     */
    var expansionFile: ZipResourceFile? = null
        private set

    private var downloaderClient: DownloaderClient? = null

    /**
     * Set after the first scaleBtns call so the buttons are sized only once.
     */
    private var scaled = false
    /**
     * True from creation until the first onVideoEnded that runs past its noTouch check.
     */
    private var starting = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        infoBtn = findViewById(R.id.activity_main_btn_info)
        infoBtn.setOnClickListener {
            DialogManager.showInfoDialog(supportFragmentManager)
        }
        soundBtn = findViewById(R.id.activity_main_btn_sound)
        // The stored music setting drives both the checkbox and World, so the two agree from the
        // start.
        soundBtn.isChecked = UserPreferences.isMusicEnabled(applicationContext)
        World.setPlayMusic(UserPreferences.isMusicEnabled(applicationContext))
        soundBtn.setOnCheckedChangeListener{ isChecked: Boolean -> run {
                UserPreferences.setMusicEnabled(applicationContext, isChecked)
                World.setPlayMusic(isChecked)
            }
        }
        image = findViewById(R.id.image_main)
        gameFragment = GameFragment()
        // The game fragment is added first; later video fragments go into a separate container
        // layered over it.
        supportFragmentManager.beginTransaction().run { add(R.id.game_fragment, gameFragment, "GAME"); commit() }
        try {
            // MAIN and 0 are passed as the main and patch expansion versions.
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, MAIN, 0)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        showVideo("splash")
        // Buttons start hidden; onShowBtns keeps them hidden until starting is cleared.
        onShowBtns(false)

        CommonHolder.parallaxClass = NumbersActivity::class.java
        downloaderClient = DownloaderClient(this, NumbersActivity::class.java)
    }

    override fun onPurchaseUpdate(isPremium: Boolean) {
        // Skips the update if this runs before onCreate has assigned gameFragment, which would
        // otherwise throw.
        if(::gameFragment.isInitialized)
        gameFragment.updateIsPremium(isPremium)
    }

    fun showVideo(name: String) {
        // Set before the UI work is posted, so dispatchTouchEvent drops touches at once and keeps
        // doing so until onVideoEnded clears the flag.
        noTouch = true
        runOnUiThread {
            image.visibility = View.VISIBLE
            findViewById<View>(R.id.video_fragment).visibility = View.VISIBLE
            movieFragment = MovieFragment()
            val bundle = Bundle()
            bundle.putString(NAME, name)
            movieFragment.arguments = bundle
            // Takes the last video's entry off the back stack, and with it its fragment.
            supportFragmentManager.popBackStack("GAME", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            val transaction = supportFragmentManager.beginTransaction()
            if (movieFragment.isAdded) {
                transaction.show(movieFragment)
            } else {
                transaction.add(R.id.video_fragment, movieFragment, "VIDEO")
            }
            transaction.setCustomAnimations(0, 0)
            // Naming the entry "GAME" lets the next showVideo pop it by that name.
            transaction.addToBackStack("GAME")
            transaction.commit()
        }
    }

    override fun exit() {
        // Only writes a log line and takes no other action.
        Gdx.app.log("AndroidLauncher", "my informative message")
    }

    override fun onPause() {
        // Pausing ends any running video so the game fragment is shown again on return.
        onVideoEnded()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    private var noTouch = false

    fun onVideoEnded() {
        // Returns unless a video is pending, so a second call, such as onPause after the video
        // already ended, does nothing.
        if(!noTouch) return
        if(starting) {
            starting = false
            gameFragment.playSnd()
            // The counter drops by one each time this block runs, and the dialog appears only when
            // it reads 0. For example, a stored 1 shows nothing and saves 0; the next run shows
            // the dialog and saves -1, and this code only lowers it further.
            var showRate = UserPreferences.getShowRate(this)
            if(showRate == 0) {
                DialogManager.showRateDialog(supportFragmentManager)
            }
            UserPreferences.setShowRate(this, --showRate)
        }
        noTouch = false
        // Hands the bundle holding the video name to the game fragment.
        gameFragment.arguments = movieFragment.arguments
        supportFragmentManager.beginTransaction().apply {
            show(gameFragment)
            hide(movieFragment)
            setCustomAnimations(0, 0)
            commit()
        }
        // The view changes are posted to the UI thread so this method can be called from other
        // threads.
        runOnUiThread {
            image.visibility = View.INVISIBLE
            findViewById<View>(R.id.video_fragment).visibility = View.GONE
            gameFragment.startScene()
        }
    }

    override fun onPlay(event: VideoEvent) {
        showVideo(event.name)
    }

    override fun onPlayBack(event: VideoBackEvent) {
        // The bitmap is decoded on the calling thread; only setting it on the view is posted to
        // the UI thread.
        val bitmap = AssetsUtils.getBitmapFromAssetsJPG(this, event.name)
        runOnUiThread {
            image.setImageBitmap(bitmap)
        }
    }

    companion object {
        /**
         * Bundle key under which showVideo stores the video name.
         */
        val NAME = "name"
        val MAIN = 6
    }

    override fun onBuyPremium(event: BuyPremiumEvent) {
        // The last argument comes from MathUtils.random(0, 1) == 0, so it is true about half the
        // time.
        DialogManager.showConfirmDialog(
            supportFragmentManager,
            object : ConfirmActionDialog.OnActionClickListener {
                override fun onPrimaryButtonClick() {
                    launchBillingFlow()
                }

                override fun onSecondaryButtonClick() {
                }
            },
            MathUtils.random(0, 1) == 0
        )
    }

    override fun onShowBtns(show: Boolean) {
        runOnUiThread {
            // Buttons appear only after the first video has ended, even if show is true.
            if (show && !starting) {
                infoBtn.visibility = View.VISIBLE
                soundBtn.visibility = View.VISIBLE
                if (!scaled) {
                    scaleBtns()
                    scaled = true
                }
            } else {
                infoBtn.visibility = View.GONE
                soundBtn.visibility = View.GONE
            }
        }
    }

    private fun scaleBtns() {
        infoBtn.layoutParams.apply {
            // Side length comes from World.getBtnSize applied to 1.1 times World.HEIGHT; height
            // copies width so the button is square, and reassigning layoutParams requests a new
            // layout.
            width = World.getBtnSize((World.HEIGHT * 1.1f).toInt())
            height = width
            infoBtn.layoutParams = this
        }
        soundBtn.layoutParams.apply {
            width = World.getBtnSize((World.HEIGHT * 1.1f).toInt())
            height = width
            soundBtn.layoutParams = this
        }
    }

    fun playing() {
        runOnUiThread { image.visibility = View.INVISIBLE }
    }

    fun requestImmersiveMode() {
        // The immersive sticky flag requires API 19 (KitKat), so older devices keep the default
        // system UI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val decorView = window.decorView
            decorView.systemUiVisibility = immersiveUIOptions
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Returning false here stops the event from reaching any view while a video is playing.
        if(noTouch) return false
        val layout = findViewById<ViewGroup>(R.id.topLevelRelativeLayout)
        requestDisallowInterceptTouchEvent(layout, noTouch)
        return super.dispatchTouchEvent(event)
    }

    private fun requestDisallowInterceptTouchEvent(v: ViewGroup, disallowIntercept: Boolean) {
        // Walks every nested ViewGroup depth first and applies the same flag to each one.
        if (noTouch) return
        v.requestDisallowInterceptTouchEvent(noTouch)
        val c = v.childCount
        for (i in 0 until c) {
            val o = v.getChildAt(i)
            if (o is ViewGroup) requestDisallowInterceptTouchEvent(o, disallowIntercept)
        }
    }

    // Sticky immersive full screen with hidden navigation bar
    private val immersiveUIOptions: Int
        get() = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN

    override fun onMissingZipFile() {
        // Offers the download dialog only when enough storage is free; otherwise a short toast is
        // shown instead.
        if(StorageUtils.isMemorySizeAvailableAndroid(this, false)) {
            runOnUiThread { DialogManagerCommon.showDownloadDialog(supportFragmentManager, downloaderClient) }
        } else {
            Toast.makeText(this, getString(R.string.not_enouth_free_space), Toast.LENGTH_SHORT).show();
        }
    }
}
