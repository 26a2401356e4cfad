package backupentry

/** The name of a backed-up record and the time it was first backed up. */
data class SettingKey(val name: String, val timeStamp: Long)
