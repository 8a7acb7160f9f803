package com.valrobex.lupingds.bean;

/**
 * One decoded thumbnail: its picture file (s) and its index (i).
 */
public class DecodeCallback {
    private String s;
    private int i;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }
}
