package com.samsung.vsf.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

/**
 * Stand-in for the cloud speech server, which can't be had here. Listens on 127.0.0.1 (port 0)
 * and speaks the protocol of com.samsung.phoebus.recognizer.BaseRecognizer2. It recognizes no
 * words: each result describes the audio received so far, its length and loudness ("1000 ms at
 * -12 dB"); a partial result every 500 ms of audio, the final one when the audio ends, and the
 * error "no_speech" when the request carried no audio.
 */
public class SpeechServer implements Closeable {
    private static final int PARTIAL_EVERY_MS = 500;
    private final ServerSocket mServer;

    public SpeechServer() throws IOException {
        mServer = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "SpeechServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** "127.0.0.1:port", for the recognizer's server-address setting. */
    public String getAddress() {
        return mServer.getInetAddress().getHostAddress() + ":" + mServer.getLocalPort();
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                new Thread(() -> serve(socket), "SpeechServer-request").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            int sampleRate = new JSONObject(in.readUTF()).getInt("sampleRate");
            long samples = 0;
            double sumSquares = 0;
            long nextPartial = sampleRate * PARTIAL_EVERY_MS / 1000;
            int length;
            while ((length = in.readInt()) > 0) {
                byte[] audio = new byte[length];
                in.readFully(audio);
                for (int i = 0; i + 1 < length; i += 2) {
                    short sample = (short) ((audio[i] & 0xff) | (audio[i + 1] << 8));
                    sumSquares += (double) sample * sample;
                    samples++;
                }
                if (samples >= nextPartial) {
                    out.writeUTF(result(samples, sumSquares, sampleRate, false));
                    nextPartial += sampleRate * PARTIAL_EVERY_MS / 1000;
                }
            }
            out.writeUTF(samples == 0 ? new JSONObject().put("error", "no_speech").toString()
                    : result(samples, sumSquares, sampleRate, true));
            out.flush();
        } catch (IOException | JSONException e) {
            // the client went away (cancelled) or spoke another protocol
        }
    }

    private static String result(long samples, double sumSquares, int sampleRate, boolean isFinal) throws JSONException {
        long ms = samples * 1000 / sampleRate;
        double rms = Math.sqrt(sumSquares / samples);
        long db = rms < 1 ? -100 : Math.round(20 * Math.log10(rms / 32768.0));
        return new JSONObject()
                .put("result", String.format(Locale.ROOT, "%d ms at %d dB", ms, db))
                .put("final", isFinal)
                .put("timinginfo", "0_" + ms)
                .toString();
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }
}
