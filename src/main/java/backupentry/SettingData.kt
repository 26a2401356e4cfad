package backupentry

import backupvalue.JsonValue

/** One backed-up record. */
data class SettingData(val key: SettingKey, val value: JsonValue)
