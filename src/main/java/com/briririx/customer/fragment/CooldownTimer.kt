/*
 * Builds a once-per-second countdown stream for the code step. On the main thread, each tick grows
 * a bar under the code field and writes the seconds left into the retry button for the chosen
 * method. Each call() starts from what remains of the cooldown since appliedAt, not from the full
 * length.
 */
package com.briririx.customer.fragment

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.briririx.customer.R
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.threeten.bp.Instant
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class CooldownTimer(
    private val step: LoginFragment.Step2,
    private val appliedAt: Instant,
    private val method: LoginFragment.Step2.State.AppMethod
) : Callable<Flowable<Long>> {

    override fun call() = run {
        val timeCode = step.requireView().findViewById<AppCompatEditText>(R.id.editCode)
        // This width is measured once when call() runs, so the field must already be laid out. A
        // width of 0 keeps the bar at zero width.
        val maxBarWidth = timeCode.width

        val startValue = with(step) { appliedAt.remainingCoolDown() }

        // Emits startValue ticks, the first at once and then one each second. A startValue of 0
        // completes at once with no ticks, so the bar and text are left untouched.
        Flowable.intervalRange(0L, startValue, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map(Step2CountdownRemaining(startValue))
            .doOnNext({ coolDownLeft ->
                // The bar shrinks from the code field's width as the 60 second cooldown runs out
                val layout =
                    step.requireView().findViewById<FrameLayout>(R.id.vCooldownBar)
                val layoutParams = layout.layoutParams.apply {
                    // Example: if COOLDOWN_SECONDS were 60 and 45 seconds remain, the width is
                    // 15/60 of maxBarWidth, which is a quarter.
                    width =
                        (maxBarWidth * ((LoginFragment.Step2.COOLDOWN_SECONDS - coolDownLeft) / LoginFragment.Step2.COOLDOWN_SECONDS.toFloat())).roundToInt()
                }
                layout.layoutParams = layoutParams
                val coolDownTextViewAndResId = when (method) {
                    is LoginFragment.Step2.State.AppMethod.Call ->
                        step.requireView()
                            .findViewById<AppCompatTextView>(R.id.btnVoip) to R.string.seconds_to_retry_call
                    is LoginFragment.Step2.State.AppMethod.Sms ->
                        step.requireView()
                            .findViewById<AppCompatTextView>(R.id.btnResendCode) to R.string.seconds_to_retry_sms
                }
                coolDownTextViewAndResId.first.text =
                    step.getString(coolDownTextViewAndResId.second, coolDownLeft)
            })
    }
}
