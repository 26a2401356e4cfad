package writingassist

/** The writing assist's settings are kept with the phone settings screens' values. */
typealias WritingAssistSettingsValues = settings.SettingsService
