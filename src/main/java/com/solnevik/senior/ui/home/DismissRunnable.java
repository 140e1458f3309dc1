/*
 * Calls the given SplashActivity's dismissSplash whenever it is run.
 */
package com.solnevik.senior.ui.home;

class DismissRunnable implements Runnable {
  final SplashActivity activity;

  DismissRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.dismissSplash();
  }
}
