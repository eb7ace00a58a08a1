/*
 * Sets up licensing when the process starts. The license core is attached to the application,
 * receives license and error events from the preference store, and is bound to that store. Then a
 * "Main" handler thread starts, and after startDelay a Timer posts one empty message (what 0) to a
 * handler that uses StartupCallback. The two static flag helpers each give a subscriber one
 * boolean and then close it.
 */
package com.mimetec.stalkertv;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.mimetec.licensing.LicenseCore;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.LicenseManager;
import unnamed.Preferences;
import unnamed.StartupCallback;

import rx.Subscriber;

public class BaseApplication extends Application {
  // Random delay of 15 to 30 minutes (in milliseconds) before the background handler is triggered
  private static final int startDelay;
  private Handler backgroundHandler;

  public static void warmUp() {}

  /**
   * Emits the flag once, completes and unsubscribes, so the subscriber gets exactly one value; an
   * already unsubscribed subscriber gets nothing.
   */
  public static void updateFlag(Subscriber subscriber, boolean flag) {
    if (!subscriber.isUnsubscribed()) {
      subscriber.onNext(flag);
      subscriber.onCompleted();
      subscriber.unsubscribe();
    }
  }

  static {
    // nextInt(900001) returns 0 to 900000, so the delay runs from 900000 to 1800000 ms with both
    // ends included.
    startDelay = new Random().nextInt(900001) + 900000;
  }

  public static void refreshFlag(Subscriber subscriber, boolean flag) {
    if (!subscriber.isUnsubscribed()) {
      subscriber.onNext(flag);
      subscriber.onCompleted();
      subscriber.unsubscribe();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    LicenseCore licenseCore = LicenseManager.getInstance();
    licenseCore.attach(this);
    Preferences preferences = Preferences.getInstance(this);
    preferences.setLicenseListener(licenseCore::onLicenseChanged);
    preferences.setErrorListener(licenseCore::onError);
    licenseCore.bind(preferences.store);
    HandlerThread handlerThread = new HandlerThread("Main");
    handlerThread.start();
    // The thread is started first because getLooper returns null for a thread that is not running.
    // The callback then runs on this background looper, not on the UI thread.
    this.backgroundHandler = new Handler(handlerThread.getLooper(), StartupCallback.create(this));
    new Timer().schedule(new TimerTask() {
      @Override
      public final void run() {
        // The Timer thread only queues message 0; StartupCallback handles it on the "Main" thread.
        backgroundHandler.sendEmptyMessage(0);
      }
    }, startDelay);
  }
}
