/*
 * Finds the main expansion OBB on disk, mounts it through StorageManager and turns paths inside
 * the mounted image into Uris. getInstance builds a single instance, whose construction sets the
 * starting paths and state. updatePathMain then re-resolves the main path, and if the file exists,
 * mountObb starts an asynchronous mount. The mount listener records in obbState which file is
 * mounted, and remountObb reads that state to unmount and mount again. getFileUri and getMainUri
 * resolve through getMountedObbPath, so they give a usable result only once the mount has
 * completed.
 */
package com.zalvatra.common.expansion

import android.content.Context
import android.net.Uri
import android.os.storage.OnObbStateChangeListener
import android.os.storage.StorageManager

import com.zalvatra.common.file.StateHolder
import com.zalvatra.common.utils.StorageUtils
import com.google.android.vending.expansion.downloader.Helpers

import java.io.File

class ZipManager private constructor(ctx: Context) {
	/**
	 * Set by updatePathMain, which the constructor runs, so the !! uses below hold once an
	 * instance exists.
	 */
	var storageManager: StorageManager? = null
	var mainExists = false
	private var patchExists = false
	private var mainPath: String
	private var patchPath: String
	private var obbState: ObbState
	/**
	 * Starts as ("0", 2) from the constructor.
	 */
	var currentStateHolder: StateHolder
	enum class ObbState {
		UNMOUNTED,
		MAIN_MOUNTED,
		PATCH_MOUNTED
	}
	private fun init(ctx: Context) {
		this.updatePathMain(ctx)
		// StorageManager.mountObb throws for a missing file; the state holder tells of it instead.
		if (mainExists) mountObb(mainPath)
	}

	/**
	 * When the first check finds the file, currentStateHolder is left as it was. Otherwise the
	 * app's own OBB folder is tried, giving ("0", 1) if the file is there and ("0", 0) if not.
	 */
	fun updatePathMain(ctx: Context) {
		this.storageManager = ctx.getSystemService(Context.STORAGE_SERVICE) as StorageManager
		// The first place tried is the downloader library's save path for the main file of
		// MAIN_VERSION. The StorageUtils path is the fallback.
		mainPath = Helpers.generateSaveFileName(
				ctx,
				Helpers.getExpansionAPKFileName(
						ctx,
						true,
						MAIN_VERSION
				)
		)
		var file = File(mainPath)
		mainExists = file.exists() && !file.isDirectory

		if (!mainExists) {
			mainPath = StorageUtils.getPathToObbItem(
					ctx,
					Helpers.getExpansionAPKFileName(
							ctx,
							true,
							MAIN_VERSION
					)
			)!!
			file = File(mainPath)
			mainExists = file.exists() && !file.isDirectory

			if (mainExists) {
				currentStateHolder = StateHolder("0", 1)
			} else {
				currentStateHolder = StateHolder("0", 0)
			}
		}
	}

	private fun mountObb(path: String) {
		val mOnObbStateChangeListener: OnObbStateChangeListener = object : OnObbStateChangeListener() {
			override fun onObbStateChange(
					path: String,
					state: Int
			) {
				// Example: a MOUNTED callback for mainPath sets MAIN_MOUNTED, and for any other
				// path sets PATCH_MOUNTED. Every other state except ERROR_ALREADY_MOUNTED, errors
				// included, sets UNMOUNTED.
				when (state) {
					MOUNTED -> obbState =
						if (path == mainPath) ObbState.MAIN_MOUNTED else ObbState.PATCH_MOUNTED

					ERROR_ALREADY_MOUNTED -> this@ZipManager.remountObb()

					else -> obbState = ObbState.UNMOUNTED
				}
			}
		}
		this.storageManager!!.mountObb(path, null, mOnObbStateChangeListener)
	}

	fun getFileUri(innerPath: String): Uri {
		return buildUri(innerPath, mainPath)
	}

	fun remountObb() {
		// While obbState is UNMOUNTED, nothing is unmounted or mounted again.
		val pathToUnmount: String = when (obbState) {
			ObbState.MAIN_MOUNTED -> mainPath
			ObbState.PATCH_MOUNTED -> patchPath
			else -> return
		}
		val mOnObbStateChangeListener: OnObbStateChangeListener = object : OnObbStateChangeListener() {
			override fun onObbStateChange(
					path: String,
					state: Int
			) {
				// Mounts mainPath whichever file was unmounted and whatever state the unmount
				// reports.
				obbState = ObbState.UNMOUNTED
				mountObb(mainPath)
			}
		}
		this.storageManager!!.unmountObb(pathToUnmount, false, mOnObbStateChangeListener)
	}

	private fun buildUri(innerPath: String, path: String): Uri {
		return Uri.withAppendedPath(
				Uri.parse(this.storageManager!!.getMountedObbPath(path)),
				innerPath
		)
	}

	fun getMainUri(): Uri {
		return Uri.parse(this.storageManager!!.getMountedObbPath(mainPath))
	}

	companion object {
		private var ourInstance: ZipManager? = null
		val MAIN_VERSION = 29
		val PATCH_VERSION = 1

		/**
		 * The first caller's Context builds the instance; later calls ignore ctx and return the
		 * same object.
		 */
		fun getInstance(ctx: Context): ZipManager {
			if (ourInstance == null) {
				ourInstance = ZipManager(ctx)
			}
			return ourInstance!!
		}
	}

	init {
		mainPath =
			StorageUtils.getPathToObbItem(
					ctx,
					Helpers.getExpansionAPKFileName(
							ctx,
							true,
							MAIN_VERSION
					)
			)!!
		patchPath = Helpers.generateSaveFileName(
				ctx,
				Helpers.getExpansionAPKFileName(
						ctx,
						false,
						PATCH_VERSION
				)
		)!!
		obbState = ObbState.UNMOUNTED
		currentStateHolder = StateHolder("0", 2)
		init(ctx)
	}
}
