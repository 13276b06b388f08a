package com.briririx.customer.model.legacy.server_responses;

/**
 * The user object the token response carries as a JSON string in its userInfo field.
 */
public class TokenUserInfoResponse
{
}
