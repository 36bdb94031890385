/*
 * Extends the stored transponder record with LNB, position, 22K, IF and a satellite box id, and
 * lets it match a satellite record by that id. All fields are set through plain setters with no
 * checks.
 */
package com.lormerio.sateliteone4sf.entity;

public class TP260TransponderEntity extends DbTransponderEntity {



    private int position;
    /**
     * Starts as the string "0" rather than null, so it stays non-null unless setLnb is given null.
     */
    private String lnb = "0";
    private int twentytwoK;
    private int IF;
    private int satBoxDbId;

    @Override
    public boolean equals(Object obj) {

        // A DbSatEntity counts as equal when its dbId equals satBoxDbId; any other object, or an
        // id that does not match, goes to the inherited equals.
        if (obj != null&&obj instanceof DbSatEntity){
            DbSatEntity entity = ((DbSatEntity) obj);
            if (this.getBoxSatDbId()  == entity.getDbId()){
                return  true;
            }
        }



        return super.equals(obj);

    }

    public int getBoxSatDbId() {
        return satBoxDbId;
    }

    public void setBoxSatDbId(int satBoxDbId) {
        this.satBoxDbId = satBoxDbId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLnb() {
        return lnb;
    }

    public void setLnb(String lnb) {
        this.lnb = lnb;
    }

    public int getTwentytwoK() {
        return twentytwoK;
    }

    public void setTwentytwoK(int twentytwoK) {
        this.twentytwoK = twentytwoK;
    }

    public int getIF() {
        return IF;
    }

    public void setIF(int IF) {
        this.IF = IF;
    }

    @Override
    public String toString() {
        return " Fre = " + getFrequency() + " Sym = " + getSymbol() + " Plo = " + getPolarization() + " LNB = " + getLnb() + " Position = " + getPosition() +" IF = " + IF+" satBoxDbId = "+satBoxDbId;
    }
}
