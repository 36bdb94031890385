package com.lormerio.sateliteone4sf.entity;

/**
 * One row of ts_table: a transponder of a satellite. Frequency is kept in kHz and the symbol rate
 * in symbols per second, as the database stores them.
 */
public class DbTransponderEntity {
    private int satParaId;
    private int dbId;
    private int tsId;
    private int networkId;
    private int satId;
    private int frequency;
    private int polarization;
    private int symbol;

    /**
     * db_sat_para_id of the row: the satellite it belongs to.
     */
    public void setSatParaId(int satParaId) {
        this.satParaId = satParaId;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setTsId(int tsId) {
        this.tsId = tsId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setSatId(int satId) {
        this.satId = satId;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getPolarization() {
        return polarization;
    }

    public void setPolarization(int polarization) {
        this.polarization = polarization;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }
}
