/*
 * Holds one family member entry as four strings: name, mobile, email and relation. Each is set
 * once by the constructor and returned as is by its getter.
 */
package com.selnemex.oyefood.model;

public class ClubFamily {
    String name, mobile, email, relation;

    public ClubFamily(String name, String mobile, String email, String relation) {
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.relation = relation;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getRelation() {
        return relation;
    }
}
