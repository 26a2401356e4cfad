package response

/**
 * Names the log of the stored (template) responses that RemoteInputActivity reads.
 */
class ResponseProvider
