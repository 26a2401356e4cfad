/*
 * Runs speech recognition over an audio reader and reports results and errors to an observer. A
 * LeafRequest gets one recognizer from a supplier, streams its audio into it and stores the latest
 * streaming or final result. A Request wraps the root reader in a markable pipe and, while that
 * reader is open, splits off a new leaf over a split view of it, running the leaves one after
 * another from a task queue on the thread that calls run. Its result folds the non-null leaf
 * results with the given reducer.
 */
package com.samsung.phoebus.recognizer;

import com.samsung.phoebus.audio.AudioChunk;
import com.samsung.phoebus.audio.AudioReader;
import com.samsung.phoebus.audio.pipe.PipeMarkableAudio;
import com.samsung.phoebus.audio.pipe.PipeSplitAudio;
import com.samsung.phoebus.utils.PhLog;


import java.util.List;
import java.util.Optional;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BinaryOperator;
import java.util.function.Supplier;

public interface IRequest<T> {
    void cancel();
    String getErrorResult();
    T getResult();
    boolean isFinished();
    void run();
    void setObserver(Runnable check);

    /**
     * The overload with a reducer builds a splitting Request; the one without builds a single
     * LeafRequest.
     */
    static <T1, T1A extends T1> IRequest<T1> of ( AudioReader ar, Supplier<? extends ISttRecognizer<T1A>> rFactory, BinaryOperator<T1A> reducer) { return new Request<>( ar, rFactory, reducer ); }

    static <T2> IRequest<T2> of ( AudioReader ar, Supplier<? extends ISttRecognizer<? extends T2>> rFactory) {
        return new LeafRequest<>( ar, rFactory );
    }

    public static class Request<T1, T1A extends T1 > implements IRequest<T1> {
        private static final String TAG = "Request";
        private final PipeMarkableAudio mRootAR;
        private final Supplier<? extends ISttRecognizer<T1A>> mIRecognizerFactory;
        private final Queue<Runnable> mTodo = new ConcurrentLinkedQueue<>();
        private final List<LeafRequest<T1A>> mChildren = new CopyOnWriteArrayList<>();
        private final BinaryOperator<T1A> mReducer;
        private Runnable mListener;

        public Request(AudioReader ar, Supplier<? extends ISttRecognizer<T1A>> rFactory, BinaryOperator<T1A> reducer) {
            mRootAR = new PipeMarkableAudio( ar );
            mIRecognizerFactory = rFactory;
            mReducer = reducer;
            // Seeding the queue with split is what makes run create the first leaf.
            mTodo.offer( this::split );
        }

        private void addChildRequest(LeafRequest<T1A> request) {
            mChildren.add( request );
        }

        public static void notifyChanged(Request request) {
            request.changed();
        }

        private void changed() {
            // setObserver must be called before any leaf reports, since the listener is run
            // without a null check.
            mListener.run();
        }

        public static boolean hasErrorResult(LeafRequest request) {
            return request.getErrorResult() != null;
        }

        /**
         * Each pass queues the new leaf's run before the next split, so a leaf's blocking run
         * finishes before the root is checked again. Trace: queue [split] becomes [leaf1.run,
         * split]; leaf1 runs until its audio closes; the next split adds leaf2 if the root is
         * still open, or else queues nothing, which ends run.
         */
        private void split() {
            if ( !mRootAR.isClosed() ) {
                LeafRequest<T1A> child = new LeafRequest<>( new PipeSplitAudio(mRootAR), mIRecognizerFactory);
                child.setObserver( () -> notifyChanged(this) );
                addChildRequest( child );
                mTodo.offer( child::run );
                mTodo.offer( this::split );
            }
        }

        @Override
        public void cancel() {
            PhLog.i(TAG, "cancel");
            mRootAR.close();
            mTodo.clear();
            mChildren.forEach( LeafRequest::cancel );
        }

        @Override
        public String getErrorResult() {
            String err = null;
            PhLog.i(TAG, "Checking Request Status.. child size:" + mChildren.size());
            Optional<LeafRequest<T1A>> errLeaf = mChildren.stream()
                    .filter(Request::hasErrorResult)
                    .findAny();
            if ( errLeaf.isPresent() ) {
                err = errLeaf.map( LeafRequest::getErrorResult ).orElse(null);
            }

            return err;
        }

        @Override
        public T1 getResult() {
            PhLog.i(TAG, "child size:" + mChildren.size());
            return mChildren
                    .stream()
                    .map( LeafRequest::getResult )
                    .filter( java.util.Objects::nonNull )
                    .reduce( mReducer )
                    .orElse(null);
        }

        @Override
        public boolean isFinished() {
            // True only once the root reader is closed and every leaf has received a final result.
            return Optional.ofNullable(mRootAR).map(PipeMarkableAudio::isClosed).get() &&
                    mChildren.stream().allMatch(LeafRequest::isFinished);
        }

        @Override
        public void run() {
            Runnable task;

            while ( (task = mTodo.poll()) != null ) {
                task.run();
            }
        }

        @Override
        public void setObserver(Runnable listener) {
            mListener = listener;
        }

        public static void runSplit(Request request) {
            request.split();
        }
    }

    public static class LeafRequest<T2> implements IRequest<T2> {
        private static final String TAG = "LeafRequest";
        private String mErrorText;
        private boolean mFinal;
        private volatile boolean mCanceled = false;
        private final AudioReader audio;
        private T2 result;
        private final Supplier<? extends ISttRecognizer<? extends T2>> supplier;
        private Runnable mListener;

        private LeafRequest(AudioReader audio, Supplier<? extends ISttRecognizer<? extends T2>> rFactory) {
            PhLog.i(TAG, "LeafRequest construct @ " + hashCode());
            this.audio = audio;
            this.supplier = rFactory;
        }

        private void checkState() throws InterruptedException {
            if (mCanceled) {
                throw new InterruptedException("Request canceled");
            }
        }

        /**
         * Ignored after cancel, like the result setters below; otherwise the observer, which must
         * already be set, is run.
         */
        private void setErrorResult(String text) {
            PhLog.e(TAG, "GOT ERROR ON LEAF : " + text + " @ " + hashCode());
            if (mCanceled) return;
            mErrorText = "Error_" + text;
            mListener.run();
        }

        private void setFinalResult(T2 result) {
            PhLog.i(TAG, "GOT LEAF LAST RESULT @ " + hashCode());
            PhLog.secure(TAG, "LEAF LAST RESULT : " + result);
            if (mCanceled) return;
            this.result = result;
            mFinal = true;
            if (!audio.isClosed()) {
                PhLog.e(TAG, "although got final result, audio is not closed. so close audio");
                audio.close();
            }
            mListener.run();
        }

        private void setResult(T2 result) {
            PhLog.i(TAG, "GOT LEAF RESULT @ " + hashCode());
            PhLog.secure(TAG, "LEAF RESULT : " + result);
            if (mCanceled) return;
            this.result = result;
            mListener.run();

        }

        @Override
        public void cancel() {
            PhLog.i(TAG, "cancel @ " + hashCode());
            mCanceled = true;
        }

        @Override
        public String getErrorResult() {
            return mErrorText;
        }

        @Override
        public T2 getResult() {
            return result;
        }

        @Override
        public boolean isFinished() {
            return mFinal;
        }

        @Override
        public void run() {
            ISttRecognizer<? extends T2> r;
            // tries starts at -1, so the first null makes it 0. The error is thrown on the 202nd
            // consecutive null from the supplier, after 201 sleeps of 50 ms, which is about 10
            // seconds. Cancel is checked before every retry.
            int tries = -1;
            r = null;

            try {
                while ((r = supplier.get()) == null) {
                    checkState();
                    tries++;
                    // ExceptionInInitializerError serves as the give-up signal and is caught
                    // below, where it becomes an error result such as "Error_Can not get
                    // Recognizer".
                    if (tries > 200)
                        throw new ExceptionInInitializerError("Can not get Recognizer");
                    Thread.sleep(50);
                }

                // Listeners are set before start, so they are in place for the recognizer's first
                // result.
                r.setStreamingASRResponseListener(result -> forwardResult(this, result));
                r.setFinalASRResponseListener(result -> forwardFinalResult(this, result));
                r.setOnErrorListener(text -> forwardError(this, text));
                // The recognizer may substitute its own reader for the audio; the loop reads from
                // whichever reader is returned.
                AudioReader ar = r.attachAudioReader( audio );
                r.start();
                // Polls every 10 ms and skips null chunks; a cancel raises InterruptedException at
                // the next check.
                while (!ar.isClosed()) {
                    checkState();
                    Optional.ofNullable(ar.getChunk())
                            .map( AudioChunk::getShortAudio )
                            .ifPresent( r::sendAsrData );
                    Thread.sleep(10);
                }
                checkState();
                r.end();
            } catch (InterruptedException | IllegalAccessError ex) {
                PhLog.e(TAG, ex.getMessage());

                if (r != null) {
                    PhLog.e(TAG, "call recognizer cancel @ " + hashCode());
                    r.cancel();
                }
            } catch ( ExceptionInInitializerError err ) {
                PhLog.e( TAG, err.getMessage() );
                setErrorResult(err.getMessage());

            }
        }

        public static void forwardFinalResult( LeafRequest leaf, Object result ) {
            leaf.setFinalResult( result );
        }

        public static void forwardError( LeafRequest leaf, String text ) {
            leaf.setErrorResult( text );
        }

        public static void forwardResult( LeafRequest leaf, Object result ) {
            leaf.setResult( result );
        }

        @Override
        public void setObserver(Runnable listener) {
            mListener = listener;
        }
    }
}
