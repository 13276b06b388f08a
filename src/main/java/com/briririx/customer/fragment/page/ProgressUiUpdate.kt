/*
 * An action that hands a progress state to the fragment's updateUi, reaching the fragment through
 * the ProgressStreamMapper that owns it.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.Progress
import io.reactivex.functions.Action

internal class ProgressUiUpdate(
        private val mapper: ProgressStreamMapper,
        private val progress: Progress<ZoneSelectionFragment.LocationInfo>
) : Action {
    override fun run() {
        mapper.fragment.updateUi(progress)
    }
}
