package com.google.android.apps.aicore.client.api;

import l7.q_2;
import l7.s_2;

/** Factory to create AiCoreClient. */
public class AiCore {

  // Disable default constructor.
  private AiCore() {}

  /**
   * Returns an AiCoreClient to interact with the AICore.
   *
   * @param executorService the executor to use to run the internal tasks. If {@code null} is
   *     provided, a default executor is assigned.
   */
  public static AiCoreClient createClient(q_2 executorService) {
    // A null argument is replaced with s_2.b() before the client is built, so zzj always receives
    // the replacement instead of null.
    if (executorService == null) {
      executorService = s_2.b();
    }
    return new com.google.android.gms.internal.aicore.zzj(executorService);
  }
}
