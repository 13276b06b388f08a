/*
 * Has no fields or methods, so instances carry no data.
 */
package com.briririx.customer.model.legacy.server_responses;

public class EditAddressResponse
{

    public EditAddressResponse()
    {
    }
}
