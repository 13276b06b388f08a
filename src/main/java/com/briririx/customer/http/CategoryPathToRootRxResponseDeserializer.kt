/*
 * Converts a Fuel response body into a GenericResponse.DataNullable over a list of
 * CategoryTreeNode, with a new Gson instance for each parse.
 */
package com.briririx.customer.http

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.briririx.customer.model.response.GenericResponse
import com.briririx.customer.model.response.data.CategoryTreeNode
import java.io.Reader

class CategoryPathToRootRxResponseDeserializer :
    ResponseDeserializable<GenericResponse.DataNullable<List<CategoryTreeNode>>> {
    override fun deserialize(reader: Reader): GenericResponse.DataNullable<List<CategoryTreeNode>> {
        // The TypeToken gives Gson the nested generic type, so every node in the list is built as
        // a CategoryTreeNode.
        return Gson().fromJson(
            reader,
            object : TypeToken<GenericResponse.DataNullable<List<CategoryTreeNode>>>() {}.type
        )
    }
}
