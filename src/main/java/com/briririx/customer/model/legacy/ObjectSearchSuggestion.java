package com.briririx.customer.model.legacy;

/**
 * Element type of SearchSuggestionResponse.products. Nothing in the app reads a suggestion's
 * fields, so none are declared; Gson skips the keys a suggestion carries.
 */
public class ObjectSearchSuggestion {
}
