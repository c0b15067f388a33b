/*
 * Parses hex-string notifications from one thermometer device and answers it over the same service
 * and characteristic through BluetoothUtils. handlerCommand passes each frame to
 * parserWriterCommand, which branches on the third byte, updates counters and forwards readings to
 * the owner's Callback. Real-time readings (9d), finished readings (9c) and misfire notices (9b)
 * share errTimes and havedDate. History arrives as one 94 header, which stores the record count
 * and opens saveDate, followed by 95 records. When the record whose index equals that count
 * arrives, the batch is uploaded, and the device gets AA038A once the server reports status 1.
 */
package com.calladex.health.lib.bluetooth.command;

import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.lib.bluetooth.device.PreconceptionScale;
import com.calladex.health.lib.utils.BluetoothUtils;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.UUID;

public class HandlerCommandZyy implements HandlerCommand {
    public String TAG = this.getClass().getSimpleName();

    private String mac;
    private UUID mService;
    private UUID mCharacter;
    private Callback callback;
    private BluetoothCommand command;
    private String writeString;

    private int countTwUpCommand = 0;
    private PreconceptionScale.ResultCallBack versionCallback;

    private int errTimes = 0;
    private boolean havedDate = false;

    /**
     * Builds a BluetoothCommand bound to this mac with setCommand(5, mac); ping, getHistory and
     * updateTime take their command strings from it.
     */
    public HandlerCommandZyy(String mac, UUID mUUID, UUID mFIFE, Callback mCallback) {
        this.mac = mac;
        this.mService = mUUID;
        this.mCharacter = mFIFE;
        callback = mCallback;

        command = new BluetoothCommand();
        command.setCommand(5, mac);
    }

    public void setVersionCallback(PreconceptionScale.ResultCallBack versionCallback) {
        this.versionCallback = versionCallback;
    }

    @Override
    public void handlerCommand(String string) {
        parserWriterCommand(string);
    }


    public void parserWriterCommand(String data) {
        LogUtil.i(TAG, data);
        if (data == null) {
            return;
        }
        LogUtil.i(TAG, data);
        // Characters 4–5 are the third byte of the hex frame, which selects the branch; a frame
        // shorter than six characters throws here.
        String commandType = data.substring(4, 6);
        if ("9d".equals(commandType)) {
            // havedDate marks that a real-time reading has been seen since the last handshake, so
            // later misfire notices can count toward the six-in-a-row event.
            havedDate = true;
            errTimes = 0;
            countTwUpCommand++;
            //体温升高，开始测量
            setMeasureTWUpSuccess(data);
        } else if ("9a".equals(commandType)) {
            //握手成功
            postShakeHandSucceedEvent();
            // After a handshake the device clock is synced, then two fixed commands are sent.
            // havedDate is cleared so misfires before the next reading raise no six-times event.
            updateTime();
            BluetoothUtils.INSTANCE.send(mac, mService, mCharacter, "AA038E");
            BluetoothUtils.INSTANCE.send(mac, mService, mCharacter, "AA0391");
            havedDate = false;
        } else if ("75".equals(commandType)) {
            LogUtil.i("bluetooth", "得到二次测量指令的回调");
        } else if ("9b".equals(commandType)) {
            post9BEvent();

            // errTimes counts consecutive 9b frames, because 9d and 9c reset it. The callback
            // fires on the sixth only if a reading was seen since the handshake, and the reset
            // means six more are needed for the next event.
            if (++errTimes >= 6 && havedDate) {
                //收到了6次9b指令
                postErrDate6TimeEvent();

                errTimes = 0;
            }
        } else if ("9c".equals(commandType)) {
            errTimes = 0;
            setTwMeasureResult(data);
        } else if ("92".equals(commandType) || "93".equals(commandType)) {
            //不做处理
        } else if ("94".equals(commandType)) {
            //处理历史数据，记录数据条数
            int biger = Integer.parseInt(data.substring(6), 16);
            // Everything after the third byte is read as the number of history records; the 95
            // branch compares each record index with it to know when the batch is complete.
            iiten = biger;
            // A 95 record relies on the saveDate created here by an earlier 94 header.
            saveDate = new StringBuilder();

            postUpDateTWEvent(1, data);

        } else if ("95".equals(commandType)) {

            DecimalFormat df1 = StringUtil.getFormat("#.00");
            // Record layout in hex pairs after the type byte: index, year offset from 2000, month,
            // day, hour, minute, then the temperature in hundredths of a degree to the end.
            int xixx = Integer.parseInt(data.substring(6, 8), 16); //标示第几个数据
            int yearInt = 2000 + Integer.parseInt(data.substring(8, 10), 16);
            int monthInt = Integer.parseInt(data.substring(10, 12), 16);
            int dayInt = Integer.parseInt(data.substring(12, 14), 16);
            int hInt = Integer.parseInt(data.substring(14, 16), 16);
            int mInt = Integer.parseInt(data.substring(16, 18), 16);
            int twInt = Integer.parseInt(data.substring(18), 16);                           //体温

            // For example, twInt 3690 (0x0E6A) gives "36.90". Fahrenheit is derived from that
            // string, not from the raw value.
            String twString1 = twInt / 100 + (twInt % 100 < 10 ? ".0" : ".") + twInt % 100;
            String twString2 = df1.format(TemperatureUnitConfig.cTf(Float.parseFloat(twString1)));

            //数据转化

            long c_time = TimeHelper.getCtimeBydatehhmm(yearInt, monthInt, dayInt, hInt, mInt, 0);
            // Each entry is "celsius-timestamp-fahrenheit;", and entries are concatenated in
            // arrival order into one upload string.
            saveDate.append(twString1 + "-" + c_time + "-" + twString2).append(";");
            // Upload happens only on the record whose index equals the header count, so the batch
            // is sent once the final index arrives. The builder is then emptied for the next
            // batch.
            if (xixx == iiten) {
                LogUtil.d("上传备孕离线数据:" + saveDate);
                requestChangeDate(saveDate + "");
                saveDate.delete(0, saveDate.length());
            }

            // The owner gets 1 for the header frame and 2 for each record frame, always with the
            // raw frame.
            postUpDateTWEvent(2, data);
        } else if ("99".equals(commandType)) {
            //不做处理
        } else if ("7e".equals(commandType)) {
            // The firmware version is the hex from character 12 onward, divided by ten; for
            // example "0c" gives 12, stored as "1.2". Any positive version triggers a history
            // request.
            int version = Integer.parseInt(data.substring(12), 16);
            float versionInt = version / 10.0f;

            LogUtil.d("备孕仪 版本 :" + versionInt);
            SPUtil.put("config", "BBT_VERSION", versionInt + "");

            if (versionInt > 0) {
                sendCommand(AllKindsCommand.GET_HISTORY);
            }

            if (versionCallback != null) {
                versionCallback.onReceiveVersion();
            }
        } else if ("75".equals(commandType)) {
        }
    }

    private int iiten;
    private StringBuilder saveDate;

    private void requestChangeDate(String change_date) {

        // Sends the joined history to the server. Only a successful emission with status 1 makes
        // the device receive AA038A; any other status or an error sends nothing.
        ServiceGenerator.INSTANCE.getApiService()
                .addSyncData(change_date)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse>() {
                    @Override
                    protected void _onNext(CommonResponse commonResponse) {
                        if (commonResponse.getStatus() == 1) {
                            send("AA038A");
                        }
                    }
                });
    }

    private void send(String sendString) {
        BluetoothUtils.INSTANCE.send(mac, mService, mCharacter, sendString);
    }

    public void getHistory() {
        sendCommand(command.GET_HISTORY);
    }

    /**
     * Sends the handshake command, then the ping command, back to back without waiting for a
     * reply.
     */
    public void ping() {
        sendCommand(command.SHAKE_HAND_COMMAND);
        sendCommand(command.PING_COMMAND);
    }

    public void sendCommand(String string) {
        BluetoothUtils.INSTANCE.send(mac, mService, mCharacter, string);
    }

    public void updateTime() {
        BluetoothUtils.INSTANCE.updateTime(mac, mService, mCharacter, command.UPDATE_TIME);
    }

    private void setMeasureTWUpSuccess(String result) {
        // countTwUpCommand only grows in this class, so the animation plays for the first 9d frame
        // this instance receives.
        if (countTwUpCommand == 1) {
            //仅在第一次收到体温升高指令时播放动画
            LogUtil.d(TAG, "收到体温升高指令");
            postPlayAnim();
        }

        //备孕实时体温
        String median = result.substring(result.length() - 4, result.length());
        int ivalue = Integer.valueOf(median, 16);
        int temperature = ivalue % 100;
        String str;
        if (temperature < 10) {
            str = ivalue / 100 + ".0" + temperature;
        } else {
            str = ivalue / 100 + "." + temperature;
        }
        postRealTimeData(str);
    }

    /**
     * 设置备孕仪测量的结果
     *
     * @param result string命令
     */
    private void setTwMeasureResult(String result) {
        // Any parse or substring failure is caught and logged, so a malformed 9c frame reports
        // nothing and sends no acknowledgement.
        try {
            LogUtil.d(TAG, "result=" + result);
            if (result == null || result.length() == 0) {
                return;
            }
            // Only subtype 01 is handled; other 9c frames are ignored without acknowledgement.
            String replaceType = result.substring(6, 8);

            if ("01".equals(replaceType)) {//单独立的测量完成
                String median = result.substring(result.length() - 4, result.length());
                int ivalue = Integer.valueOf(median, 16);
                int temperature = ivalue % 100;

                String str;
                if (temperature < 10) {
                    str = ivalue / 100 + ".0" + ivalue % 100;
                } else {
                    str = ivalue / 100 + "." + ivalue % 100;
                }
                DecimalFormat df1 = StringUtil.getFormat("#.00");

                int xix = Integer.parseInt(result.substring(6, 8), 16);
                int yearInt = 2000 + Integer.parseInt(result.substring(8, 10), 16);
                int monthInt = Integer.parseInt(result.substring(10, 12), 16);
                int dayInt = Integer.parseInt(result.substring(12, 14), 16);
                int hInt = Integer.parseInt(result.substring(14, 16), 16);
                int mInt = Integer.parseInt(result.substring(16, 18), 16);
                int twInt = Integer.parseInt(result.substring(18), 16);                           //体温

                String twString1 = twInt / 100 + (twInt % 100 < 10 ? ".0" : ".") + twInt % 100;
                String twString2 = df1.format(TemperatureUnitConfig.cTf(Float.parseFloat(twString1)));


                LogUtil.d("year:" + yearInt + " month:" + monthInt + " day:" + dayInt + " HH:" + hInt + " MM:" + mInt);
                long nowTime = TimeHelper.getCtimeBydatehhmm(yearInt, monthInt, dayInt, hInt, mInt, 0);

                // Unlike history entries, this upload string carries an extra 0 field between the
                // timestamp and the Fahrenheit value.
                String api_result_type = twString1 + "-" + nowTime + "-" + 0 + "-" + twString2;
                postResultData(str, api_result_type);
                // The device is acknowledged only after the result has been handed to the
                // callback.
                sendCommand("AA038C");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void postPlayAnim() {
        if (callback != null) {
            callback.playAnim();
        }
    }

    private void postRealTimeData(String str) {
        LogUtil.d(TAG, "实时数据" + str);
        if (callback != null) {
            callback.postRealTimeData(str);
        }
    }

    private void postResultData(String result, String uploadStr) {
        LogUtil.d(TAG, "测量结果" + result);
        if (callback != null) {
            callback.postResultData(result, uploadStr);
        }
    }

    private void post9BEvent() {
        LogUtil.d(TAG, "测量方式有误");
        if (callback != null) {
            callback.post9BEvent();
        }
    }

    private void postShakeHandSucceedEvent() {
        LogUtil.d(TAG, "握手成功");
        if (callback != null) {
            callback.shakeHandSucceed();
        }
    }

    private void postErrDate6TimeEvent() {
        if (callback != null) {
            callback.postErrDate6TimeEvent();
        }
    }

    private void postUpDateTWEvent(int postion, String myUuid) {

        if (callback != null) {
            callback.postUpDateTWEvent(postion, myUuid);
        }
    }

    /**
     * 产生本地的Text文件
     */
    private void initTextData() {
        String folderPath = "/sdcard/Test/";
        String fileName = "log.txt";
        String textTitle = "txt content"; // 内容

        // 写入数据
        writeTxtToFile(textTitle, folderPath, fileName);

    }

    /**
     * 向文件追加文本
     */
    public void writeTxtToFile(String strcontent, String filePath, String fileName) {

        // The folder path is concatenated directly with the name, so it must end with a separator.
        String strFilePath = filePath + fileName;

        makeFilePath(filePath, fileName);

        // 每次写入时，都换行写
        String strContent = strcontent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {

                LogUtil.d(TAG, "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Opens in "rwd" mode so file content writes are synced to storage, then seeks to the
            // end so each call appends one CRLF-terminated line.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "Error on write File:" + e);
        }
    }

    /**
     * 生成文件
     */
    public File makeFilePath(String filePath, String fileName) {
        File file = null;
        // makeRootDirectory creates only the last folder level; writeTxtToFile falls back to
        // mkdirs on the parent if the file is still missing.
        makeRootDirectory(filePath);
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 生成文件夹
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each post method null-checks the callback before calling it, so an owner may leave it unset.
     */
    public interface Callback {
        void postRealTimeData(String str);

        void post9BEvent();

        void postErrDate6TimeEvent();

        void postResultData(String result, String uploadStr);

        void postUpDateTWEvent(int postion, String myUuid);

        void shakeHandSucceed();

        void playAnim();
    }
}
