package com.google.android.apps.aicore.client.api;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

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
  public static AiCoreClient createClient(ListeningExecutorService executorService) {
    // A null argument is replaced with a direct executor before the client is built, so zzj always
    // receives the replacement instead of null.
    if (executorService == null) {
      executorService = MoreExecutors.newDirectExecutorService();
    }
    return new com.google.android.gms.internal.aicore.zzj(executorService);
  }
}
