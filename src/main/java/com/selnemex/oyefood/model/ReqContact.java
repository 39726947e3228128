/*
 * Holds a contact request as four strings. Only contact and req_status have getters, so name and
 * email can be read only from within this package.
 */
package com.selnemex.oyefood.model;

public class ReqContact {
    String name, email, contact, req_status;

    public ReqContact(String name, String email, String contact, String req_status) {
        this.name = name;
        this.email = email;
        this.contact = contact;
        this.req_status = req_status;
    }

    public String getContact() {
        return contact;
    }

    public String getReq_status() {
        return req_status;
    }
}
