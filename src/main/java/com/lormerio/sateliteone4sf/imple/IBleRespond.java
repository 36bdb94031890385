package com.lormerio.sateliteone4sf.imple;

import com.lormerio.sateliteone4sf.entity.LNBFromMachineEntity;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;

import java.util.List;

/**
 * Replies of the finder, as ControlBleCommand.setBleRespondData parses and hands them on.
 */
public interface IBleRespond {
    /** A5F0: model reply. */
    void respondTest(String values);

    /** A5F1: chip id reply. */
    void respondChipId(String values);

    /** A reply too short to parse, or an A5F2/A5F3 error. */
    void respondError(String errorMsg);

    /** A5F2: reply to a single TP. */
    void respondTpOnlyOne(String values);

    /** A5F3 in More mode: CN, level, MER and BER. */
    void respondStatusEnterMore(long cn, long level, long mer, long ber);

    /** A5F3: level, strength and quality. */
    void respondStatus(int level, int strength, int quality);

    /** A5F4: reply to the four TPs of a slot. */
    void respondTpChange(String values);

    /** A5F5: More mode entered. */
    void respondEnterMore(boolean isSetMoreMode);

    /** A5F6: More mode left. */
    void respondExitMore(boolean isSetMoreMode);

    /** A5F7: factory reset reply. */
    void respondRecoveryDevice(String response);

    /** A5F8: buzzer set reply. */
    void respondBuzzer(String values);

    /** A5F9: buzzer status. */
    void respondBuzzerGetStatus(String values);

    /** A5C2: the LNBs of a slot (0-based). */
    void respondLNB260(int position, List<LNBFromMachineEntity> list);

    /** A5C3: the TPs of a slot (0-based). */
    void respondTP260(int position, List<TP260TransponderEntity> list);

    /** A5C1: reply to the LNBs of a slot. */
    void respondSendLNB(String values);

    /** A5C4/A5C5: the slot and TP the finder is set to. */
    void respondFindData270(int position, TP260TransponderEntity entity);

    /** Any reply with an unknown command code. */
    void respondNoRequest(String values);
}
