/*
 * Checks that Alert.shiftedAlertFromAlert builds a separate transform: shifting by 3 moves the
 * copy's context from 5..9 to 8..12 and leaves the source's context at 5..9.
 */
package com.wellaro.sdk.core.icore

import com.wellaro.sdk.core.icore.models.Context
import com.wellaro.sdk.core.icore.models.TransformJSON
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlertTest {
    @Test
    fun aShiftedCopyLeavesTheSourcesTransformInPlace() {
        val alert = Alert(TransformJSON(Context(5, 9), emptyList(), emptyList()))
        val shifted = Alert.shiftedAlertFromAlert(alert, 3, true)
        assertEquals(Context(5, 9), alert.transformJSON.context)
        assertEquals(Context(8, 12), shifted.transformJSON.context)
    }
}
