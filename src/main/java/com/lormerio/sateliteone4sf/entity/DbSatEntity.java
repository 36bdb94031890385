/*
 * Plain holder for one satellite row: the database reader fills it through the setters, and only
 * the id, name, low and high LOF and orbital position can be read back. No setter checks or
 * converts its value, so each field holds exactly what the row held.
 */
package com.lormerio.sateliteone4sf.entity;

import java.util.List;

/**
 * One row of sat_para_table: a satellite with its LNB and DiSEqC settings. The transponders read
 * for it are cached in {@link #transponder}.
 */
public class DbSatEntity {
    /**
     * Transponders loaded by MyDatabasesHelper.getTsListBySateNode, null until loaded.
     */
    public List<DbTransponderEntity> transponder;

    /**
     * The row's db_id; MyDatabasesHelper hands it over through setDbId.
     */
    private int dbId;
    private int flags;
    private int positionNumber;
    private String name;
    /**
     * The only boolean field; every other setting keeps the row's integer value unconverted.
     */
    private boolean selectedFlag;
    private int lnbNo;
    private int loLOF;
    private int hiLOF;
    private int lnbType;
    private int lofThreshold;
    private int lnbPwrOnOff;
    private int twentyTwoKOnOff;
    private int toneburstType;
    private int swtPort;
    private int lnbConfig10;
    private int lnbConfig11;
    private int motMode;
    private int motoNo;
    private int fastDiseqc;
    private int diseqcRepeat;
    private int diseqcSequence;
    /**
     * Kept as plain double degrees, unlike satLongitude; there is no getter for it or latitude.
     */
    private double longitude;
    private double latitude;
    /**
     * Integer tenths of a degree, east positive, as its getter states: 192 is 19.2E and -50 is
     * 5.0W.
     */
    private int satLongitude;
    /**
     * Separate from positionNumber; both are only set here and neither is read back by this class.
     */
    private int position;

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getDbId() {
        return dbId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setPositionNumber(int positionNumber) {
        this.positionNumber = positionNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public void setLnbNo(int lnbNo) {
        this.lnbNo = lnbNo;
    }

    /**
     * Returned exactly as stored, in the row's unit; nothing here converts between the low and
     * high values or checks their order.
     */
    public int getLoLOF() {
        return loLOF;
    }

    public void setLoLOF(int loLOF) {
        this.loLOF = loLOF;
    }

    public int getHiLOF() {
        return hiLOF;
    }

    public void setHiLOF(int hiLOF) {
        this.hiLOF = hiLOF;
    }

    public void setLNBType(int lnbType) {
        this.lnbType = lnbType;
    }

    public void setLofThreshold(int lofThreshold) {
        this.lofThreshold = lofThreshold;
    }

    public void setLNBPwrOnOff(int lnbPwrOnOff) {
        this.lnbPwrOnOff = lnbPwrOnOff;
    }

    public void set22KOnOff(int twentyTwoKOnOff) {
        this.twentyTwoKOnOff = twentyTwoKOnOff;
    }

    public void setToneburstType(int toneburstType) {
        this.toneburstType = toneburstType;
    }

    public void setSwtPort(int swtPort) {
        this.swtPort = swtPort;
    }

    public void setLnbConfig10(int lnbConfig10) {
        this.lnbConfig10 = lnbConfig10;
    }

    public void setLnbConfig11(int lnbConfig11) {
        this.lnbConfig11 = lnbConfig11;
    }

    public void setMotMode(int motMode) {
        this.motMode = motMode;
    }

    public void setMotoNo(int motoNo) {
        this.motoNo = motoNo;
    }

    public void setFastDiseqc(int fastDiseqc) {
        this.fastDiseqc = fastDiseqc;
    }

    public void setDiseqcRepeat(int diseqcRepeat) {
        this.diseqcRepeat = diseqcRepeat;
    }

    public void setDiseqcSequence(int diseqcSequence) {
        this.diseqcSequence = diseqcSequence;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Orbital position in tenths of a degree, east positive (130 = 13.0E).
     */
    public int getSatLongitude() {
        return satLongitude;
    }

    public void setSatLongitude(int satLongitude) {
        this.satLongitude = satLongitude;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
