package tasks;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The outcome of one SDK task, set once by the task (a result or an exception) and awaited by the
 * caller.
 */
public class TaskCompletion {
    private final CountDownLatch done = new CountDownLatch(1);
    private Object result;
    private Exception exception;

    public synchronized void setResult(Object result) {
        if (done.getCount() > 0) {
            this.result = result;
            done.countDown();
        }
    }

    public synchronized void setException(Exception exception) {
        if (done.getCount() > 0) {
            this.exception = exception;
            done.countDown();
        }
    }

    /** Waits for the outcome: returns the result or throws the task's exception. */
    public Object await(long timeoutMillis) throws Exception {
        if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("task did not finish");
        }
        synchronized (this) {
            if (exception != null) {
                throw exception;
            }
            return result;
        }
    }
}
