/*
 * Adds nothing to SeslwWearableGridLayoutManager and inherits its fish-eye scaling unchanged.
 */
package androidx.wear.widget;

public class SeslwFishEyeViewGridLayoutManager extends SeslwWearableGridLayoutManager {
}
