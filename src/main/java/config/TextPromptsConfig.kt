package config

/** One text prompt with the sampling parameters sent along with it. */
class TextPromptsConfig(
    val prompt: String,
    val temperature: Double = 0.2,
    val maxOutputTokens: Int = 256,
    val topP: Double = 0.8,
    val topK: Int = 40
)
