package com.briririx.customer.model.legacy.server_responses;

/**
 * Fields are matched by exact name, so these capitalised names are the JSON keys.
 */
public class GetLastUnratedOrderResponse
{
    private Long OrderId;
    private Long TotalPrice;
    /**
     * Date is kept as the raw string; nothing here parses or checks its format.
     */
    private String Date;
    private String Status;
    /**
     * StatusCode is a primitive int and reads 0 when missing. OrderId and TotalPrice are Long and
     * read null instead.
     */
    private int StatusCode;
    private String OrderCode;
    private String StoreName;


    public Long getOrderId()
    {
        return OrderId;
    }

    /**
     * Gets the value of totalPrice
     *
     * @return the value of totalPrice
     */
    public Long getTotalPrice()
    {
        return TotalPrice;
    }

    /**
     * Gets the value of date
     *
     * @return the value of date
     */
    public String getDate()
    {
        return Date;
    }

    /**
     * Gets the value of status
     *
     * @return the value of status
     */
    public String getStatus()
    {
        return Status;
    }

    /**
     * Gets the value of statusCode
     *
     * @return the value of statusCode
     */
    public int getStatusCode()
    {
        return StatusCode;
    }

    /**
     * Gets the value of orderCode
     *
     * @return the value of orderCode
     */
    public String getOrderCode()
    {
        return OrderCode;
    }

    /**
     * Gets the value of storeName
     *
     * @return the value of storeName
     */
    public String getStoreName()
    {
        return StoreName;
    }
}
