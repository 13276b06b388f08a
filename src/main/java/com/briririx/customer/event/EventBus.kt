package com.briririx.customer.event

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import android.util.Log
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

class EventBus(
    private val activity: AppCompatActivity,
    handlers: List<(AppCompatActivity, Event, EventBus) -> Completable>
) {
    /**
     * Serialized so raise may be called from several threads at once; a PublishProcessor drops
     * events raised while nothing is subscribed.
     */
    private val processor: FlowableProcessor<Event> = PublishProcessor.create<Event>().toSerialized()

    init {
        activity.lifecycle.addObserver(object : LifecycleObserver {

            // Empty until ON_CREATE, so disposing at ON_DESTROY always has something valid to
            // dispose.
            private var sub: Disposable = Disposables.empty()

            // Every handler receives each event; a handler error is logged and ends only the
            // handling of that event, so later events are still handled.
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                // Events are handled one at a time, in the order they were raised
                sub = processor.onBackpressureBuffer()
                    .flatMapCompletable(
                        { e -> Completable.merge(handlers.map { it(activity, e, this@EventBus) })
                            .doOnError { Log.e(EventBus::class.java.simpleName, Log.getStackTraceString(it)) }
                            .onErrorComplete() },
                        false,
                        1
                    )
                    .subscribe({}, { e ->
                        Log.e(
                            EventBus::class.java.simpleName,
                            Log.getStackTraceString(e)
                        )
                    })
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                sub.dispose()
            }
        })
    }

    fun raise(e: Event) = processor.onNext(e)
}
