/*
 * Holds one token string, exposed read-only through getToken with no setter.
 */
package com.briririx.customer.model.legacy.server_responses;

public class ChangePasswordResponse
{
    private String Token;

    public ChangePasswordResponse()
    {
    }

    public String getToken()
    {
        return Token;
    }
}
