/*
 * Bound service whose onBind creates a new AccountAuthenticator for each bind and returns that
 * authenticator's IBinder.
 */
package com.mimetec.stalkertv.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AccountAuthenticator;

public class AuthenticationService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    AccountAuthenticator authenticator = new AccountAuthenticator(this);
    return authenticator.getIBinder();
  }

}
