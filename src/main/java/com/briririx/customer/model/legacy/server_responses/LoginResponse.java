/*
 * Holds an id, full name, email, phone number, two confirmation flags, a token and a list of
 * Address objects, all exposed through read-only getters.
 */
package com.briririx.customer.model.legacy.server_responses;

import com.briririx.customer.model.response.data.Address;

import java.util.ArrayList;

public class LoginResponse
{
    private Long Id;
    private String FullName;
    private String Email;
    private String PhoneNumber;
    /**
     * Primitive booleans default to false, while boxed Id can be null.
     */
    private boolean EmailConfirmed;
    private boolean PhoneNumberConfirmed;
    private String Token;
    private ArrayList<Address> Addresses;

    public LoginResponse()
    {
    }

    public Long getId()
    {
        return Id;
    }

    public String getToken()
    {
        return Token;
    }

    public String getFullName()
    {
        return FullName;
    }

    public String getEmail()
    {
        return Email;
    }

    public String getPhoneNumber()
    {
        return PhoneNumber;
    }

    public boolean isEmailConfirmed()
    {
        return EmailConfirmed;
    }

    public boolean isPhoneNumberConfirmed()
    {
        return PhoneNumberConfirmed;
    }

    /**
     * Returns the stored list itself, so caller edits affect this object.
     */
    public ArrayList<Address> getAddresses()
    {
        return Addresses;
    }
}
