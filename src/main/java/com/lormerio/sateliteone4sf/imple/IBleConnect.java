package com.lormerio.sateliteone4sf.imple;

/**
 * Told by MainActivity when the link to the finder comes up or goes down.
 */
public interface IBleConnect {
    void IBleConnectCallback();

    void IBleDisConnectCallback();
}
