package com.zalvatra.numbers.event

/**
 * Listener for Video playing events
 */
interface VideoEventListener {
    /**
     * Fired when zip file is missing
     */
    fun onMissingZipFile()

    /**
     * Used to hide/show btns
     */
    fun onShowBtns(show: Boolean)

    fun onPlay(event: VideoEvent)

    fun onPlayBack(event: VideoBackEvent)

    /**
     * Fired when user cant watch videos and make a buy
     */
    fun onBuyPremium(event: BuyPremiumEvent)
}
