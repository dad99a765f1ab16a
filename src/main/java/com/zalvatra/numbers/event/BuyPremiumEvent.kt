package com.zalvatra.numbers.event

/**
 * On Buy Premium event
 */
class BuyPremiumEvent
