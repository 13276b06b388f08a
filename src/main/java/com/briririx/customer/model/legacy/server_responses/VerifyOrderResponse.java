package com.briririx.customer.model.legacy.server_responses;

public class VerifyOrderResponse
{
    /**
     * Primitive, so a missing key reads as false, the same as an explicit false.
     */
    private boolean VerifyOrderIsOk;

    public VerifyOrderResponse()
    {
    }

    /**
     * Gets the value of verifyOrderIsOk
     *
     * @return the value of verifyOrderIsOk
     */
    public boolean isVerifyOrderIsOk()
    {
        return VerifyOrderIsOk;
    }
}
