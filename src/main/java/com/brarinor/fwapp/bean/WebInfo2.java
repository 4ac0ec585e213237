/*
 * Flat holder for a sender's photo, id, department, name, phone, company, status and the related
 * house id and name.
 */
package com.brarinor.fwapp.bean;

public class WebInfo2 {
    public String userPhoto;
    public String sendUserId;
    public String departmentName;
    public String userName;
    public String phone;
    public String company;
    public String userStatus;
    public String houseId;
    public String houseName;
}
