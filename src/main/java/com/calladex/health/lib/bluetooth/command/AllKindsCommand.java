/*
 * Holds the hex command strings and reply codes for several Bluetooth health devices, grouped by
 * device family, plus helpers that turn UI values into command parameters. The AA, AB and AC
 * prefixes head what is sent, while A5, A6 and A7 head replies such as the pongs and updates. The
 * forehead and ear thermometers instead frame one-byte codes between marker pairs. parseModeToCmd
 * and getStrengthCmd map a skincare mode name or a 0..2 strength to its parameter, and
 * getStrengthStr maps a strength to display text. getEncryptCode appends the MAC-derived code from
 * JudgeBindCode to a command.
 */
package com.calladex.health.lib.bluetooth.command;

import com.calladex.health.R;
import com.calladex.health.lib.bluetooth.attribute.JudgeBindCode;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AllKindsCommand {
    /**
     * These eleven fields are not final, so other code can reassign them at runtime, unlike the
     * constants marked final.
     */
    public static String PING_COMMAND = "AA038F";
    public static String PONG_COMMAND = "A5038F";
    public static String SHAKE_HAND_COMMAND = "AA0387";
    public static String GET_BATTERY = "AA0385";
    public static String DEVICE_VERSION_CODE = "AB0386";
    public static String GET_HISTORY = "AA0381";
    /**
     * The second byte of each frame here matches its byte count (AA038F has three bytes and 03,
     * AA048601 has four and 04), but 0D declares 13, more than the three written.
     */
    public static String UPDATE_TIME = "AA0D80";
    public static String GET_TIME = "AA0389";
    public static String ORANGE_LIGHT = "AA048601";
    public static String BLUE_LIGHT = "AA048600";
    public static String WHITE_LIGHT = "AA048603";
    /**
     * 除体脂仪以外的所有智能硬件的新旧蓝牙协议的命令区别（除体脂仪）
     */
    public static final String OLD_SHAKE_HAND_COMMAND = "AA0387";
    public static final String OLD_PING_COMMAND = "AA038F";
    public static final String OLD_GET_BATTERY = "AA0385";
    public static final String OLD_GET_HISTORY = "AA0381";
    /**
     * The old protocol swaps the light parameter: orange is 00 and blue is 01, the reverse of
     * ORANGE_LIGHT and BLUE_LIGHT.
     */
    public static final String OLD_ORANGE_LIGHT = "AA048600";
    public static final String OLD_BLUE_LIGHT = "AA048601";


    /**
     * Mode indices are powers of two from 1 to 128. LED and LED1 share 4 and EMS and LED2 share 8,
     * so each of those pairs yields the same value.
     */
    public static final int SKINCARE_PARAMS_MODEL_INDEX_MASS = 1;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_RF = 2;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_LED = 4;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_LED1 = 4;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_LED2 = 8;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_LED3 = 16;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_EMS = 8;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_ems1 = 32;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_ems2 = 64;
    public static final int SKINCARE_PARAMS_MODEL_INDEX_ems3 = 128;
    /**
     * Two-digit strength parameters; getStrengthCmd maps levels 0, 1 and 2 to them.
     */
    public static final String SKINCARE_PARAMS_MODEL_STRENGTH1 = "00";
    public static final String SKINCARE_PARAMS_MODEL_STRENGTH2 = "01";
    public static final String SKINCARE_PARAMS_MODEL_STRENGTH3 = "02";

    static String version = "2";

    /**
     * 额温枪
     */
    public static final String FOREHEAD_HEAD_CMD1 = "FE";
    /**
     * Second head byte; frames to the forehead thermometer end with the pair 0D 0A below.
     */
    public static final String FOREHEAD_HEAD_CMD2 = "FD";
    public static final String FOREHEAD_END_CMD1 = "0D";
    public static final String FOREHEAD_END_CMD2 = "0A";

    public static final String FOREHEAD_SEND_CONFIRM_CONNECT_CMD = "8C";
    public static final String FOREHEAD_SEND_CONFIRM_CMD = "5A";
    /**
     * 15 and 1A set the unit and have the same values as EAR_THERMOMETER_UNIT_SET_F and _C.
     */
    public static final String FOREHEAD_SEND_UNIT_SET_F_CMD = "15";
    public static final String FOREHEAD_SEND_UNIT_SET_C_CMD = "1A";

    /**
     * Reply codes 80 through 8B. Every one of these values also appears among the EAR_THERMOMETER
     * codes, so a code alone does not tell the two devices apart.
     */
    public static final String FOREHEAD_RCV_TEMPERATURE_VAL_NORMAL = "80";
    public static final String FOREHEAD_RCV_TEMPERATURE_VAL_LOW = "81";
    public static final String FOREHEAD_RCV_BATTERY_EMPTY = "82";
    public static final String FOREHEAD_RCV_MEASURE_TEMPERATURE_HIGH = "83";
    public static final String FOREHEAD_RCV_MEASURE_TEMPERATURE_LOW = "84";
    public static final String FOREHEAD_RCV_ENVRM_TEMPERATURE_HIGH = "85";
    public static final String FOREHEAD_RCV_ENVRM_TEMPERATURE_LOW = "86";
    public static final String FOREHEAD_RCV_HARDWARE_ERR = "87";
    public static final String FOREHEAD_RCV_SET_UNIT_OK = "88";
    public static final String FOREHEAD_RCV_SET_UNIT_ERR = "89";
    public static final String FOREHEAD_RCV_DATA_FORMAT_ERR = "8A";
    public static final String FOREHEAD_RCV_DATA_ARR_NUM = "8B";

    /**
     * 美容仪
     */
    public static final String SKINCARE_HEAD_CMD = "50";

    /**
     * Single-byte skincare codes. 55 and 56 reappear below as SKINCARE_SEND_TO_QUERY_BASE_STRENGTH
     * and SKINCARE_SEND_TO_CONTROLL_TEMPERATURE_CMD.
     */
    public static final String SKINCARE_SEND_SHAKEHAND_CMD = "51";
    public static final String SKINCARE_SEND_GETSOFTWAREVERSION_CMD = "54";
    public static final String SKINCARE_SEND_GETBATTERYVALUE = "55";
    public static final String SKINCARE_SEND_GETMAC_CMD = "53";
    public static final String SKINCARE_SEND_GETTEMPERATURE = "56";
    public static final String SKINCARE_SEND_UPDATEMODEL1 = "57";
    public static final String SKINCARE_SEND_UPDATEMODEL2 = "58";
    public static final String SKINCARE_SEND_UPDATEMODEL3 = "59";
    public static final String SKINCARE_SEND_UPDATEMODEL4 = "5A";
    public static final String SKINCARE_SEND_UPDATEMODEL5 = "5B";
    public static final String SKINCARE_SEND_UPDATEMODEL6 = "5C";
    public static final String SKINCARE_SEND_UPDATEMODEL7 = "5D";
    public static final String SKINCARE_SEND_UPDATEMODEL8 = "5E";
    /**
     * Index i holds code 0x57 + i, so index 0 is 57 and index 7 is 5E. The final array reference
     * does not stop its elements from being replaced.
     */
    public static final String SKINCARE_SEND_UPDATEMODELS[] = {SKINCARE_SEND_UPDATEMODEL1, SKINCARE_SEND_UPDATEMODEL2, SKINCARE_SEND_UPDATEMODEL3, SKINCARE_SEND_UPDATEMODEL4, SKINCARE_SEND_UPDATEMODEL5, SKINCARE_SEND_UPDATEMODEL6, SKINCARE_SEND_UPDATEMODEL7, SKINCARE_SEND_UPDATEMODEL8};

    //配置确认
    public static final String SKINCARE_SEND_CONFIRM_CONFIG_FINISH = "5F";
    //不带设置模式强度
    public static final String SKINCARE_SEND_TO_CONTROLL_PROCCESS_CMD = "63";
    //带模式设置强度
    public static final String SKINCARE_SEND_TO_CONTROLL_NURSING_MODEL_CMD = "64";

    public static final String SKINCARE_SEND_TO_CONTROLL_TEMPERATURE_CMD = "56";

    public static final String SKINCARE_SEND_TO_START_TARGET_CMD = "68";

    public static final String SKINCARE_SEND_TO_TURN_ON_CMD = "61";

//    0x70	MASS	RF	LED	EMS

    public static final String SKINCARE_SEND_TO_CONFIG_BASE_STRENGTH = "70";

    public static final String SKINCARE_SEND_TO_SCALE_FATIGUE_TEST_CMD = "62";

    public static final String SKINCARE_SEND_TO_TURN_OFF_CMD = "65";

    public static final String SKINCARE_SEND_TO_QUERY_BASE_STRENGTH = "55";

    public static final String SKINCARE_SEND_TO_NEXT_PAUSE_CMD = "69";

    public static final String SKINCARE_SEND_TO_CONTROLL_HEART_CMD = "80";
    //耳温枪
    public static final String EAR_THERMOMETER_VALUE1 = "80";
    public static final String EAR_THERMOMETER_VALUE2 = "81";
    public static final String EAR_THERMOMETER_VALUE_LOW = "84";
    public static final String EAR_THERMOMETER_VALUE_HIGH = "83";
    public static final String EAR_THERMOMETER_ENVIRONMENT_LOW = "86";
    public static final String EAR_THERMOMETER_ENVIRONMENT_HIGH = "85";
    /**
     * Battery status and firmware version replies lie outside the 8x range at 91 and 92, and 90
     * confirms a cleared history.
     */
    public static final String EAR_THERMOMETER_BATTERY_STATUS = "91";
    public static final String EAR_THERMOMETER_ERROR = "87";
    public static final String EAR_THERMOMETER_UNIT_SET_SUCCESS = "88";
    public static final String EAR_THERMOMETER_VALUE3 = "89";
    public static final String EAR_THERMOMETER_CLEAR_HISTORY_SUCCESS = "90";
    public static final String EAR_THERMOMETER_VALUE4 = "8A";
    public static final String EAR_THERMOMETER_HISTORY_SIZE = "8B";
    public static final String EAR_THERMOMETER_MUTE_STATUS = "8C";
    public static final String EAR_THERMOMETER_TEMPERATURE_UNIT = "8D";
    public static final String EAR_THERMOMETER_EAR_MASK_STATUS = "8E";
    public static final String EAR_THERMOMETER_MODE = "8F";
    public static final String EAR_THERMOMETER_FIRMWARE_VERSION = "92";

    /**
     * Codes sent to the ear thermometer: 5A answers it, 15 and 1A set the unit, and 21..29 clear
     * history or set and query mute, unit, mask, mode, battery and version.
     */
    public static final String EAR_THERMOMETER_ANSWER = "5A";
    public static final String EAR_THERMOMETER_GET_HISTORY = "16";
    public static final String EAR_THERMOMETER_UNIT_SET_F = "15";
    public static final String EAR_THERMOMETER_UNIT_SET_C = "1A";
    public static final String EAR_THERMOMETER_CLEAR_HISTORY = "21";
    public static final String EAR_THERMOMETER_SET_MUTE_ON = "22";
    public static final String EAR_THERMOMETER_SET_MUTE_OFF = "23";
    public static final String EAR_THERMOMETER_QUERY_MUTE_STATUS = "24";
    public static final String EAR_THERMOMETER_QUERY_TEMPERATURE_UNIT = "25";
    public static final String EAR_THERMOMETER_QUERY_EAR_MASK_STATUS = "26";
    public static final String EAR_THERMOMETER_QUERY_MODE = "27";
    public static final String EAR_THERMOMETER_QUERY_BATTERY = "28";
    public static final String EAR_THERMOMETER_QUERY_VERSION = "29";

    /**
     * End marker pair for ear-thermometer frames, unlike the forehead device's 0D 0A.
     */
    public static final String EAR_END_CMD1 = "FB";
    public static final String EAR_END_CMD2 = "FC";


    public static final int EAR_THERMOMETER_TL1 = 0;
    public static final int EAR_THERMOMETER_TL2 = 1;


    /**
     * 体重仪
     */
    //开灯命令
    public static final String TZC_LIGHT_ON = "AC048301";
    //关灯命令
    public static final String TZC_LIGHT_OFF = "AC048300";
    //获取设备的mac地址
    public static final String TZC_GET_MAC = "AC0388";
    //获取设备是kg还是lb
    public static final String TZC_GET_UNIT = "AC038D";
    //获取设备的硬件信息
    public static final String TZC_GET_HARDWARE = "AC0384";
    //获取设备上的存储的历史记录条数
    public static final String TZC_GET_HISTORY = "AC0381";
    //发送设备校准的命令
    public static final String TZC_WEIGHT_ALIGN = "AC0387";
    //弱断之后发送握手命令
    public static final String TZC_SHAKE_HAND_COMMAND = "AC0682";
    //获取电池电量
    public static final String TZC_GET_BATTERY = "AC0385";
    //获取硬件对应的版本号
    public static final String TZC_DEVICE_VERSION_CODE = "AC0386";
    //ping的发送命令
    public static final String TZC_PING_COMMAND = "AC038F";
    //设置体重单位kg为白灯，lb为桔灯
    public static final String TZC_WEIGHT_UNIT = "AC048C";
    //更新设备的时间
    public static final String TZC_UPDATE_TIME = "AC0880";
    //ping的返回命令
    public static final String TZC_PONG_COMMAND = "A7038F";
    //更新设备的品牌厂家，型号等硬件信息
    public static final String TZC_UPDATE_HARDWARE_VERSION_CODE = "A70C99";

    // A7开头的返回命令是体重仪新增的

    //握手成功
    public static final String TZC_SHAKE_HAND_SUCCESS = "A7039A";
    //握手失败
    public static final String TZC_SHAKE_HAND_FAILED = "A7039B";

    //更新设备上的存储记录条数及索引号相关命令
    public static final String TZC_UPDATE_HISTORY = "A70494";
    //更新电池电量相关命令
    public static final String TZC_UPDATE_BATTERY = "A70497";
    //更新设备是kg还是lb
    public static final String TZC_UPDATE_UNIT = "A70495";
    //返回设备的mac地址
    public static final String TZC_UPDATE_MAC = "A70998";
    //更新设备上的体重及测量状态相关命令
    public static final String TZC_UPDATE_WEIGHT = "A70696";
    //体重检测即时返回
    public static final String TZC_UPDATE_WEIGHT_PROMPTLY = "A7069D";
    //手机连接设备之后发送此命令，如果返回对应的MAC信息，则说明是该设备的解析
    public static final String TZC_MAC_VERSION = "AC0392";
    //体重单位设置成功
    public static final String TZC_SET_UNIT_SUCCESS = "A70392";
    //发命令后收不到返回命令
    public static final String TZC_ORDER_ERROR = "A70390";
    //硬件电子组件异常
    public static final String TZC_HARDWARE_ERROR = "A70391";


    /**
     * This family sends with AB and replies with A6. The shake-hand length byte 06 equals these
     * three bytes plus the three that getEncryptCode appends.
     */
    public static final String TXY_SHAKE_HAND_COMMAND = "AB0680";
    public static final String TXY_PING_COMMAND = "AB038F";
    public static final String TXY_PONG_COMMAND = "A6038F";
    public static final String TXY_GET_BATTERY = "AB0385";
    public static final String TXY_GET_HISTORY = "AB0381";
    public static final String TXY_UPDATE_BATTERY = "A60497";
    public static final String TXY_DEVICE_VERSION_CODE = "AB0386";

    /**
     * Matches the AA frames at the top for ping, battery, history, orange and blue light and pong.
     * Shake-hand (AA0687), white light (AA048D03) and version (AA038E) differ.
     */
    public static final String BYY_SHAKE_HAND_COMMAND = "AA0687";
    public static final String BYY_PING_COMMAND = "AA038F";
    public static final String BYY_GET_BATTERY = "AA0385";
    public static final String BYY_GET_HISTORY = "AA0381";
    public static final String BYY_ORANGE_LIGHT = "AA048601";
    public static final String BYY_BLUE_LIGHT = "AA048600";
    public static final String BYY_WHITE_LIGHT = "AA048D03";
    public static final String BYY_DEVICE_VERSION_CODE = "AA038E";
    public static final String BYY_PONG_COMMAND = "A5038F";
    public static final String BYY_UPDATE_BATTERY = "A50497";

    /**
     * Shares the shake-hand, ping, battery, history and orange frames with BYY, but blue uses
     * parameter 02, white is AA048603 and the version request starts with AB.
     */
    public static final String ZYY_SHAKE_HAND_COMMAND = "AA0687";
    public static final String ZYY_PING_COMMAND = "AA038F";
    public static final String ZYY_GET_BATTERY = "AA0385";
    public static final String ZYY_GET_HISTORY = "AA0381";
    public static final String ZYY_ORANGE_LIGHT = "AA048601";
    public static final String ZYY_BLUE_LIGHT = "AA048602";
    public static final String ZYY_WHITE_LIGHT = "AA048603";
    public static final String ZYY_DEVICE_VERSION_CODE = "AB038E";


    /**
     * 美容仪参数模式转换成命令
     */
    public static int parseModeToCmd(String mode) {
        // Matching ignores case. HEAT shares RF's value 2 and MENS shares EMS's value 8, and null
        // or any unlisted name falls back to MASS (1).
        if ("MASS".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_MASS;
        } else if ("RF".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_RF;
        } else if ("HEAT".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_RF;
        } else if ("LED".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_LED;
        } else if ("EMS".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_EMS;
        } else if ("MENS".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_EMS;
        } else if ("led1".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_LED1;
        } else if ("led2".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_LED2;
        } else if ("led3".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_LED3;
        } else if ("ems1".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_ems1;
        } else if ("ems2".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_ems2;
        } else if ("ems3".equalsIgnoreCase(mode)) {
            return SKINCARE_PARAMS_MODEL_INDEX_ems3;
        } else {
            return SKINCARE_PARAMS_MODEL_INDEX_MASS;
        }
    }

    public static List<Integer> parseModeToCmd(List<String> modes) {
        List<Integer> list = new ArrayList<>();
        // Keeps input order and duplicates, one entry per mode; a null list makes the loop throw
        // NullPointerException.
        for (String mode : modes) {
            list.add(parseModeToCmd(mode));
        }
        return list;
    }

    public static String getStrengthStr(int strength) {
        // Levels 0, 1 and 2 map to string resources looked up through StringUtil.getById; any
        // other level gives an empty string.
        switch (strength) {
            case 0:
                return StringUtil.getById(R.string.strength_min1);
            case 1:
                return StringUtil.getById(R.string.strength_middle1);
            case 2:
                return StringUtil.getById(R.string.strength_max1);
            default:
                return "";
        }
    }

    /**
     * 将mac地址加密得到的配对码拼接到命令后面
     */
    public static String getEncryptCode(String cmd, String mac) {
        // A null or empty MAC, or a null or empty derived code, leaves cmd unchanged; otherwise
        // six hex characters are appended, so AC0682 grows to twelve. A non-hex octet makes
        // JudgeBindCode throw NumberFormatException, which propagates from here.
        if (mac != null && mac.length() > 0) {
            String encryptCode = JudgeBindCode.getEncryptCode(mac);
            if (encryptCode != null && encryptCode.length() > 0) {
                cmd += encryptCode;
            }
        }
        return cmd;
    }


    /**
     * 强度转换成命令参数
     */
    public static String getStrengthCmd(int strength) {
        // Levels 0..2 become the parameters 00..02. Any other level gives an empty string, which
        // adds nothing when concatenated into a command.
        switch (strength) {
            case 0:
                return SKINCARE_PARAMS_MODEL_STRENGTH1;
            case 1:
                return SKINCARE_PARAMS_MODEL_STRENGTH2;
            case 2:
                return SKINCARE_PARAMS_MODEL_STRENGTH3;
            default:
                return "";
        }
    }

}
