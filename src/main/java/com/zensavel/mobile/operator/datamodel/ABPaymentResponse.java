package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;

/**
 * Reply to a booking request. On "Success" the order id (and the api that booked it) are what the
 * ticket is fetched by afterwards. It travels in a Bundle, so it is Serializable.
 */
public class ABPaymentResponse implements Serializable {

    /**
     * Compared as text with "Success"; any other value means the booking did not go through.
     */
    private String status;
    private String message;
    /**
     * Read only after a "Success" status; with api it identifies the ticket to fetch.
     */
    private String order_id;
    private String api;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getApi() {
        return api;
    }
}
