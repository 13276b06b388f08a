/*
 * Function object that forwards each State it is given to vm's state by delegation.
 */
package com.briririx.customer.fragment.page

internal class VmStateRef(
    val vm: CategoriesPagerFragment.VM,
) : (CategoriesPagerFragment.State) -> Unit by vm::state
