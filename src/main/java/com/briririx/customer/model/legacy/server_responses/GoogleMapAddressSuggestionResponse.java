package com.briririx.customer.model.legacy.server_responses;

import java.util.ArrayList;

/**
 * The snake_case field names must match the Google Places autocomplete keys exactly as spelled.
 * Renaming any field breaks reading.
 */
public class GoogleMapAddressSuggestionResponse
{
    private ArrayList<Prediction> predictions;

    public GoogleMapAddressSuggestionResponse()
    {
    }

    /**
     * Gets the value of predictions
     *
     * @return the value of predictions
     */
    public ArrayList<Prediction> getPredictions()
    {
        return predictions;
    }

    public class Prediction
    {
        public Prediction()
        {
        }

        /**
         * This is null when a prediction lacks "structured_formatting". Check it before calling
         * getMain_text or getSecondary_text.
         */
        private Structured_formatting structured_formatting;

        /**
         * Gets the value of structured_formatting
         *
         * @return the value of structured_formatting
         */
        public Structured_formatting getStructured_formatting()
        {
            return structured_formatting;
        }

        public class Structured_formatting
        {
            private String main_text;
            private String secondary_text;

            public Structured_formatting()
            {
            }

            /**
             * Gets the value of main_text
             *
             * @return the value of main_text
             */
            public String getMain_text()
            {
                return main_text;
            }

            /**
             * Gets the value of secondary_text
             *
             * @return the value of secondary_text
             */
            public String getSecondary_text()
            {
                return secondary_text;
            }
        }
    }
}
