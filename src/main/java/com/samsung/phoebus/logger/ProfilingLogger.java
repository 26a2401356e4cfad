/*
 * Sends profiling text from any thread to a single lowest-priority handler thread, which passes
 * each line to every registered log node. Calls made before that thread's looper is ready are kept
 * as messages in a cache and drained when the handler is created, so early registrations and logs
 * are not dropped. Node classes are registered by class and instantiated on the handler thread
 * through their public no-argument constructor, with at most one instance per class. Because all
 * handling happens on one looper, registration and logging messages are processed one at a time.
 */
package com.samsung.phoebus.logger;

import textutils.TextUtils2;

import callbacks.NotifyRunnable;

import android.icu.text.SimpleDateFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.samsung.phoebus.utils.PhLog;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logger for Phoebus performance analysis
 */
public class ProfilingLogger {
    protected static final String TAG = "ProfilingLogger";

    /**
     * Created and started in the static initializer, so the logging thread exists as soon as the
     * class is loaded.
     */
    private static final LoggerThread mHandlerThread;

    private static final int MSG_LOG_MESSAGE = 0;
    private static final int MSG_REGISTER_NODE = 1;
    private static final int MSG_UNREGISTER_NODE = 2;

    /**
     * Fixed character offsets used by the static string helpers below; shorter input makes
     * substring throw StringIndexOutOfBoundsException.
     */
    private static final int START_POSITION_NO_TIMESTAMP = 15;
    private static final int END_POSITION_TIMESTAMP = 13;

    /**
     * Pairs the text with the time it was captured on the caller's thread, so a delay in the
     * handler queue does not change the stamp.
     */
    public static class ProfilingLog {
        private final String mText;
        private final long mLogTime;

        public ProfilingLog(String text, long logTime) {
            mText = text;
            mLogTime = logTime;
        }
    }

    public static class LoggerThread extends HandlerThread {
        private final Queue<android.os.Message> mCache = new LinkedList<>();
        /**
         * Null until onLooperPrepared runs on the new thread; volatile so that callers on other
         * threads see the handler once it is assigned.
         */
        private volatile LogHandler mHandler;

        public LoggerThread(String name) {
            super(name, Process.THREAD_PRIORITY_LOWEST);
            start();
        }

        /**
         * Sends straight to the handler when it exists. Otherwise it rechecks under the cache
         * lock, because onLooperPrepared may have set the handler in between, and only then queues
         * a detached Message for later delivery.
         */
        private void deliveryMessage(int what, Object object) {
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(what, object));
            } else {
                synchronized (mCache) {
                    if (mHandler != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(what, object));
                        return;
                    }
                    android.os.Message msg = new android.os.Message();
                    msg.what = what;
                    msg.obj = object;
                    mCache.add(msg);
                }
            }
        }

        /**
         * Each class becomes its own register message, so classes are instantiated one at a time
         * on the handler thread in the order given.
         */
        private void registerLogNode(Class... logNodeClazz) {
            PhLog.d(TAG, "registerLogNodeClass");
            for (Class cls : logNodeClazz) {
                deliveryMessage(MSG_REGISTER_NODE, cls);
            }
        }

        public void notifyLog(long logTime, String text) {
            deliveryMessage(MSG_LOG_MESSAGE, new ProfilingLog(text, logTime));
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();

            mHandler = new LogHandler(getLooper());
            while (true) {
                synchronized (mCache) {
                    if (!mCache.isEmpty()) {
                        mHandler.sendMessage(mCache.remove());
                        continue;
                    }
                }
                break;
            }
            PhLog.d(TAG, "onLooperPrepared.");
        }
    }

    public static class LogHandler extends android.os.Handler {
        /**
         * Keyed by node class and used only from handleMessage on the logging thread.
         */
        private Map<Class, IProfilingLogNode> mLogNodes;
        private SimpleDateFormat LogTimeFormat;

        public LogHandler(Looper loop) {
            super(loop);
            mLogNodes = new ConcurrentHashMap<>();
        }

        private String getLogText(ProfilingLog logText) {
            return TextUtils2.i(String.valueOf(logText.mLogTime), "::", logText.mText);
        }

        /**
         * Returns null when the class has no public no-argument constructor or construction fails;
         * the failure is logged and registerLogNode then skips the null.
         */
        private IProfilingLogNode getProfilingLogNode(Class<? extends IProfilingLogNode> logNodeClass) {
            IProfilingLogNode logNode = null;
            Constructor constructor;
            try {
                constructor = logNodeClass.getConstructor();
                logNode = (IProfilingLogNode) constructor.newInstance();
            } catch (ReflectiveOperationException opex) {
                PhLog.e(TAG, opex.getMessage());
            }
            PhLog.d(TAG, "registerLogNode:" + logNode);
            return logNode;
        }

        /**
         * One try covers the whole loop, so an exception from one node skips the remaining nodes
         * for this text.
         */
        private void notifyAllLogNode(String text) {
            try {
                for (IProfilingLogNode logNode : mLogNodes.values()) {
                    logNode.updateLogging(text);
                }
            } catch (Exception ex) {
                PhLog.e(TAG,"notifyAllLogNode:" + ex.getMessage());
            }
        }

        private void registerLogNode(IProfilingLogNode logNode) {
            if  (logNode != null) {
                mLogNodes.put(logNode.getClass(), logNode);
            }
        }

        private void unregisterAllLogNode() {
            PhLog.d(TAG, "unregisterAllLogNode:" + mLogNodes.size());
            mLogNodes.values().forEach(new NotifyRunnable(4));
            mLogNodes.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_LOG_MESSAGE:
                    final ProfilingLog logText = (ProfilingLog) msg.obj;
                    notifyAllLogNode(getLogText(logText));
                    break;
                case MSG_REGISTER_NODE:
                    final Class logNodeClazz = (Class) msg.obj;
                    // A class that is already registered is only logged, and its first instance is
                    // kept.
                    if (!mLogNodes.containsKey(logNodeClazz)) {
                        registerLogNode(getProfilingLogNode(logNodeClazz));
                    } else {
                        PhLog.d(TAG, logNodeClazz + " is already registered.");
                    }
                    break;
                case MSG_UNREGISTER_NODE:
                    unregisterAllLogNode();
                    break;
                default:
                    PhLog.d(TAG, "logHandler received another message. what:" + msg.what + ",obj:" + msg.obj);
                    break;
            }
        }
    }

    static {
        mHandlerThread = new LoggerThread(TAG);
    }

    public static void registerLogNodeClass(Class... logNodeClazz) {
        mHandlerThread.registerLogNode(logNodeClazz);
    }

    public static void notifyLog(String text) {
        mHandlerThread.notifyLog(System.currentTimeMillis(), text);
    }

    public static void exit() {
    }

    /**
     * Example: a 20-character string returns its last 5 characters.
     */
    public static String filterTaggedMessage(String text) {
        return text.substring(START_POSITION_NO_TIMESTAMP);
    }

    public static String getEventTimestamp(String text) {
        return text.substring(0, END_POSITION_TIMESTAMP);
    }

    /**
     * Drops the first 15 characters, then removes every "tag:" occurrence from the rest, not only
     * a leading one.
     */
    public static String filterMessage(String tag, String text) {
        return text.substring(START_POSITION_NO_TIMESTAMP, text.length()).replace(tag + ":", "");
    }
}
