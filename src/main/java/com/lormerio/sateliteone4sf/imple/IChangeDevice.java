package com.lormerio.sateliteone4sf.imple;

/**
 * Lets the settings page drop the link before another finder is chosen.
 */
public interface IChangeDevice {
    void changeDevice();
}
