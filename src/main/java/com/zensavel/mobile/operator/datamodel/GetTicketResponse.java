package com.zensavel.mobile.operator.datamodel;

import java.util.ArrayList;

/**
 * Reply to a ticket lookup by order id: one GetTicket per booked PNR. The list is null until set.
 */
public class GetTicketResponse {

    private String status;
    private ArrayList<GetTicket> ticketList;

    public String getStatus() {
        return status;
    }

    /**
     * Guard against null before looping: a reply without the list leaves it unset.
     */
    public ArrayList<GetTicket> getTicketList() {
        return ticketList;
    }
}
