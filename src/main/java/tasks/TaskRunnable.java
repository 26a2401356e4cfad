package tasks;

/**
 * One request of an SDK feature; run() executes it, and it settles its completion.
 */
public abstract class TaskRunnable implements Runnable {
    public final TaskCompletion completion;

    public TaskRunnable(TaskCompletion completion) {
        this.completion = completion;
    }

    public abstract void execute();

    public abstract String getFeatureName();

    @Override
    public void run() {
        execute();
    }
}
