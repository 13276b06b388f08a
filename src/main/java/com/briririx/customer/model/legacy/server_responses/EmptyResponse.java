/*
 * Declares only an empty constructor, so instances hold no state.
 */
package com.briririx.customer.model.legacy.server_responses;

public class EmptyResponse
{
    public EmptyResponse()
    {
    }
}
