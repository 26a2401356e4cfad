package debug

/** Debug override of the calling package reported in the analytics. */
object DebugSettings {
    var isPackageOverridden = false
    var overriddenPackage = ""
}
