package inputfield

/** Set on an input field to hear of its changes; the field calls none of its members yet. */
interface InputFieldCallback
