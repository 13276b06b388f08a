package com.briririx.customer.model.legacy.server_responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Four fixed banner slots, each an image paired with a target. There is no list here, so adding a
 * fifth slot means adding fields and accessors.
 */
public class BannerResponse
{
    @Expose
    @SerializedName("FirstUrlImage")
    private String image1;

    /**
     * This is paired with image1 only by its slot number. Nothing checks that both keys arrive, so
     * either can be null on its own.
     */
    @Expose
    @SerializedName("FirstUrlTarget")
    private String target1;

    @Expose
    @SerializedName("SecondUrlImage")
    private String image2;

    @Expose
    @SerializedName("SecondUrlTarget")
    private String target2;

    @Expose
    @SerializedName("ThirdUrlImage")
    private String image3;

    @Expose
    @SerializedName("ThirdUrlTarget")
    private String target3;

    @Expose
    @SerializedName("FourthUrlImage")
    private String image4;

    @Expose
    @SerializedName("FourthUrlTarget")
    private String target4;

    /**
     * Gets the value of image1
     *
     * @return the value of image1
     */
    public String getImage1()
    {
        return image1;
    }

    /**
     * Sets the value of image1
     *
     * @param image1 the new value of image1
     */
    public void setImage1(String image1)
    {
        this.image1 = image1;
    }

    /**
     * Gets the value of target1
     *
     * @return the value of target1
     */
    public String getTarget1()
    {
        return target1;
    }

    /**
     * Sets the value of target1
     *
     * @param target1 the new value of target1
     */
    public void setTarget1(String target1)
    {
        this.target1 = target1;
    }

    /**
     * Gets the value of image2
     *
     * @return the value of image2
     */
    public String getImage2()
    {
        return image2;
    }

    /**
     * Sets the value of image2
     *
     * @param image2 the new value of image2
     */
    public void setImage2(String image2)
    {
        this.image2 = image2;
    }

    /**
     * Gets the value of target2
     *
     * @return the value of target2
     */
    public String getTarget2()
    {
        return target2;
    }

    /**
     * Sets the value of target2
     *
     * @param target2 the new value of target2
     */
    public void setTarget2(String target2)
    {
        this.target2 = target2;
    }

    /**
     * Gets the value of image3
     *
     * @return the value of image3
     */
    public String getImage3()
    {
        return image3;
    }

    /**
     * Sets the value of image3
     *
     * @param image3 the new value of image3
     */
    public void setImage3(String image3)
    {
        this.image3 = image3;
    }

    /**
     * Gets the value of target3
     *
     * @return the value of target3
     */
    public String getTarget3()
    {
        return target3;
    }

    /**
     * Sets the value of target3
     *
     * @param target3 the new value of target3
     */
    public void setTarget3(String target3)
    {
        this.target3 = target3;
    }

    /**
     * Gets the value of image4
     *
     * @return the value of image4
     */
    public String getImage4()
    {
        return image4;
    }

    /**
     * Sets the value of image4
     *
     * @param image4 the new value of image4
     */
    public void setImage4(String image4)
    {
        this.image4 = image4;
    }

    /**
     * Gets the value of target4
     *
     * @return the value of target4
     */
    public String getTarget4()
    {
        return target4;
    }

    /**
     * Sets the value of target4
     *
     * @param target4 the new value of target4
     */
    public void setTarget4(String target4)
    {
        this.target4 = target4;
    }
}
