package com.briririx.customer.model.legacy.server_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetInvitationDataResponse {
    @SerializedName("InvitationLink")
    @Expose
    private String invitationLink;
    /**
     * This is a String, unlike the Boolean flag further down. Callers get text back and must
     * compare or parse it themselves.
     */
    @SerializedName("InvitationGiftEnabled")
    @Expose
    private String invitationGiftEnabled;
    /**
     * Boxed Integer, null when the key is absent. Assigning it to an int throws
     * NullPointerException.
     */
    @SerializedName("GiftAmount")
    @Expose
    private Integer giftAmount;
    @SerializedName("InviteeGiftAmountText")
    @Expose
    private String inviteeGiftAmountText;
    /**
     * Boxed Boolean, null when absent. Boolean.TRUE.equals(...) treats a missing flag as off
     * without unboxing.
     */
    @SerializedName("InviteeFirstOrderGiftEnabled")
    @Expose
    private Boolean inviteeFirstOrderGiftEnabled;
    /**
     * The number and inviteeFirstOrderGiftAmountText arrive under separate keys. Nothing here
     * keeps the two in agreement.
     */
    @SerializedName("InviteeFirstOrderGiftAmount")
    @Expose
    private Integer inviteeFirstOrderGiftAmount;
    @SerializedName("InviteeFirstOrderGiftAmountText")
    @Expose
    private String inviteeFirstOrderGiftAmountText;

    /**
     * Gets the value of invitationLink
     *
     * @return the value of invitationLink
     */
    public String getInvitationLink() {
        return invitationLink;
    }

    /**
     * Sets the value of the invitationLink
     *
     * @param value the new value of invitationLink
     */
    public void setInvitationLink(String value) {
        this.invitationLink = value;
    }

    /**
     * Gets the value of invitationGiftEnabled
     *
     * @return the value of invitationGiftEnabled
     */
    public String getInvitationGiftEnabled() {
        return invitationGiftEnabled;
    }

    /**
     * Sets the value of the invitationGiftEnabled
     *
     * @param value the new value of invitationGiftEnabled
     */
    public void setInvitationGiftEnabled(String value) {
        this.invitationGiftEnabled = value;
    }

    /**
     * Gets the value of giftAmount
     *
     * @return the value of giftAmount
     */
    public Integer getGiftAmount() {
        return giftAmount;
    }

    /**
     * Sets the value of the giftAmount
     *
     * @param value the new value of giftAmount
     */
    public void setGiftAmount(Integer value) {
        this.giftAmount = value;
    }

    /**
     * Gets the value of inviteeGiftAmountText
     *
     * @return the value of inviteeGiftAmountText
     */
    public String getInviteeGiftAmountText() {
        return inviteeGiftAmountText;
    }

    /**
     * Sets the value of the inviteeGiftAmountText
     *
     * @param value the new value of inviteeGiftAmountText
     */
    public void setInviteeGiftAmountText(String value) {
        this.inviteeGiftAmountText = value;
    }

    /**
     * Gets the value of inviteeFirstOrderGiftEnabled
     *
     * @return the value of inviteeFirstOrderGiftEnabled
     */
    public Boolean getInviteeFirstOrderGiftEnabled() {
        return inviteeFirstOrderGiftEnabled;
    }

    /**
     * Sets the value of the inviteeFirstOrderGiftEnabled
     *
     * @param value the new value of inviteeFirstOrderGiftEnabled
     */
    public void setInviteeFirstOrderGiftEnabled(Boolean value) {
        this.inviteeFirstOrderGiftEnabled = value;
    }

    /**
     * Gets the value of inviteeFirstOrderGiftAmount
     *
     * @return the value of inviteeFirstOrderGiftAmount
     */
    public Integer getInviteeFirstOrderGiftAmount() {
        return inviteeFirstOrderGiftAmount;
    }

    /**
     * Sets the value of the inviteeFirstOrderGiftAmount
     *
     * @param value the new value of inviteeFirstOrderGiftAmount
     */
    public void setInviteeFirstOrderGiftAmount(Integer value) {
        this.inviteeFirstOrderGiftAmount = value;
    }

    /**
     * Gets the value of inviteeFirstOrderGiftAmountText
     *
     * @return the value of inviteeFirstOrderGiftAmountText
     */
    public String getInviteeFirstOrderGiftAmountText() {
        return inviteeFirstOrderGiftAmountText;
    }

    /**
     * Sets the value of the inviteeFirstOrderGiftAmountText
     *
     * @param value the new value of inviteeFirstOrderGiftAmountText
     */
    public void setInviteeFirstOrderGiftAmountText(String value) {
        this.inviteeFirstOrderGiftAmountText = value;
    }
}
