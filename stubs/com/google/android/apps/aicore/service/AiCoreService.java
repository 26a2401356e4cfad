// Stand-in for the on-device AI service, another app that can't be had here. It offers one LLM
// feature and one summarization feature, both ready. The LLM answers with the last message, cut
// at the first stop token; the summary is the first sentence of the messages. Both stream their
// text word by word before the result.
package com.google.android.apps.aicore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.apps.aicore.aidl.AIFeature;
import com.google.android.apps.aicore.aidl.AIFeatureStatus;
import com.google.android.apps.aicore.aidl.DownloadRequestStatus;
import com.google.android.apps.aicore.aidl.IAiCoreService;
import com.google.android.apps.aicore.aidl.IDownloadCallback;
import com.google.android.apps.aicore.aidl.ILlmResultCallback;
import com.google.android.apps.aicore.aidl.ILlmService;
import com.google.android.apps.aicore.aidl.ISummarizationResultCallback;
import com.google.android.apps.aicore.aidl.ISummarizationService;
import com.google.android.apps.aicore.aidl.InferenceError;
import com.google.android.apps.aicore.aidl.LLMMessage;
import com.google.android.apps.aicore.aidl.LLMReply;
import com.google.android.apps.aicore.aidl.LLMRequest;
import com.google.android.apps.aicore.aidl.LLMResult;
import com.google.android.apps.aicore.aidl.RequestHandle;
import com.google.android.apps.aicore.aidl.SummarizationMessage;
import com.google.android.apps.aicore.aidl.SummarizationRequest;
import com.google.android.apps.aicore.aidl.SummarizationResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AiCoreService extends Service {
  public static final AIFeature LLM =
      AIFeature.create("echo", "last-message", AIFeature.Type.LLM, AIFeature.Variant.CPU);
  public static final AIFeature SUMMARIZATION =
      AIFeature.create(
          "summary", "first-sentence", AIFeature.Type.SUMMARIZATION, AIFeature.Variant.CPU);
  private static final List<AIFeature> FEATURES = Arrays.asList(LLM, SUMMARIZATION);
  private static final Pattern WORD = Pattern.compile("\\S+\\s*");
  private static final Pattern FIRST_SENTENCE = Pattern.compile("^\\s*(.*?[.!?])(\\s|$)");

  private final ILlmService llmService =
      new ILlmService.Stub() {
        @Override
        public RequestHandle startInference(LLMRequest request, ILlmResultCallback callback)
            throws RemoteException {
          List<LLMMessage> messages = request.getMessages();
          if (messages == null || messages.isEmpty()) {
            callback.onError(InferenceError.BAD_REQUEST, "The request has no messages.");
            return new RequestHandle.Stub() {};
          }
          String reply = messages.get(messages.size() - 1).getMessage();
          for (String stop : request.getStopTokensList()) {
            int at = reply.indexOf(stop);
            if (!stop.isEmpty() && at >= 0) {
              reply = reply.substring(0, at);
            }
          }
          List<String> words = words(reply);
          for (int i = 0; request.getStreamingCallback() != null && i < words.size(); i++) {
            request.getStreamingCallback().onNewText(i, words.get(i));
          }
          callback.onResult(LLMResult.create(Collections.singletonList(LLMReply.create(reply))));
          return new RequestHandle.Stub() {};
        }
      };

  private final ISummarizationService summarizationService =
      new ISummarizationService.Stub() {
        @Override
        public RequestHandle startInference(
            SummarizationRequest request, ISummarizationResultCallback callback)
            throws RemoteException {
          List<SummarizationMessage> messages = request.getMessages();
          if (messages == null || messages.isEmpty()) {
            callback.onError(InferenceError.BAD_REQUEST, "The request has no messages.");
            return new RequestHandle.Stub() {};
          }
          StringBuilder text = new StringBuilder();
          for (SummarizationMessage message : messages) {
            text.append(message.getMessage()).append(' ');
          }
          Matcher sentence = FIRST_SENTENCE.matcher(text);
          String summary = sentence.find() ? sentence.group(1) : text.toString().trim();
          for (String word : words(summary)) {
            if (request.getStreamingCallback() != null) {
              request.getStreamingCallback().onNewText(word);
            }
          }
          callback.onResult(
              SummarizationResult.create(Collections.singletonList(LLMReply.create(summary))));
          return new RequestHandle.Stub() {};
        }
      };

  private final IAiCoreService.Stub binder =
      new IAiCoreService.Stub() {
        @Override
        public List<AIFeature> listFeatures() {
          return FEATURES;
        }

        @Override
        public int getFeatureStatus(AIFeature feature) {
          return FEATURES.contains(feature)
              ? AIFeatureStatus.AVAILABLE
              : AIFeatureStatus.UNAVAILABLE;
        }

        @Override
        public int downloadFeature(AIFeature feature, IDownloadCallback callback)
            throws RemoteException {
          if (!FEATURES.contains(feature)) {
            return DownloadRequestStatus.UNAVAILABLE;
          }
          // No download happens in this stub: every listed feature reports completion at once,
          // before OK is returned, while the real service fetches the feature's model first.
          callback.onDownloadCompleted();
          return DownloadRequestStatus.OK;
        }

        @Override
        public ILlmService getLlmService(AIFeature feature) {
          return feature.equals(LLM) ? llmService : null;
        }

        @Override
        public ISummarizationService getSummarizationService(AIFeature feature) {
          return feature.equals(SUMMARIZATION) ? summarizationService : null;
        }
      };

  /** Splits the text into its words, each with the spaces after it. */
  private static List<String> words(String text) {
    List<String> words = new ArrayList<>();
    Matcher word = WORD.matcher(text);
    while (word.find()) {
      words.add(word.group());
    }
    return words;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }
}
