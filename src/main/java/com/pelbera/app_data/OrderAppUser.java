/*
 * The user from the login answer: names, type, admin flag and device fields, filled from JSON and
 * read through getters.
 */
package com.pelbera.app_data;

/** The traveller registered on an order by a login. */
public class OrderAppUser {
    private int id;
    private String first_name;
    private String last_name;
    private String user_type;
    private int is_admin;
    private String device_id;
    private String device_type;
    private String device_token;

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public int getIs_admin() {
        return is_admin;
    }

    /**
     * Only an is_admin of exactly 1 counts, so 0, 2 or a missing key (read as 0) give false.
     */
    public boolean isAdmin() {
        return is_admin == 1;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getDevice_token() {
        return device_token;
    }
}
