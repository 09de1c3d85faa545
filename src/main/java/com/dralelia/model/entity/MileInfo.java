/*
 * Holds one meter snapshot as strings and saves it with Java serialization. writeToFile replaces a
 * single file in the app's files directory with this object. The static readObjectFromFile reads
 * that file back as a plain Object, which the caller must cast. Each write overwrites the last
 * one, so only the latest snapshot survives. Failures in both methods are printed and swallowed,
 * never thrown.
 */
package com.dralelia.model.entity;

import com.dralelia.android.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Meter details of the running trip. The last one written is kept in a file of the app, so the
 * meter screen can show it when no MileInfo is passed in.
 */
public class MileInfo implements Serializable {
    /**
     * One fixed file name means there is a single slot, and each writeToFile replaces the previous
     * snapshot.
     */
    private static final String FILE_NAME = "mileinfo";

    /**
     * Amounts, distance and time are kept as display strings, and nothing here parses or checks
     * them.
     */
    private String money;
    private String nMoney;
    private String tMoney;
    private String distance;
    private String time;
    private String start_price;
    private String rate;
    private String time_rate;
    private String long_fee;
    private String long_fee_rate;
    private String tipMoney;

    /**
     * Reads the MileInfo last written by writeToFile; null when there is none or it can't be read.
     */
    public static Object readObjectFromFile() {
        // Declared outside the try so that the finally block can close a stream that was opened,
        // even when readObject throws.
        ObjectInputStream in = null;
        try {
            File file = new File(MyApplication.getInstance().getFilesDir(), FILE_NAME);
            // A missing file means nothing was ever written, so the method returns null quietly,
            // without the stack trace the failure path prints.
            if (!file.exists()) {
                return null;
            }
            in = new ObjectInputStream(new FileInputStream(file));
            // No serialVersionUID is declared, so changing the fields changes the computed one; a
            // file written before such a change then fails here and ends as null.
            return in.readObject();
        } catch (Exception e) {
            // Any failure, an I/O error or an incompatible stored class alike, returns null, so
            // callers see it the same as no file.
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    // A close error is ignored because the result is already decided.
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Serializes this object over the same file. FileOutputStream truncates the file on open, so
     * an exception mid-write leaves partial data that readObjectFromFile then turns into null.
     */
    public void writeToFile() {
        ObjectOutputStream out = null;
        try {
            File file = new File(MyApplication.getInstance().getFilesDir(), FILE_NAME);
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closing flushes the object stream to the file; an error here is swallowed
                    // like the others.
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public String getMoney() {
        return money;
    }

    public String getnMoney() {
        return nMoney;
    }

    public String gettMoney() {
        return tMoney;
    }

    public String getDistance() {
        return distance;
    }

    public String getTime() {
        return time;
    }

    public String getStart_price() {
        return start_price;
    }

    public String getRate() {
        return rate;
    }

    public String getTime_rate() {
        return time_rate;
    }

    public String getLong_fee() {
        return long_fee;
    }

    public String getLong_fee_rate() {
        return long_fee_rate;
    }

    public String getTipMoney() {
        return tipMoney;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setnMoney(String nMoney) {
        this.nMoney = nMoney;
    }

    public void settMoney(String tMoney) {
        this.tMoney = tMoney;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setTime_rate(String time_rate) {
        this.time_rate = time_rate;
    }

    public void setLong_fee(String long_fee) {
        this.long_fee = long_fee;
    }

    public void setLong_fee_rate(String long_fee_rate) {
        this.long_fee_rate = long_fee_rate;
    }

    public void setTipMoney(String tipMoney) {
        this.tipMoney = tipMoney;
    }
}
