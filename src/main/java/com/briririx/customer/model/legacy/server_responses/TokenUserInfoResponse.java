package com.briririx.customer.model.legacy.server_responses;

/**
 * The user object the token response carries as a JSON string in its userInfo field. Fields are
 * matched by exact name, so these capitalised names are the JSON keys.
 */
public class TokenUserInfoResponse
{
    private Long Id;
    private String FullName;
    private String PhoneNumber;

    public Long getId()
    {
        return Id;
    }

    public String getFullName()
    {
        return FullName;
    }

    public String getPhoneNumber()
    {
        return PhoneNumber;
    }
}
