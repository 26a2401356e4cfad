package languageui

/** What a language download row tells its screen: [closeFragment] once the download is done. */
class DownloadProgressEvent(val closeFragment: Boolean)
