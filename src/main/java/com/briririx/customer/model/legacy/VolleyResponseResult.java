/*
 * Holds the outcome of a Volley request: a result code, an optional payload and message, and the
 * Volley error if the call failed, with has-methods that only test for null.
 */
package com.briririx.customer.model.legacy;

import com.android.volley.VolleyError;

public class VolleyResponseResult<T> {

    private int ResultCode;
    private T Data;
    private String Message;
    private VolleyError error;

    public boolean hasData() {
        return Data != null;
    }

    public boolean hasMessages() {
        // An empty message still counts as present, since only null is checked.
        return Message != null;
    }

    public boolean hasError() {
        return error != null;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }


    public VolleyError getError() {
        return error;
    }

    public void setError(VolleyError error) {
        this.error = error;
    }
}
