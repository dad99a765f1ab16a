package com.zalvatra.common.event

/**
 * On Buy Subscription event: the id of the subscription to buy
 */
class BuySubscriptionEvent(val id: String)
