/*
 * Holds one real-name verification record, each value kept as the string the reply sent, including
 * codes such as auth and sex. It is Serializable so it can travel as an Intent extra; every field
 * is a String, so it serializes without custom handling. No serialVersionUID is declared, so the
 * JVM derives one from the class shape, and adding, removing or renaming a field changes it.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

/**
 * Real-name verification record, copied key by key from the "data" object of the
 * verification replies and passed between screens as the "AuthStatus" extra.
 */
public class AuthenStatusBean implements Serializable {
    /**
     * All fields start as null and stay null until a setter fills them, so a key missing from the
     * reply reads back as null.
     */
    private String id;
    private String name;
    private String certificate_type;
    private String certificate;
    private String certificate_num;
    private String phone;
    private String carrental_num;
    private String address; // 省_市_区
    private String time;
    private String aud_time; // 认证日期
    private String auth_status;
    private String satus;
    /**
     * Compare as "0".equals(getAuth()): a null auth then does not count as "0", and no exception
     * is thrown.
     */
    private String auth; // 认证状态, "0" 未认证
    /**
     * Values other than "0" and "1", including null, are not given any meaning here.
     */
    private String sex; // "0" 男, "1" 女
    private String img;
    private String photo1;
    private String photo2;
    private String photo3;

    /**
     * Getters and setters only copy references; nothing checks format or emptiness.
     */
    public String getName() {
        return name;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getCertificate_num() {
        return certificate_num;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public String getAud_time() {
        return aud_time;
    }

    public String getAuth_status() {
        return auth_status;
    }

    public String getAuth() {
        return auth;
    }

    public String getImg() {
        return img;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCertificate_type(String certificate_type) {
        this.certificate_type = certificate_type;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setCertificate_num(String certificate_num) {
        this.certificate_num = certificate_num;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCarrental_num(String carrental_num) {
        this.carrental_num = carrental_num;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAud_time(String aud_time) {
        this.aud_time = aud_time;
    }

    public void setAuth_status(String auth_status) {
        this.auth_status = auth_status;
    }

    public void setSatus(String satus) {
        this.satus = satus;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    public void setPhoto3(String photo3) {
        this.photo3 = photo3;
    }
}
