/*
 * Holds the result of a ticket cancellation as a mutable bean: one ticket-details object, a list
 * of per-passenger details, one cancellation object and three strings. Values go in through the
 * full constructor or the setters and come back out through the getters. The class computes and
 * checks nothing, so any field may be null.
 */
package com.zensavel.mobile.operator.datamodel;

import java.io.Serializable;
import java.util.List;

public class CancelTicketResponse implements Serializable {
    private ABCancelTicketDetails ticketdetails;
    private List<ABCancelPassengerDetails>  passengerdetails;
    /**
     * The field name starts with a capital letter, so the constructor and setCancellationdetails
     * can assign it without this.: their parameter cancellationdetails is a different identifier
     * in case-sensitive Java.
     */
    private ABCancellation Cancellationdetails;
    private String status;
    private String message;
    private String addon;

    public CancelTicketResponse() {
    }

    public CancelTicketResponse(ABCancelTicketDetails ticketdetails, List<ABCancelPassengerDetails> passengerdetails, ABCancellation cancellationdetails, String status, String message, String addon) {
        this.ticketdetails = ticketdetails;
        // The list reference is stored as given, so later changes the caller makes to that same
        // list show through getPassengerdetails.
        this.passengerdetails = passengerdetails;
        Cancellationdetails = cancellationdetails;
        this.status = status;
        this.message = message;
        this.addon = addon;
    }

    public String getAddon() {
        return addon;
    }

    public void setAddon(String addon) {
        this.addon = addon;
    }

    public ABCancelTicketDetails getTicketdetails() {
        return ticketdetails;
    }

    public void setTicketdetails(

            ABCancelTicketDetails ticketdetails) {
        this.ticketdetails = ticketdetails;
    }

    public List<ABCancelPassengerDetails> getPassengerdetails() {
        return passengerdetails;
    }

    public void setPassengerdetails(List<ABCancelPassengerDetails> passengerdetails) {
        this.passengerdetails = passengerdetails;
    }

    public ABCancellation getCancellationdetails() {
        return Cancellationdetails;
    }

    public void setCancellationdetails(ABCancellation cancellationdetails) {
        Cancellationdetails = cancellationdetails;
    }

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
}
