package com.google.android.apps.aicore.client.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Callback class to get notified for connection status to AICore. */
public interface ConnectionStatusCallback {

  /** Status of the AICore connection. */
  @Target({ElementType.TYPE_USE, ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
  @interface ConnectionStatus {
    // These are plain ints. The annotation only marks which values are meant; the compiler does
    // not reject other ints.
    int CONNECTED = 0;
    int DISCONNECTED = 1;
    int UNINITIALISED = 2;
  }

  /**
   * Callback method invoked when connection status to AICore is changed.
   *
   * @param status {@link ConnectionStatus}
   * @param message Connection status message
   */
  void onConnectionStatusChanged(@ConnectionStatus int status, String message);
}
