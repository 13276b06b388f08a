/*
 * Checks that FiniteEffect runs its "on" control before a wrapped Single, Maybe or Completable and
 * its "off" control after it, on success and on error alike. Each test records the controls' runs
 * in a shared log and compares the order at the end.
 */
package com.briririx.customer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import com.briririx.customer.util.io.Control;
import com.briririx.customer.util.io.FiniteEffect;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;

/** The loading effect that every page wraps its calls in: on before, off after, also on error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FiniteEffectTest {
    @Test public void switchesOffOnSuccessAndOnError() {
        List<String> log = new ArrayList<>();
        FiniteEffect effect = new FiniteEffect(
                Control.Companion.mainThread(() -> { log.add("on"); return kotlin.Unit.INSTANCE; }),
                Control.Companion.mainThread(() -> { log.add("off"); return kotlin.Unit.INSTANCE; }));

        TestObserver<Integer> ok = effect.single(Single.just(1)).test();
        // The controls were made with mainThread, so their actions wait on the main looper. Idling
        // it runs them before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        ok.assertValue(1);
        assertEquals(java.util.Arrays.asList("on", "off"), log);

        // A failing source must still run "off", so the log grows by a second on/off pair rather
        // than stopping at "on".
        TestObserver<Integer> failed = effect.single(Single.<Integer>error(new IllegalStateException())).test();
        shadowOf(Looper.getMainLooper()).idle();
        failed.assertError(IllegalStateException.class);
        assertEquals(java.util.Arrays.asList("on", "off", "on", "off"), log);
    }

    /** Controls made without a scheduler run where the effect is subscribed. */
    @Test public void runsWithoutASchedulerWhereSubscribed() {
        List<String> log = new ArrayList<>();
        Control on = Control.Companion.invoke(() -> { log.add("on"); return kotlin.Unit.INSTANCE; });
        Control off = Control.Companion.invoke(() -> { log.add("off"); return kotlin.Unit.INSTANCE; });
        FiniteEffect effect = new FiniteEffect(on, off);

        // Each wrapped source adds one on/off pair: the Single, then the Maybe, then the
        // Completable add entries one to six.
        effect.single(Single.just(1)).test().assertValue(1);
        effect.maybe(Maybe.just(2)).test().assertValue(2);
        effect.completable(Completable.complete()).test().assertComplete();
        // A control used alone runs only its own action. toSingle and toMaybe of "on" add two "on"
        // entries, and toCompletable of "off" adds the final "off", giving nine entries in all.
        on.toSingle().test().assertComplete();
        on.toMaybe().test().assertComplete();
        off.toCompletable().test().assertComplete();
        assertEquals(java.util.Arrays.asList("on", "off", "on", "off", "on", "off", "on", "on", "off"), log);
    }
}
