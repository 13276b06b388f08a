/*
 * Holds the user's address, nearby store list and chosen store id, and derives the effective store
 * from them. Each update returns a copy. Changing the address marks the list stale but keeps it
 * until fresh stores arrive. JSON round-trips go through a nullable Triple.
 */
package com.briririx.customer.model

import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.some
import arrow.core.toOption
import arrow.syntax.collections.firstOption

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.data.NearestStore

data class UserExperience(
    val addressable: Option<Addressable>,
    val stores: Sync<List<NearestStore>>,
    val selectedStoreId: Option<Long>
) {
    // The selected store if it is in the list, otherwise the first store
    val store: Sync<NearestStore> = stores.flatMap { ss ->
        val id = selectedStoreId

        val chosen = when (id) {
            is None -> None
            is Some -> ss.firstOption { it.storeId == id.t }
        }

        val store = if (chosen.isEmpty()) ss.firstOption() else chosen

        // An empty list gives Pending(None), so store can be Pending even when stores is Synced.
        Sync.fromOption(store)
    }

    val address: Option<Addressable> get() = addressable

    // The id of the selected store, also while a stale store list awaits the new one
    val storeId: Option<Long> get() = store.valueOpt.map { it.storeId }

    fun storeSync(): Sync<Long> = store.map { it.storeId }

    /**
     * Present only with an address and a Synced store; a stale store gives None.
     */
    fun shoppingPass() = addressable.flatMap { a ->
        store.toOption().map { s -> ShoppingPass(a, s) }
    }

    /**
     * The old list stays as a stale value until resetStores supplies the new one.
     */
    fun resetAddress(address: Option<Addressable>) = copy(
        addressable = address,
        stores = stores.invalidate()
    )

    fun resetSelectedStore(storeId: Long) = copy(
        selectedStoreId = storeId.some()
    )

    fun resetStores(newStores: List<NearestStore>) = copy(
        stores = Sync.Synced(newStores)
    )

    /**
     * Pending stores serialize as null, so a stale list is not saved.
     */
    fun toJson(): String = Gson().run {
        val jsonComponents = Triple<String?, List<NearestStore>?, Long?>(
            addressable.map(Addressable::toJson).orNull(),
            stores.toOption().orNull(),
            selectedStoreId.orNull()
        )

        toJson(jsonComponents, object : TypeToken<Triple<String?, List<NearestStore>?, Long?>>() {}.type)
    }

    companion object {
        @JvmStatic
        val INITIAL = UserExperience(
            None,
            Sync.Pending(None),
            None
        )

        fun fromJson(string: String) = Gson().run {
            val type = object : TypeToken<Triple<String?, List<NearestStore>?, Long?>>() {}.type
            val (a, s, id) = this.fromJson<Triple<String?, List<NearestStore>?, Long?>>(
                string,
                type
            )

            // Restored stores come back Pending, e.g. a saved two-store list yields a Pending
            // store holding the first store.
            UserExperience(
                a?.let(Addressable::fromJson).toOption(),
                Sync.Pending(s.toOption()),
                id.toOption()
            )
        }
    }
}
