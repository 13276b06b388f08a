/*
 * Maps any event, such as a click, to the LocationInfo held by a progress value that is already
 * known to be a success.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.Progress
import io.reactivex.functions.Function

internal class LocationInfoExtractor(
        private val progress: Progress<ZoneSelectionFragment.LocationInfo>
) : Function<Any, ZoneSelectionFragment.LocationInfo> {
    /**
     * The cast holds because ProgressStreamMapper creates this only in its Success branch.
     */
    override fun apply(it: Any): ZoneSelectionFragment.LocationInfo =
            (progress as Progress.Success).value
}
