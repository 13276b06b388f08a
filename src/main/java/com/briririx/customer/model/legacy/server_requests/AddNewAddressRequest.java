/*
 * Collects a new delivery address for one user (street text, phone, coordinates, city and unit
 * details) through setters only. No getter reads the values back, so they leave the object only
 * through code that reads the fields directly.
 */
package com.briririx.customer.model.legacy.server_requests;

public class AddNewAddressRequest {
    private Long UserId;
    private String Address;
    private String PhoneNumber;
    /**
     * Latitude and Longitude are boxed Doubles, so either stays null until its setter is called.
     */
    private Double Latitude;
    private Double Longitude;
    private Long CityId;
    private String AptNumber;
    private String Floor;
    private String DoorNumber;
    private String Description;

    public void setAddress(String address) {
        Address = address;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setLatitude(Double latitude) {
        Latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        Longitude = longitude;
    }

    public void setCityId(Long cityId) {
        CityId = cityId;
    }

    public void setUserId(Long userId) {
        this.UserId = userId;
    }

    public void setAptNumber(String aptNumber) {
        this.AptNumber = aptNumber;
    }

    public void setFloor(String floor) {
        this.Floor = floor;
    }

    public void setDoorNumber(String doorNumber) {
        this.DoorNumber = doorNumber;
    }

    public void setDescription(String description) {
        this.Description = description;
    }
}
