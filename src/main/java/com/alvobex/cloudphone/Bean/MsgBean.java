package com.alvobex.cloudphone.Bean;

/**
 * EventBus 消息: BLEService reads flag 0 as "start a scan" and 3 as "drop the connection".
 */
public class MsgBean {

    private int flag;

    public MsgBean(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
