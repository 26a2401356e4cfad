/*
 * Checks that a boundary tree read from a parcel of plain ints is written back as the same ints,
 * with nothing left over.
 */
package com.samsung.android.scs.ai.sdkcommon.image.localization

import android.os.Parcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoundaryInternalTest {
    @Test
    fun treeRoundTripsThroughItsParcel() {
        // root (2 children) -> leaf, child (1 child) -> leaf: left, top, right, bottom, index, child count each
        val tree = intArrayOf(0, 0, 100, 80, 0, 2, 1, 2, 30, 40, 1, 0, 40, 2, 90, 70, 2, 1, 45, 5, 60, 20, 3, 0)
        // The 24 ints are four nodes of six values, laid out depth first; rewinding to position 0
        // lets createFromParcel start at the first of them.
        val source = Parcel.obtain().apply { tree.forEach(::writeInt); setDataPosition(0) }
        val boundary = BoundaryInternal.CREATOR.createFromParcel(source)
        val copy = Parcel.obtain().apply { boundary.writeToParcel(this, 0); setDataPosition(0) }
        assertArrayEquals(tree, IntArray(tree.size) { copy.readInt() })
        // No bytes may remain after the 24 ints, so writeToParcel adds nothing beyond the tree.
        assertEquals(0, copy.dataAvail())
    }
}
