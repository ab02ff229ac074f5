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

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<GetTicket> getTicketList() {
        return ticketList;
    }

    public void setTicketList(ArrayList<GetTicket> ticketList) {
        this.ticketList = ticketList;
    }
}
