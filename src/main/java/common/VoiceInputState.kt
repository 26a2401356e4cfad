package common

/** The voice input's stage, as the voice views show it. */
enum class VoiceInputState { IDLE, LISTEN, ASR, PROCESSING, DONE }
