/*
 * Function object that forwards each State it receives to the given VM's state method, returning
 * Unit.
 */
package com.briririx.customer.fragment

import com.briririx.customer.fragment.CategoryProducts.ManagerFragment.State
import com.briririx.customer.fragment.CategoryProducts.ManagerFragment.VM

private class ManagerStateBinding(private val vm: VM) : Function1<State, Unit> {

    override fun invoke(state: State) = vm.state(state)

}
