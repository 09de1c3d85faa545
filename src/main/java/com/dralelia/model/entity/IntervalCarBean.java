/*
 * Holds the details of a timed car request and passes them between Android components as a
 * Parcelable. Setters fill the package-private string fields one by one. writeToParcel writes 18
 * strings in a fixed order, and CREATOR.createFromParcel reads them back in that same order into a
 * fresh instance. The parcel holds no field names, so the two methods must list the fields in
 * identical positions. Coordinates, times, amounts and flags are all kept as strings and passed
 * through unchanged.
 */
package com.dralelia.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 选择时间区间派车
 *
 */
public class IntervalCarBean implements Parcelable{

    
    String p_id;  //用户id
    // 用户令牌
    String token;
    // 用车类型
    String type;
    // 起始点纬度
    String fPLat;
    // 起始点经度
    String fPLon;
    // 起始点地址
    String start_addr;
    // 目的地地点名称
    String end_addr;
    // 备注  
    String saymore;
    // 选择的专车种类id
    String chartered_bus;
    //拼车号码
    String number;
    // 预约时间
    String yytime;
    // 预约拼车路线 id
    String circuit_id;
    // 预约拼车价格
    String amount;

    // 目的地点纬度
    String ePLat;
    // 目的地点经度
    String ePLon;
    // 是否即时用车
    String instant;
    // 他人乘车电话
    String othersPhone;

    /**
     * Has no comment of its own. In the parcel it sits between ePLon and instant, unlike its
     * declaration position here.
     */
    String sestart;

    /**
     * 0 means the parcel carries no file descriptors, which fits a bean made only of strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAmount() {
        return amount;
    }

    public String getChartered_bus() {
        return chartered_bus;
    }

    public String getCircuit_id() {
        return circuit_id;
    }

    public String getEnd_addr() {
        return end_addr;
    }

    public String getInstant() {
        return instant;
    }

    public String getNumber() {
        return number;
    }

    public String getOthersPhone() {
        return othersPhone;
    }

    public String getP_id() {
        return p_id;
    }

    public String getSaymore() {
        return saymore;
    }

    public String getSestart() {
        return sestart;
    }

    public String getStart_addr() {
        return start_addr;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getYytime() {
        return yytime;
    }

    public String getePLat() {
        return ePLat;
    }

    public String getePLon() {
        return ePLon;
    }

    public String getfPLat() {
        return fPLat;
    }

    public String getfPLon() {
        return fPLon;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Android finds the unparceling factory through a public static field named CREATOR, so the
     * name and modifiers must stay as they are.
     */
    public static final Creator<IntervalCarBean> CREATOR = new Creator<IntervalCarBean>() {
        @Override
        public IntervalCarBean createFromParcel(Parcel in) {
            // Built with the implicit no-argument constructor; the fields can be set directly
            // because they are package-private.
            IntervalCarBean bean = new IntervalCarBean();

            // Reads must follow writeToParcel exactly. Example: if writeToParcel wrote instant
            // before sestart while this method kept its order, an instant value of "1" would land
            // in sestart with no error raised.
            bean.p_id = in.readString();
            bean.token = in.readString();
            bean.type = in.readString();
            bean.fPLat = in.readString();
            bean.fPLon =in.readString();
            bean.start_addr = in.readString();
            bean.end_addr =in.readString();
            bean.saymore = in.readString();
            bean.chartered_bus = in.readString();
            bean.number = in.readString();
            bean.yytime = in.readString();
            bean.circuit_id =in.readString();
            bean.amount = in.readString();
            bean.ePLat = in.readString();
            bean.ePLon = in.readString();
            // sestart is read before instant and othersPhone, matching the write side rather than
            // the field declarations.
            bean.sestart = in.readString();
            bean.instant = in.readString();
            bean.othersPhone = in.readString();

            return bean;
        }

        @Override
        public IntervalCarBean[] newArray(int size) {
            // Used when an array of these beans is unparceled; the slots start out null.
            return new IntervalCarBean[size];
        }


    };

    public void setChartered_bus(String chartered_bus) {
        this.chartered_bus = chartered_bus;
    }

    public void setCircuit_id(String circuit_id) {
        this.circuit_id = circuit_id;
    }

    public void setEnd_addr(String end_addr) {
        this.end_addr = end_addr;
    }

    public void setInstant(String instant) {
        this.instant = instant;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOthersPhone(String othersPhone) {
        this.othersPhone = othersPhone;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public void setSaymore(String saymore) {
        this.saymore = saymore;
    }

    public void setSestart(String sestart) {
        this.sestart = sestart;
    }

    public void setStart_addr(String start_addr) {
        this.start_addr = start_addr;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setYytime(String yytime) {
        this.yytime = yytime;
    }

    public void setePLat(String ePLat) {
        this.ePLat = ePLat;
    }

    public void setePLon(String ePLon) {
        this.ePLon = ePLon;
    }

    public void setfPLat(String fPLat) {
        this.fPLat = fPLat;
    }

    public void setfPLon(String fPLon) {
        this.fPLon = fPLon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 18 writes in total. A new field needs a write here and a read in createFromParcel at the
        // same position.
        dest.writeString(p_id);
        dest.writeString(token);
        dest.writeString(type);
        dest.writeString(fPLat);
        dest.writeString(fPLon);
        dest.writeString(start_addr);
        dest.writeString(end_addr);
        dest.writeString(saymore);
        dest.writeString(chartered_bus);
        dest.writeString(number);
        dest.writeString(yytime);
        dest.writeString(circuit_id);
        dest.writeString(amount);
        dest.writeString(ePLat);
        dest.writeString(ePLon);
        dest.writeString(sestart);
        dest.writeString(instant);
        dest.writeString(othersPhone);
    }
}
