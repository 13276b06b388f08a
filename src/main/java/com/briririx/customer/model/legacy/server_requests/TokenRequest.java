/*
 * Builds a password-grant token request from a username and a password.
 */
package com.briririx.customer.model.legacy.server_requests;

public class TokenRequest {
    private String grant_Type;
    private String Username;
    private String Password;

    public TokenRequest() {
        // Every instance starts with grant type "password", and no setter changes it.
        grant_Type = "password";
    }

    public void setUsername(String username) {
        Username = username;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
