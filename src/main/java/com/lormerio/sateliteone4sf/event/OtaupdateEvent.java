/*
 * Event object carrying one update flag, false unless set.
 */
package com.lormerio.sateliteone4sf.event;

public class OtaupdateEvent {
    public boolean isUpdate = false;
}
