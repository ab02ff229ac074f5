package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * Reply to a booking request. On "Success" the order id (and the api that booked it) are what the
 * ticket is fetched by afterwards. It travels in a Bundle, so it is Serializable.
 */
public class ABPaymentResponse implements Serializable {

    private String status;
    private String message;
    private String order_id;
    private String api;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }
}
