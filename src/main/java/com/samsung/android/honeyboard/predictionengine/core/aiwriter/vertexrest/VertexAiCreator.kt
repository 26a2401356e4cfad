/*
 * Sends one text-generation request to a Vertex AI predict endpoint and turns the reply into a
 * TextPredictionResult. createPrediction wraps the work in an Observable. On subscription,
 * emitPrediction builds the JSON body from a TextPromptsConfig, and requestPrediction posts it
 * with a bearer token and blocks until the HTTP call returns. Replies that cannot be parsed, or
 * that hold no predictions, are logged and become an empty result. A quota error also shows a
 * toast.
 */
package com.samsung.android.honeyboard.predictionengine.core.aiwriter.vertexrest

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import config.AccessTokenProvider
import config.TextPromptsConfig

import androidx.preference.PreferenceManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import listener.PredictionListener

import com.samsung.android.honeyboard.common.logging.Logger

import org.json.JSONArray
import org.json.JSONObject

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

class VertexAiCreator(val context: Context) {

    val logger = Logger.create(VertexAiCreator::class.java)
    var listener: PredictionListener? = null

    /**
     * Emits the single result and then completes, running the blocking request on the subscribing
     * thread.
     */
    private fun emitPrediction(textPromptsConfig: TextPromptsConfig, emitter: ObservableEmitter<TextPredictionResult>) {
        val requestJson = JSONObject().apply {
            // The body has the shape {"instances":[{"prompt":...}],"parameters":{...}}.
            put("instances", JSONArray().put(JSONObject().put("prompt", textPromptsConfig.prompt)))
            put("parameters", buildParameters(textPromptsConfig))
        }
        emitter.onNext(requestPrediction(requestJson))
        emitter.onComplete()
    }

    fun buildParameters(config: TextPromptsConfig): JSONObject = JSONObject()
        .put("temperature", config.temperature)
        .put("maxOutputTokens", config.maxOutputTokens)
        .put("topP", config.topP)
        .put("topK", config.topK)

    /**
     * Nothing is sent until the returned Observable is subscribed, and each subscription sends a
     * new request.
     */
    fun createPrediction(textPromptsConfig: TextPromptsConfig, listener: PredictionListener?): Observable<TextPredictionResult> {
        this.listener = listener
        return Observable.create {
            emitPrediction(textPromptsConfig, it)
        }
    }

    fun requestPrediction(requestJson: JSONObject): TextPredictionResult {
        logger.debug("[AiWriter]", "> getTextPredictionResult - start")

        // The endpoint comes from the KEY_ENDPOINT preference and falls back to a built-in URL
        // when that preference is unset.
        val request = Request.Builder()
            .addHeader("Authorization", "Bearer ${AccessTokenProvider.getAccessToken(context)}")
            .addHeader("Content-type", "application/json")
            .url(PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ENDPOINT, null)
                ?: "https://us-central1-aiplatform.googleapis.com/v1/projects/YOUR_PROJECT_ID/locations/us-central1/publishers/google/models/text-bison:predict")
            .post(
                requestJson.toString().toRequestBody("application/json".toMediaType())
            )
            .build()

        val responseResult = OkHttpClient().newCall(request).execute().body
        // A missing body becomes an empty string, which Gson parses to null. The cast below then
        // throws, and the catch returns an empty result.
        val result = responseResult?.string() ?: ""

        // A reply without predictions, such as an error body, is thrown with its raw text as the
        // message so the catch can inspect that text.
        return try {
            (Gson().fromJson(result, object : TypeToken<TextPredictionResult>() {}.type) as TextPredictionResult)
                .also { if (it.predictions.isEmpty()) throw Exception(result) }
        } catch (e: Throwable) {
            logger.error(e, "[AiWriter]", "> getTextPredictionResult - onFailure : ${e.message}")
            // The server reports an exhausted quota in the error text
            e.message.let {
                // Toasts must be shown on the main thread, so this is posted to the main looper.
                if (it?.contains("Quota exceeded") == true) Handler(Looper.getMainLooper()).post { showQuotaToast() }
            }
            TextPredictionResult()
        }
    }

    private fun showQuotaToast() =
        Toast.makeText(context, "PaLM Server : Quota exceeded", Toast.LENGTH_SHORT).show()

    companion object {
        /** The setting that points the client at another prediction endpoint. */
        const val KEY_ENDPOINT = "vertex_ai_endpoint"
    }

}
