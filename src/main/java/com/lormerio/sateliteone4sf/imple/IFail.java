package com.lormerio.sateliteone4sf.imple;

import java.util.List;

/**
 * Failure callbacks.
 */
public interface IFail {

    /**
     * Told which TP records of a command could not be built (1-based numbers; empty when all
     * could).
     */
    interface IBleDataFailCallback {
        void bleDataSetFail(int type, List<?> failData);

        void bleDataSetFail(int type);
    }
}
