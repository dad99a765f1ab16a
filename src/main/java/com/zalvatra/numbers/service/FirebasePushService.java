/*
 * Extends the Firebase messaging service with no overrides, exposing only a TAG constant.
 */
package com.zalvatra.numbers.service;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebasePushService extends FirebaseMessagingService {

    public static final String TAG = "com.zalvatra.numbers.service.FirebasePushService";
}
