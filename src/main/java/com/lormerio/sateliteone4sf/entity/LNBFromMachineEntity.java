/*
 * Plain mutable holder for one LNB entry: an LNB string, an integer position and a satellite
 * database id, each with a getter and setter and no validation.
 */
package com.lormerio.sateliteone4sf.entity;

public class LNBFromMachineEntity {
    private String lnb;
    private int position;
    private int satDbId;

    public String getLnb() {
        return lnb;
    }

    public int getSatDbId() {
        return satDbId;
    }

    public void setSatDbId(int satDbId) {
        this.satDbId = satDbId;
    }

    public void setLnb(String lnb) {
        this.lnb = lnb;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String toString() {
        // Joins all three fields into one readable line.
        return " lnb = " + lnb + " position = " + position+" satDbId = "+satDbId;
    }
}
