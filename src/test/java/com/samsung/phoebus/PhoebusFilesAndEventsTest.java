/*
 * Exercises the audio and resource helpers: dumping PCM and converting it to WAV, installing a
 * newer model from a zip, call state events, timing offsets of results, the ring buffer, and a
 * message chain that keeps working after a failed task. Audio is fed through ByteToAudioReader,
 * which is filled and closed before another helper reads it. The call state and message chain
 * tests retry with short waits until a result shows up.
 */
package com.samsung.phoebus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioFormat;
import android.telephony.TelephonyManager;

import com.samsung.phoebus.audio.pipe.PipeMarkableAudio;
import com.samsung.phoebus.container.RingBuffer;
import com.samsung.phoebus.audio.pipe.PipeSplitAudio;
import com.samsung.phoebus.event.EventListener;
import com.samsung.phoebus.event.EventMonitor;
import com.samsung.phoebus.event.PhoneStateListener;
import com.samsung.phoebus.recognizer.SttData;
import com.samsung.phoebus.recognizer.SyncData;
import com.samsung.phoebus.res.PhResourceManager;
import com.samsung.phoebus.res.data.PhResData;
import com.samsung.phoebus.res.data.PhResVersion;
import com.samsung.phoebus.res.data.impl.ZipResData;
import com.samsung.phoebus.utils.audio.ByteToAudioReader;
import com.samsung.phoebus.utils.concurrent.MessageChain;
import com.samsung.phoebus.utils.audio.InternalPcmDump;
import com.samsung.phoebus.utils.audio.Pcm2WavConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhoebusFilesAndEventsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void recordingIsDumpedAsPcmAndConvertedToWav() throws Exception {
        // 16 kHz 16-bit mono is 2 bytes per sample, so the 1700 bytes put in are 850 samples; the
        // reader is closed before it is handed on, so readers see where the data ends.
        ByteToAudioReader reader = new ByteToAudioReader(16000, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO);
        reader.putAudioData(new byte[1000]);
        reader.putAudioData(new byte[700]);
        reader.close();
        InternalPcmDump dump = new InternalPcmDump(app);
        assertTrue(dump.saveFile(reader, "take.pcm"));
        File pcm = new File(dump.getFilePath(), "take.pcm");
        // The dump holds only the raw bytes, so its length is the 1000 + 700 bytes put in.
        assertEquals(1700, pcm.length());

        File wav = new File(app.getCacheDir(), "take.wav");
        Pcm2WavConverter.rawToWave(pcm, wav, AudioFormat.CHANNEL_IN_MONO, 16000, AudioFormat.ENCODING_PCM_16BIT);
        byte[] bytes = Files.readAllBytes(wav.toPath());
        assertEquals("RIFF", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
        // A canonical WAV header is 44 bytes and starts with RIFF, and the samples follow it
        // unchanged.
        assertEquals(44 + 1700, bytes.length);
    }

    @Test
    public void newerModelZipReplacesTheResources() throws Exception {
        File root = new File(app.getFilesDir(), "model");
        // The manager starts from the resource folder root at version 0.
        PhResourceManager<Integer> manager = new PhResourceManager<>(PhResData.getNoInUseResInfo(root.getPath(), 0));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // a nested file without a folder entry of its own, as archives often hold
            out.putNextEntry(new ZipEntry("am/am.bin"));
            out.write("model 2".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // The zip is built in memory and handed over through a supplier of streams, with version 2
        // attached.
        ZipResData<Integer> update = ZipResData.getZipResData(app, "model.zip",
                () -> new ByteArrayInputStream(zip.toByteArray()), PhResVersion.getIntegerVersion(2));

        // The callback passed to update accepts any version and path; the update must succeed,
        // raise the version to 2 and unpack am/am.bin under root although the zip holds no entry
        // for the am folder.
        assertTrue(manager.update(update, (version, path) -> true));
        assertEquals(Integer.valueOf(2), manager.getVersion());
        assertEquals("model 2", new String(Files.readAllBytes(new File(root, "am/am.bin").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void callStateChangesReachTheEventMonitor() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<>();
        EventListener listener = new EventListener(5) {
            @Override
            public boolean onEventReceive(int event) {
                // Records each event number received; add returns true for a list.
                return events.add(event);
            }
        };
        EventMonitor.addEventListener(listener);
        PhoneStateListener phoneState = new PhoneStateListener(app);
        phoneState.startPhoneStateListening();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the ringing state every 10 ms, up to 500 times or about 5 seconds, and stops once
        // any event has been recorded.
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
            Thread.sleep(10);
        }
        // EventMonitor registration is static, so the listener is removed before asserting and a
        // failed assertion leaves nothing registered for later tests.
        phoneState.stopPhoneStateListening();
        EventMonitor.removeListener(listener);
        // Only the last event is checked, and after ringing it must be 7.
        assertEquals(Integer.valueOf(7), events.get(events.size() - 1));
    }

    @Test
    public void resultTimingsAreShiftedByTheOffsetOfTheirAudio() {
        // 50 ms of 16 kHz mono audio are read before the second utterance starts
        ByteToAudioReader reader = new ByteToAudioReader(16000, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.CHANNEL_IN_MONO);
        // 1600 bytes at 2 bytes per sample are 800 samples, and 800 / 16000 s is 50 ms.
        reader.putAudioData(new byte[1600]);
        reader.close();
        PipeMarkableAudio root = new PipeMarkableAudio(reader);
        // Reading the root to its end moves its position past those 50 ms, and a split taken
        // afterwards starts from there.
        while (root.getChunk() != null) { }
        SttData result = SttData.create("hello", "100_to_200", true);
        ((SyncData) result).linkAudioReader(new PipeSplitAudio(root));
        // Both times of 100_to_200 move by the 50 ms offset of the linked audio.
        assertEquals("150_to_250", result.getTimingInfo());
    }

    @Test
    public void ringBufferGivesTheSamplesItHolds() {
        RingBuffer buffer = new RingBuffer(16);
        // The four bytes are read as two little-endian 16-bit samples: 0x34, 0x12 gives 0x1234 and
        // 0x78, 0x56 gives 0x5678.
        buffer.put(ByteBuffer.wrap(new byte[] {0x34, 0x12, 0x78, 0x56}));
        ShortBuffer samples = ShortBuffer.allocate(8);
        // The call returns the count of samples written, 2, though the output buffer has room for
        // 8.
        assertEquals(2, buffer.get(0, 8, samples));
        assertEquals(0x1234, samples.get(0));
        assertEquals(0x5678, samples.get(1));
    }

    @Test
    public void messageChainRunsTasksAfterAFailedOne() throws Exception {
        MessageChain chain = MessageChain.create();
        // The cast picks the Supplier form, so the lambda's exception fails this step of the
        // chain.
        chain.thenRunInChain((Supplier<String>) () -> {
            throw new IllegalStateException("no model");
        });
        String next = null;
        // Each try waits up to 5 s for its value, with at most 100 tries before the assertion
        // decides.
        for (int i = 0; i < 100 && next == null; i++) {
            try {
                next = chain.thenRunInChain(() -> "next").get(5, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                // this task failed through the failed one; the chain starts anew on the next call
            }
        }
        assertEquals("next", next);
    }
}
