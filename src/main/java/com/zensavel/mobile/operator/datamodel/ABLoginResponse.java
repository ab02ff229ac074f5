package com.zensavel.mobile.operator.datamodel;

/**
 * Plain status reply, shared by resend ticket and feedback: status "Success" or another word, and
 * a message for the user.
 */
public class ABLoginResponse {

    private String status;
    private String message;

    /**
     * Either field stays null when the reply leaves it out.
     */
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
