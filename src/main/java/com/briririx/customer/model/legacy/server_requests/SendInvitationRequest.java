package com.briririx.customer.model.legacy.server_requests;

/**
 * Only one of the two fields is set per request; Gson leaves the null one out of the body.
 */
public class SendInvitationRequest {
    private String PhoneNumber;
    private String EmailAddress;

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }
}
