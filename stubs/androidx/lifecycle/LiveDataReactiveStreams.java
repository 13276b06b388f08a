// Stand-in for androidx.lifecycle:lifecycle-reactivestreams (only a Kotlin-facade 2.10 is served
// here): the two conversions the app calls, between LiveData and org.reactivestreams.Publisher.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

public final class LiveDataReactiveStreams {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LiveDataReactiveStreams() {
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else MAIN.post(r);
    }

    /**
     * A publisher of the LiveData's values, observed while lifecycle is at least STARTED. Values
     * are delivered as requested; while there is no demand only the latest value is kept.
     */
    public static <T> Publisher<T> toPublisher(LifecycleOwner lifecycle, LiveData<T> liveData) {
        return subscriber -> new LiveDataSubscription<>(subscriber, lifecycle, liveData).start();
    }

    private static final class LiveDataSubscription<T> implements Subscription, Observer<T> {
        private final Subscriber<? super T> subscriber;
        private final LifecycleOwner lifecycle;
        private final LiveData<T> liveData;
        // Touched on the main thread only.
        private long requested;
        private boolean cancelled;
        private boolean hasLatest;
        private T latest;

        LiveDataSubscription(Subscriber<? super T> subscriber, LifecycleOwner lifecycle, LiveData<T> liveData) {
            this.subscriber = subscriber;
            this.lifecycle = lifecycle;
            this.liveData = liveData;
        }

        /**
         * Observing starts here, right after onSubscribe and before any request, so a value
         * arriving without demand is kept as the latest. The androidx class instead starts
         * observing the LiveData only when the first positive request arrives.
         */
        void start() {
            subscriber.onSubscribe(this);
            onMain(() -> {
                if (!cancelled) liveData.observe(lifecycle, this);
            });
        }

        @Override
        public void onChanged(T value) {
            if (cancelled) return;
            if (requested > 0) {
                hasLatest = false;
                latest = null;
                if (requested != Long.MAX_VALUE) requested--;
                subscriber.onNext(value);
            } else {
                hasLatest = true;
                latest = value;
            }
        }

        @Override
        public void request(long n) {
            onMain(() -> {
                if (cancelled) return;
                if (n <= 0) {
                    cancel();
                    subscriber.onError(new IllegalArgumentException("Non-positive request: " + n));
                    return;
                }
                requested = requested + n < 0 ? Long.MAX_VALUE : requested + n;
                if (hasLatest) {
                    T value = latest;
                    hasLatest = false;
                    latest = null;
                    onChanged(value);
                }
            });
        }

        @Override
        public void cancel() {
            onMain(() -> {
                if (cancelled) return;
                cancelled = true;
                liveData.removeObserver(this);
                latest = null;
            });
        }
    }

    /**
     * A LiveData that subscribes to the publisher while it has active observers, cancels when it
     * has none, and posts each value. An error from the publisher is rethrown on the main thread.
     */
    public static <T> LiveData<T> fromPublisher(Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    private static final class PublisherLiveData<T> extends LiveData<T> {
        private final Publisher<T> publisher;
        private final AtomicReference<LiveDataSubscriber> current = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            LiveDataSubscriber s = new LiveDataSubscriber();
            current.set(s);
            publisher.subscribe(s);
        }

        @Override
        protected void onInactive() {
            LiveDataSubscriber s = current.getAndSet(null);
            if (s != null) s.cancel();
        }

        final class LiveDataSubscriber implements Subscriber<T> {
            private final AtomicReference<Subscription> subscription = new AtomicReference<>();
            private volatile boolean cancelled;

            @Override
            public void onSubscribe(Subscription s) {
                if (cancelled || !subscription.compareAndSet(null, s)) {
                    s.cancel();
                    return;
                }
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onNext(T item) {
                if (!cancelled) postValue(item);
            }

            @Override
            public void onError(Throwable t) {
                current.compareAndSet(this, null);
                if (cancelled) return;
                MAIN.post(() -> {
                    throw new RuntimeException("LiveData's publisher failed", t);
                });
            }

            @Override
            public void onComplete() {
                current.compareAndSet(this, null);
            }

            void cancel() {
                cancelled = true;
                Subscription s = subscription.getAndSet(null);
                if (s != null) s.cancel();
            }
        }
    }
}
