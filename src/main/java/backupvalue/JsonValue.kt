package backupvalue

import org.json.JSONObject

/** A record's value: its JSON, and the path of a file that goes with it, if any. */
data class JsonValue(val json: JSONObject, val filePath: String?)
