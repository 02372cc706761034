package com.alvobex.cloudphone.Bean;

/**
 * 待写入设备的数据, a hex string that BLEService.sendData writes to the light.
 */
public class WriteMsgBean {

    private String msg;

    public WriteMsgBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
