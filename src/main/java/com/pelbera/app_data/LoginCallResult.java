package com.pelbera.app_data;

/** A successful login: the order, the app user, the agency and the screen to show. */
public class LoginCallResult extends CallResult {
    private String brand;
    private String show_screen;
    private Order order;
    private OrderAppUser orderAppUser;
    private Agency agency;

    public String getBrand() {
        return brand;
    }

    public String getShow_screen() {
        return show_screen;
    }

    public void setShow_screen(String show_screen) {
        this.show_screen = show_screen;
    }

    public Order getOrder() {
        return order;
    }

    public OrderAppUser getOrderAppUser() {
        return orderAppUser;
    }

    public Agency getAgency() {
        return agency;
    }
}
