package com.wellaro.sdk.core.icore.models

import com.wellaro.sdk.core.icore.CapiChangesListener
import delta.Delta

/**
 * Класс для сохранения delta
 */
internal data class CapiDeltaObject(
  val delta: Delta,
  val listener: CapiChangesListener,
  val userRevisionId: Int
)
