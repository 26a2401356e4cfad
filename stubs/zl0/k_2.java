package zl0;

/** Stand-in for the device maker's newer OCR SDK build (not available): the kind of recognition asked for. */
public enum k_2 {
    OCR_ALL
}
