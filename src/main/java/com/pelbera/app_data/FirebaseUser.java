/*
 * A plain bean for a traveller's record, with a getter and a setter per field and the implicit
 * no-argument constructor, which Firestore's object mapping needs to rebuild it. Property names
 * come from the getters, so getIsAdmin maps to isAdmin, and renaming a getter renames the stored
 * field. Coordinates are kept as strings. The admin flag and the seen count are ints, so they are
 * stored as numbers, not booleans.
 */
package com.pelbera.app_data;

/** A traveller's Firestore record (orders/{orderId}/users/{userId}); stored by its bean properties. */
public class FirebaseUser {
    private String deviceId;
    private String deviceType;
    private String deviceToken;
    private String firstName;
    private String lastName;
    /**
     * Kept as text, so readers must parse it and the writer decides its number formatting.
     */
    private String latitude;
    private String longitude;
    private String orderId;
    private String userId;
    /**
     * Stored as a number. OrderAppUser treats only the value 1 as admin.
     */
    private int isAdmin;
    private String status;
    private int seen;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSeen() {
        return seen;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }
}
