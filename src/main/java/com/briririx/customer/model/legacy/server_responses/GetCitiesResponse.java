/*
 * Wraps a list of City entries, each pairing a Long id with a name, all exposed through getters
 * only.
 */
package com.briririx.customer.model.legacy.server_responses;

import java.util.ArrayList;

public class GetCitiesResponse
{
    private ArrayList<City> Cities;

    public GetCitiesResponse()
    {
    }

    /**
     * Gets the value of cities
     *
     * @return the value of cities
     */
    public ArrayList<City> getCities()
    {
        return Cities;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing GetCitiesResponse.
     */
    public class City
    {
        private Long CityId;
        private String CityName;

        public City()
        {
        }


        public Long getCityId()
        {
            return CityId;
        }

        public String getCityName()
        {
            return CityName;
        }
    }
}
