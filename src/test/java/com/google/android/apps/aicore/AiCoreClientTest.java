/*
 * Checks the AI core client against a real AiCoreService that Robolectric creates, reached through
 * a forwarding Binder so every call is marshalled the way another process would see it. connect()
 * binds and connects the shared client before each test. Tests then call listFeatures or
 * runInference through LlmService and SummarizationService, and check replies, streamed pieces,
 * error types and error codes. Some tests build a second client to cover a client that was never
 * connected, a service that dies and is rebound, and disconnection. Every DownloadCallback call
 * lands in downloadEvents, which JUnit recreates with each test instance.
 */
package com.google.android.apps.aicore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.apps.aicore.aidl.AIFeature;
import com.google.android.apps.aicore.aidl.InferenceError;
import com.google.android.apps.aicore.aidl.LLMMessage;
import com.google.android.apps.aicore.aidl.LLMReply;
import com.google.android.apps.aicore.aidl.LLMResult;
import com.google.android.apps.aicore.aidl.SummarizationMessage;
import com.google.android.apps.aicore.aidl.SummarizationResult;
import com.google.android.apps.aicore.client.api.AiCore;
import com.google.android.apps.aicore.client.api.AiCoreClient;
import com.google.android.apps.aicore.client.api.AiCoreClientException;
import com.google.android.apps.aicore.client.api.DownloadCallback;
import com.google.android.apps.aicore.client.api.LlmRequest;
import com.google.android.apps.aicore.client.api.LlmService;
import com.google.android.apps.aicore.client.api.SummarizationRequest;
import com.google.android.apps.aicore.client.api.SummarizationService;
import com.google.android.apps.aicore.service.AiCoreService;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiCoreClientTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Holds one entry per callback call: the method name and its first argument, joined by a space.
   */
  private final List<String> downloadEvents = new ArrayList<>();
  /**
   * A dynamic proxy answers every DownloadCallback method with one handler, so the test records
   * calls without implementing each method.
   */
  private final DownloadCallback downloadCallback =
      (DownloadCallback)
          java.lang.reflect.Proxy.newProxyInstance(
              getClass().getClassLoader(),
              new java.lang.Class<?>[] {DownloadCallback.class},
              (proxy, method, args) -> {
                downloadEvents.add(method.getName() + " " + args[0]);
                return null;
              });
  private AiCoreClient client;

  @Before
  public void connect() throws Exception {
    // The service's own binder, cast to Binder so that the forwarding binder below can call its
    // transact directly.
    Binder local =
        (Binder) Robolectric.setupService(AiCoreService.class).onBind(new Intent());
    // The service's binder as another app sees it: each call goes through parcels and the proxies.
    IBinder remote =
        new Binder() {
          @Override
          protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
              throws RemoteException {
            // Handing the parcels to the local binder's transact makes the service's onTransact
            // unmarshal each call, so a field the two sides disagree on shows up in these tests.
            return local.transact(code, data, reply, flags);
          }
        };
    // From here on, a bindService for this component gets remote instead of starting anything;
    // this is how connect reaches the service.
    shadowOf(app)
        .setComponentNameAndServiceForBindService(
            new ComponentName(app, AiCoreService.class), remote);
    client = AiCore.createClient(null);
    ListenableFuture<?> connected = client.connect(app);
    // Robolectric delivers the service connection on the main looper, so the looper must be idled
    // before the connect future can complete.
    shadowOf(Looper.getMainLooper()).idle();
    connected.get();
  }

  @Test
  public void listFeaturesReturnsTheServicesFeatures() throws Exception {
    // The service is expected to list exactly these two features, in this order.
    assertEquals(
        Arrays.asList(AiCoreService.LLM, AiCoreService.SUMMARIZATION),
        client.listFeatures().get());
  }

  @Test
  public void inferenceStreamsAndCompletesWithTheLastMessageUpToTheStopToken() throws Exception {
    List<String> streamed = new ArrayList<>();
    LlmRequest request =
        LlmRequest.builder()
            .setMessages(
                Arrays.asList(
                    LLMMessage.create(LLMMessage.Role.USER, "Hi."),
                    LLMMessage.create(LLMMessage.Role.USER, "Say hello world<end> and more")))
            .setStopTokensList(Collections.singletonList("<end>"))
            .setStreamingCallback((index, token) -> streamed.add(index + ":" + token))
            .build();
    // With a stop token, the reply is the last message cut just before the token: "Say hello
    // world<end> and more" becomes "Say hello world". It is streamed as three pieces numbered 0 to
    // 2, each keeping its trailing space.
    LLMResult result =
        (LLMResult) llm(AiCoreService.LLM).runInference(request).get();
    assertEquals("Say hello world", ((LLMReply) result.getResults().get(0)).getText());
    assertEquals(Arrays.asList("0:Say ", "1:hello ", "2:world"), streamed);
  }

  @Test
  public void summaryStreamsAndCompletesWithTheFirstSentence() throws Exception {
    StringBuilder streamed = new StringBuilder();
    SummarizationRequest request =
        SummarizationRequest.builder()
            .setMessages(
                Arrays.asList(
                    SummarizationMessage.create("The cat sat on the mat. It slept"),
                    SummarizationMessage.create("all day.")))
            .setStreamingCallback(text -> streamed.append(text).append('|'))
            .build();
    // Built directly instead of through llm(), with the same direct executor.
    SummarizationResult result =
        (SummarizationResult)
            SummarizationService.create(
                    client,
                    AiCoreService.SUMMARIZATION,
                    downloadCallback,
                    MoreExecutors.newDirectExecutorService())
                .runInference(request)
                .get();
    // The summary stops at the end of the first sentence, inside the first message, so the text
    // after "mat." is dropped. The stream carries that sentence word by word, and the test appends
    // a bar after each piece.
    assertEquals("The cat sat on the mat.", ((LLMReply) result.getResults().get(0)).getText());
    assertEquals("The |cat |sat |on |the |mat.|", streamed.toString());
  }

  @Test
  public void unknownFeatureFailsWithADownloadErrorAndTellsTheCallback() throws Exception {
    AIFeature unknown =
        AIFeature.create("unknown", "none", AIFeature.Type.LLM, AIFeature.Variant.CPU);
    LlmRequest request =
        LlmRequest.builder()
            .setMessages(Collections.singletonList(LLMMessage.create(LLMMessage.Role.USER, "Hi")))
            .build();
    // An unknown feature fails before inference: the error type is a download error, and the
    // callback hears exactly one onDownloadDidNotStart naming the feature.
    AiCoreClientException e = failure(llm(unknown).runInference(request));
    assertEquals(AiCoreClientException.ErrorType.DOWNLOAD_ERROR, e.getErrorType());
    assertEquals(Collections.singletonList("onDownloadDidNotStart unknown"), downloadEvents);
  }

  @Test
  public void aRequestAfterAFailedSetupRunsOnceTheClientIsConnected() throws Exception {
    // A client that is created but not connected; the service bound to it must still work once
    // connect completes later.
    AiCoreClient later = AiCore.createClient(null);
    LlmService service =
        LlmService.create(
            later, AiCoreService.LLM, downloadCallback, MoreExecutors.newDirectExecutorService());
    LlmRequest request =
        LlmRequest.builder()
            .setMessages(Collections.singletonList(LLMMessage.create(LLMMessage.Role.USER, "Hi")))
            .build();
    // Before connect, the request fails with an IPC error.
    assertEquals(InferenceError.IPC_ERROR, failure(service.runInference(request)).getErrorCode());
    ListenableFuture<?> connected = later.connect(app);
    shadowOf(Looper.getMainLooper()).idle();
    connected.get();
    // The same service object now succeeds, and the single message "Hi" comes back as the reply.
    LLMResult result = (LLMResult) service.runInference(request).get();
    assertEquals("Hi", ((LLMReply) result.getResults().get(0)).getText());
  }

  @Test
  public void laterCallsUseTheServiceThatAndroidReconnects() throws Exception {
    // A one-element array lets the anonymous Binder read a flag that the test flips later, since a
    // captured local must be effectively final.
    boolean[] dead = {false};
    Binder local = (Binder) Robolectric.setupService(AiCoreService.class).onBind(new Intent());
    IBinder dying =
        new Binder() {
          @Override
          protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
              throws RemoteException {
            if (dead[0]) {
              throw new DeadObjectException();
            }
            return local.transact(code, data, reply, flags);
          }
        };
    ComponentName name = new ComponentName(app, AiCoreService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(name, dying);
    AiCoreClient other = AiCore.createClient(null);
    ListenableFuture<?> connected = other.connect(app);
    shadowOf(Looper.getMainLooper()).idle();
    connected.get();
    // From now on, every call through the first binder throws DeadObjectException.
    dead[0] = true;
    List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
    // Plays the part of Android rebinding. The last bound connection belongs to other, because
    // connect() bound the shared client first, and it now gets the local binder directly.
    // listFeatures succeeds only if the client has switched to this new binder.
    bound.get(bound.size() - 1).onServiceConnected(name, local);
    assertEquals(
        Arrays.asList(AiCoreService.LLM, AiCoreService.SUMMARIZATION), other.listFeatures().get());
  }

  @Test
  public void requestWithoutMessagesFailsWithTheServicesInferenceError() throws Exception {
    // A request with no messages comes back with BAD_REQUEST as an inference error, not as a
    // client-side error.
    AiCoreClientException e =
        failure(llm(AiCoreService.LLM).runInference(LlmRequest.builder().build()));
    assertEquals(AiCoreClientException.ErrorType.INFERENCE_ERROR, e.getErrorType());
    assertEquals(InferenceError.BAD_REQUEST, e.getErrorCode());
  }

  @Test
  public void disconnectEndsTheBinding() throws Exception {
    // disconnect unbinds the one connection made in connect(). Afterwards the client has no
    // binder, so listFeatures fails with an IPC error.
    client.disconnect(app).get();
    assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    assertEquals(InferenceError.IPC_ERROR, failure(client.listFeatures()).getErrorCode());
  }

  /**
   * Gives a test an LlmService on the shared client, with a direct executor so that work runs
   * inline.
   */
  private LlmService llm(AIFeature feature) {
    return LlmService.create(
        client, feature, downloadCallback, MoreExecutors.newDirectExecutorService());
  }

  /**
   * Expects the future to fail and returns its cause. A cause that is not an AiCoreClientException
   * makes the cast throw, which fails the test. The return after fail() only satisfies the
   * compiler, because fail throws.
   */
  private static AiCoreClientException failure(ListenableFuture<?> future) throws Exception {
    try {
      future.get();
      fail("Expected a failure");
      return null;
    } catch (ExecutionException e) {
      return (AiCoreClientException) e.getCause();
    }
  }
}
