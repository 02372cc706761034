package com.alvobex.cloudphone.Bean;

/**
 * 设备状态事件, posted on EventBus by BLEService.
 * For DATA, flag is the packet's flag byte as hex ("4C" or "03") and value the whole packet as a
 * hex string; the other types carry "" in both.
 */
public class DevStateBean {

    public enum Type {
        CONNECT,          // 已连接
        DISCONNECT,       // 已断开
        DATA,             // 收到数据
        CONNECT_LIGTH01,  // 握手后识别出的灯型
        CONNECT_LIGTH02,
        CONNECT_LIGTH11,
        CONNECT_LIGTH21,
        CONNECT_RGB,
        CONNECT_RGB31,
        CONNECT_RGB33
    }

    private Type type;
    private String flag;
    private String value;

    public DevStateBean(Type type, String flag, String value) {
        this.type = type;
        this.flag = flag;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getFlag() {
        return flag;
    }

    public String getValue() {
        return value;
    }
}
