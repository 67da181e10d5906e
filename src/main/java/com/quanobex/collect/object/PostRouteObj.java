/*
 * Route record passed between the form, the list and the requests. All six fields are unchecked
 * strings, and the class is Serializable so that a route can travel in an intent extra, which is
 * how the edit form receives it.
 */
package com.quanobex.collect.object;

import java.io.Serializable;

public class PostRouteObj implements Serializable {
    /**
     * Filled in when a reply is parsed; a route that the form builds for adding has none.
     */
    private String id;
    private String userId;
    private String startLocation;
    private String endLocation;
    private String startDate;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
