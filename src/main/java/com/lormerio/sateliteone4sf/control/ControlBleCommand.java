/*
 * Builds hex command strings for a Bluetooth device and decodes its hex replies, with both
 * directions keyed by a four-character "A5xx" code. setBleRespondData turns incoming bytes into
 * hex, picks a branch by the leading code and hands the raw or parsed data to the registered
 * IBleRespond; the parse helpers turn A5C1–A5C5 payloads into entities. The single shared instance
 * keeps the listener, the fail callback and mListTPErrorData. requestTpOnlyOne and requestChangeTp
 * clear and refill that list and pass it to the fail callback, so setIFailBleDataCallback must be
 * called before either, and replies arriving before setIBleRespondCallback are dropped.
 */
package com.lormerio.sateliteone4sf.control;

import android.text.TextUtils;

import com.lormerio.sateliteone4sf.bluetooth.util.DataSwitchUtils;
import com.lormerio.sateliteone4sf.entity.DbSatEntity;
import com.lormerio.sateliteone4sf.entity.DbTransponderEntity;
import com.lormerio.sateliteone4sf.entity.LNBFromMachineEntity;
import com.lormerio.sateliteone4sf.entity.TP260TransponderEntity;
import com.lormerio.sateliteone4sf.imple.IBleRespond;
import com.lormerio.sateliteone4sf.imple.IFail;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.Utils;
import com.lormerio.sateliteone4sf.util.UtilsDTV;
import com.lormerio.sateliteone4sf.util.UtilsParseMachine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 描述：蓝牙协议管理类
*/
public class ControlBleCommand {
    private static ControlBleCommand mControlBleCommand;
    /**
     * Eight zero characters that getOneTpData returns when a field cannot be encoded;
     * checkCommandFail treats any string containing it as a failed record.
     */
    public static String BLE_COMMAND_ERROR = "00000000";
    private IBleRespond mIBleRespond;
    /**
     * 1-based positions of the transponder records that failed to encode in the latest
     * requestTpOnlyOne or requestChangeTp call; cleared at the start of each.
     */
    private ArrayList<Integer> mListTPErrorData;
    private IFail.IBleDataFailCallback mIBleDataFailCallback;
    private ControlBleCommand() {
        mListTPErrorData = new ArrayList<>();
    }

    /**
     * Creates the instance on first use; synchronizing the whole method means threads calling it
     * together for the first time still get one object.
     */
    public static synchronized ControlBleCommand getInstance() {
        if (mControlBleCommand == null) {
            if (mControlBleCommand == null) {
                mControlBleCommand = new ControlBleCommand();
            }
        }
        return mControlBleCommand;
    }

    /**
     * 设置ControlBleCommand的监听接口，蓝牙消息的回调接口
     *
     * @param ibleRespond
     */
    public void setIBleRespondCallback(IBleRespond ibleRespond) {
        this.mIBleRespond = ibleRespond;
    }

    public void setIFailBleDataCallback(IFail.IBleDataFailCallback IBleDataFailCallback) {
        this.mIBleDataFailCallback = IBleDataFailCallback;
    }

    /**
     * 处理蓝牙返回信息的方法，根据具体情况进行协议上的分析，并调用到相应的监听接口函数进行回调
     *
     * @param datas
     */
    public void setBleRespondData(byte[] datas) {
        String respondData = DataSwitchUtils.bytesToHexString(datas);
        DLog.d("------------------respondData to Str = " + respondData);
        // The reply has already been logged, but with no listener it goes nowhere.
        if (Utils.isNull(mIBleRespond)) {
            return;
        }

        if (TextUtils.isEmpty(respondData)) {
            return;
        }

        // A reply of four characters or fewer has no payload, so it goes to respondError; exactly
        // "A5F3", for example, lands here and not in the A5F3 branch.
        if (respondData.length() > 4) {
            String type_command = respondData.substring(0, 4);
            if ("A5F0".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondTest(respondData);
                /***********************A5F0*********************************/
            } else if ("A5F1".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondChipId(respondData);
                /************************A5F1********************************/
            } else if ("A5F2".equalsIgnoreCase(type_command)) {
                // The last byte is a status; B1 and BF are reported as errors with an "A5F2::"
                // prefix, and any other value counts as success.
                String onlyOneTpStatus = respondData.substring(respondData.length() - 2, respondData.length());
                if ("B1".equalsIgnoreCase(onlyOneTpStatus)) {
                    mIBleRespond.respondError("A5F2::" + respondData);
                    return;
                } else if ("BF".equalsIgnoreCase(onlyOneTpStatus)) {
                    mIBleRespond.respondError("A5F2::" + respondData);
                    return;
                } else {
                    mIBleRespond.respondTpOnlyOne(respondData);
                }

                /************************A5F2********************************/
            } else if ("A5F3".equalsIgnoreCase(type_command)) {
                // Below 10 characters the three status bytes at characters 4–9 cannot be read.
                if (respondData.length() < 10) {
                    mIBleRespond.respondError("A5F3");
                    return;
                }
                // The last 24 characters hold two 16-bit values and two 32-bit counts, read from
                // the end backward. For a 34-character reply they sit at 10–14, 14–18, 18–26 and
                // 26–34. This callback fires before respondStatus.
                if (respondData.length() > 24) {
                    long oneMoreTime, onceMoreTime, specialCounts, realCounts;
                    oneMoreTime = Long.parseLong(respondData.substring(respondData.length() - 24, respondData.length() - 20), 16);
                    onceMoreTime = Long.parseLong(respondData.substring(respondData.length() - 20, respondData.length() - 16), 16);
                    specialCounts = Long.parseLong(respondData.substring(respondData.length() - 16, respondData.length() - 8), 16);
                    realCounts = Long.parseLong(respondData.substring(respondData.length() - 8, respondData.length()), 16);
                    mIBleRespond.respondStatusEnterMore(oneMoreTime, onceMoreTime, specialCounts, realCounts);
                }
                int upc_bpi, upc_mute, upc_trans;
                upc_bpi = Integer.parseInt(respondData.substring(4, 6), 16);
                upc_mute = Integer.parseInt(respondData.substring(6, 8), 16);
                upc_trans = Integer.parseInt(respondData.substring(8, 10), 16);
                mIBleRespond.respondStatus(upc_bpi, upc_mute, upc_trans);
                /************************A5F3********************************/
            } else if ("A5F4".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondTpChange(respondData);
                /***********************A5F4*********************************/
            } else if ("A5F5".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondEnterMore(true);
                /***********************A5F5*********************************/
            } else if ("A5F6".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondExitMore(true);
                /***********************A5F6*********************************/
            } else if ("A5F7".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondRecoveryDevice(respondData);
                /***********************A5F7*********************************/
            } else if ("A5F8".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondBuzzer(respondData);
                /***********************A5F8*********************************/
            } else if ("A5F9".equalsIgnoreCase(type_command)) {
                mIBleRespond.respondBuzzerGetStatus(respondData);
                /***********************A5F9*********************************/
            } else if ("A5C2".equalsIgnoreCase(type_command)) {
                // The machine's satellite index is converted to 0-based here and for A5C3, but it
                // is passed as received for A5C4/A5C5 below.
                int satIndex = UtilsParseMachine.getSatIndexDataFromMachine(respondData);
                // The list is null for replies under 24 characters and is passed on as is.
                List<LNBFromMachineEntity> lnbs = parseLNBList260DataFromMachine(respondData);
                mIBleRespond.respondLNB260(satIndex - 1, lnbs);
                /***********************A5C2*********************************/
            } else if ("A5C3".equalsIgnoreCase(type_command)) {
                int satIndex = UtilsParseMachine.getSatIndexDataFromMachine(respondData);
                // Null when the reply is shorter than 40 characters.
                List<TP260TransponderEntity> dataFromMachine = parseTPList260DataFromMachine(respondData);
                mIBleRespond.respondTP260(satIndex - 1, dataFromMachine);
                /***********************A5C3*********************************/
            } else if ("A5C1".equalsIgnoreCase(type_command)) {//发送Lnb数据的返回
                mIBleRespond.respondSendLNB(respondData);
                /***********************A5C1*********************************/
            } else if ("A5C4".equalsIgnoreCase(type_command)//自动搜索返回数据
                    ||"A5C5".equalsIgnoreCase(type_command)//自动搜索返回数据
                    ) {
                int satIndex = UtilsParseMachine.getSatIndexDataFromMachine(respondData);
                mIBleRespond.respondFindData270(satIndex, parseFindData270FromMachine(respondData));
                /***********************A5C4/A5C5*********************************/
            } else {
                // Any code not matched above is forwarded raw.
                mIBleRespond.respondNoRequest(respondData);
            }
        } else {
            mIBleRespond.respondError(respondData);
        }
    }

    /**
     * Reads one search result: characters 6–10 are the satellite database id, 10–14 the LNB value
     * stored as decimal text, and 14–22 one 8-character transponder record decoded by
     * UtilsParseMachine. Returns null for empty input; a non-empty string shorter than 22
     * characters throws.
     */
    public TP260TransponderEntity parseFindData270FromMachine(String sourceData) {
        TP260TransponderEntity data = null;
        if (!TextUtils.isEmpty(sourceData)) {
            data = new TP260TransponderEntity();

            int sat_db_id = DataSwitchUtils.sixteenToTen(sourceData.substring(6, 10));

            String lnb = String.valueOf(DataSwitchUtils.sixteenToTen(sourceData.substring(10, 14)));
            data.setBoxSatDbId(sat_db_id);
            data.setLnb(lnb);
            String dataString = sourceData.substring(14, 22);
            UtilsParseMachine.parseTPDataFromMachine(data, dataString);
        }
        return data;
    }


    /**
     * Needs at least 40 characters. The byte at 4–6 is a 1-based position made 0-based and shared
     * by all four entries, then four 8-character records follow at 6–14, 14–22, 22–30 and 30–38;
     * for i = 3, start = 30 and end = 38. Characters past 38 are not read.
     */
    public List<TP260TransponderEntity> parseTPList260DataFromMachine(String sourceData) {
        List<TP260TransponderEntity> data = null;
        if (!TextUtils.isEmpty(sourceData) && sourceData.length() >= 40) {

            data = new ArrayList<>();

            int position = DataSwitchUtils.sixteenToTen(sourceData.substring(4, 6)) - 1;

            for (int i = 0; i < 4; i++) {
                int start = 6 + i * 8;
                int end = 6 + (i + 1) * 8;
                String dataString = sourceData.substring(start, end);
                TP260TransponderEntity entity = new TP260TransponderEntity();
                entity.setPosition(position);
                UtilsParseMachine.parseTPDataFromMachine(entity, dataString);
                data.add(entity);
            }
        }
        return data;
    }

    /**
     * Returns null under 24 characters, and an empty list for any other command code. Four
     * 4-character LNB fields sit at 6–10 through 18–22. Every entry gets the same satellite id,
     * taken from the four characters before the final two; for a 26-character reply those are
     * 20–24.
     */
    public List<LNBFromMachineEntity> parseLNBList260DataFromMachine(String sourceData) {
        List<LNBFromMachineEntity> datas = null;
        if (!TextUtils.isEmpty(sourceData) && sourceData.length() >= 24) {
            datas = new ArrayList<>();
            String type_command = sourceData.substring(0, 4);
            if ("A5C2".equalsIgnoreCase(type_command) || "A5C1".equalsIgnoreCase(type_command)) {
                int position = DataSwitchUtils.sixteenToTen(sourceData.substring(4, 6)) - 1;
                for (int i = 0; i < 4; i++) {
                    int start = 6 + i * 4;
                    int end = 6 + (i + 1) * 4;
                    int value = DataSwitchUtils.sixteenToTen(sourceData.substring(start, end));
                    LNBFromMachineEntity data = new LNBFromMachineEntity();
                    data.setLnb(String.valueOf(value));
                    data.setPosition(position);
                    String satDbIdHex = sourceData.substring(sourceData.length() - 2 - 4, sourceData.length() - 2);
                    DLog.e("---------------sat_db_id_str0 = " + satDbIdHex);
                    int satDbId = DataSwitchUtils.sixteenToTen(satDbIdHex);
                    DLog.e("---------------sat_db_id_str1 = " + satDbId);
                    data.setSatDbId(satDbId);
                    datas.add(data);
                }
            }

        }
        return datas;
    }

    /**
     * Builds "A5F2" plus one encoded record. A failed record is still appended, so the command
     * then carries the error string, and position 1 is logged as failed. The fail callback is
     * called every time, even with an empty list.
     */
    public String requestTpOnlyOne(DbTransponderEntity entity, DbSatEntity satEntity) {
        mListTPErrorData.clear();
        StringBuffer data = new StringBuffer();
        data.append("A5F2");
        String oneTpData = getOneTpData(entity, satEntity);

        if (checkCommandFail(oneTpData)) {
            mListTPErrorData.add(0 + 1);
        }
        data.append(oneTpData);


        mIBleDataFailCallback.bleDataSetFail(0, mListTPErrorData);
        return data.toString();
    }

    /**
     * Keys the list by 0-based position and passes a null satellite, so each TP260 entry supplies
     * its own LNB frequency.
     */
    public String requestChangeTp(String satId, List<TP260TransponderEntity> datas) {
        Map<Integer, DbTransponderEntity> datas_map = new HashMap<>();
        for (int i = 0, len = datas.size(); i < len; i++) {
            datas_map.put(i, datas.get(i));
        }
        return requestChangeTp(satId, datas_map, null);
    }

    /**
     * Number of 8-character transponder slots an A5F4 command is padded up to.
     */
    private static int TP_CHANGE_COUNT = 4;

    /**
     * Builds "A5F4", a 2-character hex satellite id and one record for each key from 0 to size −
     * 1. Map keys outside that range are never read. Null entries are skipped, and their zero
     * slots go after all real records. For example, with three keys and key 1 null the slots are
     * record 0, record 2, the null slot, then one padding slot. With more than four entries no
     * padding is added.
     */
    public String requestChangeTp(String satId, Map<Integer, DbTransponderEntity> datas, DbSatEntity satEntity) {
        mListTPErrorData.clear();
        StringBuffer data = new StringBuffer();

        data.append("A5F4");

        // If the id is not a decimal number, the exception is printed and the original string is
        // appended unchanged.
        try {
            satId = DataSwitchUtils.ten2sixteen(Integer.parseInt(satId));
            satId = DataSwitchUtils.appendStrLen(satId, 2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        data.append(satId);
        int nullCount = 0;
        for (int index = 0; index < datas.size(); index++) {
            DbTransponderEntity entity = datas.get(index);
            DLog.e("--------key = " + index);
            if (entity == null) {
                nullCount++;
                continue;
            }
            // Without a satellite entity only a TP260 entry carries its LNB; any other entry
            // is sent as a failed record.
            String oneTp = BLE_COMMAND_ERROR;
            // The LNB text has its commas stripped and the result is used as both the low and the
            // high LOF, so "9,750" gives 9750 for both; a non-numeric LNB throws here uncaught.
            if (satEntity == null) {
                DbSatEntity satEntity_result = null;
                if (entity instanceof TP260TransponderEntity) {
                    satEntity_result = new DbSatEntity();
                    satEntity_result.setLoLOF(Integer.parseInt(((TP260TransponderEntity) entity).getLnb().replaceAll(",", "")));
                    satEntity_result.setHiLOF(Integer.parseInt(((TP260TransponderEntity) entity).getLnb().replaceAll(",", "")));
                    oneTp = getOneTpData(entity, satEntity_result);
                }
            } else {
                oneTp = getOneTpData(entity, satEntity);
            }
            // Failures are recorded by 1-based position, matching the slot order before the null
            // slots are moved to the end.
            if (checkCommandFail(oneTp)) {
                mListTPErrorData.add(index + 1);
            }
            data.append(oneTp);

        }
        for (int index = 0; index < nullCount; index++) {
            data.append("00000000");
        }
        for (int index = 0; index < TP_CHANGE_COUNT - datas.size(); index++) {
            data.append("00000000");
        }

        mIBleDataFailCallback.bleDataSetFail(0, mListTPErrorData);
        return data.toString();
    }

    /**
     * The computed send data is discarded; the method always returns an empty string.
     */
    public String getOneTpFindLNB(DbTransponderEntity entity, DbSatEntity satEntity) {
        UtilsDTV.getSendData(entity, satEntity);

        return "";

    }

    /**
     * Encodes one transponder as hex. data[0] and data[1] are appended as decimal text, followed
     * by two characters built from the bits of data[2] above its low 12. BToH turns that binary
     * string into the leading hex. data[2] onward are then appended in hex. Any element equal to
     * −1 makes the whole record BLE_COMMAND_ERROR; the first two elements are read before that
     * check.
     */
    public String getOneTpData(DbTransponderEntity entity, DbSatEntity satEntity) {
        int[] data;
        data = UtilsDTV.getSendData(entity, satEntity);
        StringBuffer newBuffer = new StringBuffer();
        StringBuffer hexString = new StringBuffer();
        hexString.append(data[0]);
        hexString.append(data[1]);
        for (int index = 0; index < data.length; index++) {
            DLog.e("----------sendData  = " + data[index]);
            if (data[index] == -1) {
                return BLE_COMMAND_ERROR;
            }
        }

        // highBitCount is the number of bits in data[2] beyond 12. For 6844 (binary length 13) it
        // is 1, so "0" and the top bit "1" are added. A count of 2 adds the two top bits as they
        // are, and zero or less adds "00".
        String binaryString = Integer.toBinaryString(data[2]);
        int binaryLength = binaryString.length();
        int highBitCount = binaryLength - 12;
        DLog.e("-----------------binaryString lenght = " + binaryLength);
        if (highBitCount > 0) {

            if (highBitCount == 2) {
                hexString.append(binaryString.substring(0, highBitCount));
            } else {
                hexString.append(0);
                hexString.append(binaryString.substring(0, highBitCount));
            }
        } else {
            hexString.append("0");
            hexString.append("0");
        }
        String bToH = DataSwitchUtils.BToH(hexString.toString());
        newBuffer.append(bToH);
        DLog.e("----------hexString  ::bToH = " + bToH);
        // Index 2 is widened to 3 characters and index 3 to 4 by appendStrLen; later elements are
        // appended at whatever length ten2sixteen gives.
        for (int index = 2; index < data.length; index++) {
            String ten2sixteen = DataSwitchUtils.ten2sixteen(data[index]);
            if (index == 2) {//补足3位
                ten2sixteen = DataSwitchUtils.appendStrLen(ten2sixteen, 3);
            } else if (index == 3) {//补足4位
                ten2sixteen = DataSwitchUtils.appendStrLen(ten2sixteen, 4);
            }
            DLog.e("----------ten2sixteen = " + ten2sixteen);
            newBuffer.append(ten2sixteen);
        }


        DLog.e("----------requestTpOnlyOne = " + newBuffer.toString());
        return newBuffer.toString();
    }

    /**
     * Bare command codes with no payload; the device answers under the same prefix, which
     * setBleRespondData dispatches.
     */
    public String requestEnterMore() {
        StringBuffer data = new StringBuffer();
        data.append("A5F5");
        return data.toString();
    }

    /**
     * Its reply is handled in the shared A5C4/A5C5 branch.
     */
    public String requestFindData() {
        StringBuffer data = new StringBuffer();
        data.append("A5C4");
        return data.toString();
    }

    public String requestExitMore() {
        StringBuffer data = new StringBuffer();
        data.append("A5F6");
        return data.toString();
    }

    public String requestStatus() {
        StringBuffer data = new StringBuffer();
        data.append("A5F3");
        return data.toString();
    }

    public String requestTest() {
        StringBuffer data = new StringBuffer();
        data.append("A5F0");
        return data.toString();
    }

    public String requestChipId() {
        StringBuffer data = new StringBuffer();
        data.append("A5F1");
        return data.toString();
    }

    public String requestRecoveryDevice() {
        StringBuffer data = new StringBuffer();
        data.append("A5F7");
        return data.toString();
    }

    /**
     * param is appended as given, so the caller must supply it already hex-encoded.
     */
    public String requestBuzzerSet(String param) {
        StringBuffer data = new StringBuffer();
        data.append("A5F8");
        data.append(param);
        return data.toString();
    }

    public String requestBuzzerGetStatus() {
        StringBuffer data = new StringBuffer();
        data.append("A5F9");
        return data.toString();
    }

    /**
     * The check looks for the substring anywhere, so a whole A5F4 command that holds a single zero
     * slot (null or padding) also counts as failed.
     */
    public static boolean checkCommandFail(String command) {
        return TextUtils.isEmpty(command) || (command.contains(BLE_COMMAND_ERROR));
    }

    /**
     * Builds "A5C1", a 2-character hex satellite id, then each entry's LNB with commas stripped as
     * 4 hex characters ("9,750" → 9750 → "2616"). The first entry's box satellite id follows as 4
     * hex characters, added only when the list is not empty, and tail goes last.
     */
    public String getLNB260SendData(String satId, List<TP260TransponderEntity> tpDatas, String tail) {
        StringBuffer data = new StringBuffer();

        data.append("A5C1");
        try {
            satId = DataSwitchUtils.ten2sixteen(Integer.parseInt(satId));
            satId = DataSwitchUtils.appendStrLen(satId, 2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        data.append(satId);

        String oneLnb = "";
        int len = tpDatas.size();
        for (int index = 0; index < len; index++) {
            oneLnb = tpDatas.get(index).getLnb();
            String lnb = DataSwitchUtils.ten2sixteen(Integer.parseInt(oneLnb.replace(",", "")));
            lnb = DataSwitchUtils.appendStrLen(lnb,4);
            data.append(lnb);
        }
        if(len>0){
            String boxSatDbId = DataSwitchUtils.ten2sixteen(tpDatas.get(0).getBoxSatDbId());
            boxSatDbId = DataSwitchUtils.appendStrLen(boxSatDbId,4);
            data.append(boxSatDbId);
        }

        data.append(tail);
        DLog.e("------------------260getLNB260Data = " + data.toString());
        return data.toString();
    }

    /**
     * Asks for the stored LNB values of one satellite; the A5C2 reply is decoded by
     * parseLNBList260DataFromMachine.
     */
    public String getLNB260DataFromMachine(int satId) {
        StringBuffer sb = new StringBuffer();
        sb.append("A5C2");
        String satIdHex = DataSwitchUtils.ten2sixteen(satId);
        sb.append(DataSwitchUtils.appendStrLen(satIdHex,2));
        return sb.toString();
    }

    /**
     * Asks for the stored transponders of one satellite; the A5C3 reply is decoded by
     * parseTPList260DataFromMachine.
     */
    public String getTP260DataFromMachine(int satId) {
        StringBuffer sb = new StringBuffer();
        sb.append("A5C3");
        String ten2sixteen = DataSwitchUtils.ten2sixteen(satId);
        sb.append(DataSwitchUtils.appendStrLen(ten2sixteen,2));
        return sb.toString();
    }


}
