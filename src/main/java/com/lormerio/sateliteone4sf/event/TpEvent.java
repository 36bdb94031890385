/*
 * Event object carrying one position value, zero unless set.
 */
package com.lormerio.sateliteone4sf.event;

public class TpEvent {

    public int position = 0;
}
