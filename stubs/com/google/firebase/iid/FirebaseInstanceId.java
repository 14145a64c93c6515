// Stand-in for Firebase Instance ID (Google Play services and Firebase's server
// can't be had here): one instance for the app, whose token is made once, here.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
  private static final FirebaseInstanceId instance = new FirebaseInstanceId();

  private final String token = UUID.randomUUID().toString();

  public static FirebaseInstanceId getInstance() {
    return instance;
  }

  public String getToken() {
    return token;
  }
}
