/*
 * Holds one primitive boolean, false by default, read through isItsFavorite.
 */
package com.briririx.customer.model.legacy.server_responses;

public class IsFavoriteResponse
{
    private boolean ItsFavorite;

    public IsFavoriteResponse()
    {
    }

    public boolean isItsFavorite()
    {
        return ItsFavorite;
    }
}
