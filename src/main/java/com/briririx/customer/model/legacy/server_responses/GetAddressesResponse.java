package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.response.data.Address;

import java.util.ArrayList;

public class GetAddressesResponse
{
    /**
     * The name matches the "Addresses" key. It is null, not an empty list, when the key is
     * missing.
     */
    private ArrayList<Address> Addresses;

    public GetAddressesResponse()
    {
    }

    /**
     * Gets the value of addresses
     *
     * @return the value of addresses
     */
    public ArrayList<Address> getAddresses()
    {
        return Addresses;
    }
}
