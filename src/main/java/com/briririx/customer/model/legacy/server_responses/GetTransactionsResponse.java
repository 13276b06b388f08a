package com.briririx.customer.model.legacy.server_responses;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * One page of the user's credit history, with the current balance.
 */
public class GetTransactionsResponse
{
    @SerializedName("UserBalance")
    private Long userBalance;

    @SerializedName("UserTransactions")
    private List<UserTransaction> userTransactions;

    public Long getUserBalance()
    {
        return userBalance;
    }

    /**
     * A missing list reads as empty, so a page without entries adds no rows.
     */
    public List<UserTransaction> getUserTransactions()
    {
        return userTransactions == null ? Collections.<UserTransaction>emptyList() : userTransactions;
    }

    /**
     * One journal entry. Date is kept as the raw string the server sends; Amount is in Toman.
     */
    public static class UserTransaction
    {
        @SerializedName("Amount")
        private Long amount;

        @SerializedName("Date")
        private String date;

        @SerializedName("Description")
        private String description;

        public Long getAmount()
        {
            return amount;
        }

        public String getDate()
        {
            return date;
        }

        public String getDescription()
        {
            return description;
        }
    }
}
