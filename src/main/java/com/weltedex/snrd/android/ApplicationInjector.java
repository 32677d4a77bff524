/*
 * Lets the object graph assign, from outside the class, the Application's three package-visible
 * fields: the session presenter, the status listener that showNote forwards to, and the device
 * session that hideLoading checks.
 */
package com.weltedex.snrd.android;

import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.presenter.SessionPresenter;
import com.weltedex.snrd.sync.DeviceSession;

/**
 * Sets the application's package-visible injected fields; the object graph calls it.
 */
public final class ApplicationInjector {
  public static void injectPresenter(Application instance, SessionPresenter value) {
    instance.presenter = value;
  }

  public static void injectStatusLogger(Application instance, StatusListener value) {
    instance.statusLogger = value;
  }

  public static void injectSession(Application instance, DeviceSession value) {
    instance.session = value;
  }
}
