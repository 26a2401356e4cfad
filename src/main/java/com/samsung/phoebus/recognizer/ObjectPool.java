/*
 * Supplies pooled objects: get hands out an object that the idle predicate accepts, or builds a
 * new one while the pool is under its size limit. Each object sits in an IdleChecker that counts
 * how many checks in a row found it idle. While the pool is non-empty, a single background thread
 * runs checker at a fixed interval and finalizes and drops objects idle for longer than the
 * maximum age. The task cancels itself when the pool empties, and get starts it again. Pool
 * contents change only while the pool's monitor is held.
 */
package com.samsung.phoebus.recognizer;

import com.samsung.phoebus.utils.PhLog;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ObjectPool<T> implements Supplier<T> {

    private static final String TAG = "ObjectPool";
    private ScheduledFuture<?> scheduledFuture;
    private final ScheduledExecutorService ticker;
    private final ArrayList<IdleChecker<T>> mPool;
    private final Predicate<IdleChecker<T>> exceedChecker;
    private int mMaxPoolSize;
    private final Supplier<T> mConstructor;
    private final Predicate<T> mIdlePredicate;
    private final Consumer<T> mInUse;
    private final Consumer<T> mFinalizer;
    /**
     * In milliseconds; the short constructor uses a 1000 ms initial delay and a 100 ms interval.
     */
    private final int CHECK_INITIAL_DELAY;
    private final int CHECK_INTERVAL;

    public ObjectPool( Supplier<T> constructor,
                       Predicate<T> idlePredicate,
                       Consumer<T> inUse,
                       Consumer<T> finalizer, final long maxAge ) {
        this(constructor, idlePredicate, inUse, finalizer, maxAge, 1000, 100);
    }

    public ObjectPool( Supplier<T> constructor,
                       Predicate<T> idlePredicate,
                       Consumer<T> inUse,
                       Consumer<T> finalizer, final long maxAge,
                       int CHECK_INITIAL_DELAY,
                       int CHECK_INTERVAL ) {

        ticker = Executors.newSingleThreadScheduledExecutor();
        mPool = new ArrayList<>();
        mMaxPoolSize = 0;

        this.CHECK_INITIAL_DELAY = CHECK_INITIAL_DELAY;
        // An interval of 0 becomes 1, which keeps max/CHECK_INTERVAL from dividing by zero and
        // gives scheduleAtFixedRate the positive period it requires.
        this.CHECK_INTERVAL = CHECK_INTERVAL == 0 ? CHECK_INTERVAL + 1 : CHECK_INTERVAL;
        mConstructor = constructor;
        mIdlePredicate = idlePredicate;
        mInUse = inUse;
        mFinalizer = finalizer;
        exceedChecker = other -> isExceeded(maxAge, other);
    }

    private void checker()
    {
        synchronized (this)
        {
            // Ticks every holder, takes the object out of each holder past the age limit and
            // finalizes it; removeIf then drops the emptied holders.
            mPool.stream()
                .map((Function) ObjectPool::tickChecker)
                .filter(exceedChecker)
                .map(ObjectPool::removeFromChecker)
                .filter(Objects::nonNull)
                .forEach(mFinalizer);
            mPool.removeIf(ObjectPool::isCheckerEmpty);
            if (mPool.isEmpty())
            {
                // Cancelling leaves the future done, so the next get schedules a fresh task.
                scheduledFuture.cancel(true);
                PhLog.e(TAG, "Pool isEmpty: " + scheduledFuture.isDone());
            }
        }
    }

    private static IdleChecker tickIdle(Object o) {
        return ((IdleChecker)o).tick();
    }

    private static Object removeIdle(Object o) {
        return ((IdleChecker)o).remove();
    }

    private static boolean isIdleEmpty(Object o) {
        return ((IdleChecker)o).isEmpty();
    }

    private static Object removeIdleForClear(Object o) {
        return ((IdleChecker)o).remove();
    }

    /**
     * The age limit is counted in ticks. With maxAge 5000 and an interval of 100 the limit is 50,
     * so an object is evicted on its 51st idle check in a row, about 5.1 seconds.
     */
    private boolean isExceeded(long max, IdleChecker other) {
        return other.mCount > max/CHECK_INTERVAL;
    }

    private boolean matchesIdle(IdleChecker o1) {
        return mIdlePredicate.test( (T) o1.object );
    }

    private IdleChecker createChecker() {
        IdleChecker checker = null;
        // A size of 0 or less means no limit; when the pool is full this returns null, and get
        // then returns null too.
        if (mMaxPoolSize <= 0
                || mPool.size() < mMaxPoolSize)
        {
         checker = new IdleChecker<>( mConstructor.get(), mIdlePredicate );
         mPool.add( checker );
        }
        return checker;
    }

    public static class IdleChecker<T>{
        private int mCount = 0;
        private T object;
        private Predicate<T> idleChecker;

        private IdleChecker ( T candidate, Predicate<T> predicate ) {
            object = candidate;
            idleChecker = predicate;
        }

        private T remove() {
            T o = object;
            object = null;
            return o;
        }

        private boolean isEmpty() {
            return (object == null);
        }

        /**
         * Any check that finds the object busy resets the count, so only an unbroken idle run can
         * reach the limit.
         */
        private IdleChecker<T> tick() {
            if ( idleChecker.test(object) ) {
                mCount++;
            } else {
                mCount = 0;
            }

            return this;
        }
    }

    public static boolean isCheckerEmpty (Object obj) {
        return isIdleEmpty (obj);
    }

    public static IdleChecker tickChecker(Object o) {
        return tickIdle(o);
    }

    public static Object removeFromChecker(Object o) {
        return removeIdle(o);
    }

    public static Object clearChecker(Object o) {
        return removeIdleForClear(o);
    }

    public static void runChecker(ObjectPool pool) {
        pool.checker();
    }

    /**
     * Finalizes every remaining object and stops the ticker; a later get can refill the pool and
     * restart it.
     */
    public void clear() {
        synchronized (this)
        {
            PhLog.d( TAG, "clear");
            mPool.stream()
                    .map( (Function) ObjectPool::clearChecker )
                    .filter( Objects::nonNull)
                    .forEach(mFinalizer);

            mPool.clear();
            if ( scheduledFuture != null ) scheduledFuture.cancel(true);
        }
    }

    @Override
    public T get() {
        synchronized (this)
        {
            // An existing idle object is preferred, and a new one is built only when none is idle;
            // mInUse runs on every object handed out, reused or new.
            IdleChecker<T> o = mPool.stream()

                    .filter( checker -> matchesIdle(checker) )
                    .findAny()
                    .orElseGet( () -> createChecker() );

            if ( o != null )
            {
                mInUse.accept( o.object );
                if ( !mPool.isEmpty() )
                {
                    // Starts the ticker only when none is running, so repeated gets do not stack
                    // scheduled tasks.
                    if (scheduledFuture == null || scheduledFuture.isDone())
                    {
                        scheduledFuture = ticker.scheduleAtFixedRate(
                                () -> runChecker(this),
                                CHECK_INITIAL_DELAY,
                                CHECK_INTERVAL,
                                TimeUnit.MILLISECONDS );
                    }
                }
                return o.object;
            }

            return null;
        }
    }

    public void setPoolMaxSize( int size ) {
        mMaxPoolSize = size;
    }
}
