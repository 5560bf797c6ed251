/*
 * Order data from the login answer: the id, two pairs of credentials, a Firebase reference and the
 * group name, all read through getters. A missing key leaves id at 0 and the strings null.
 */
package com.pelbera.app_data;

/** A tour order with its login credentials. */
public class Order {
    private int id;
    private String username;
    private String password;
    private String photo_admin_username;
    private String photo_admin_password;
    private String firebase_reference_id;
    private String group_name;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoto_admin_username() {
        return photo_admin_username;
    }

    public String getPhoto_admin_password() {
        return photo_admin_password;
    }

    public String getFirebase_reference_id() {
        return firebase_reference_id;
    }

    public String getGroup_name() {
        return group_name;
    }
}
