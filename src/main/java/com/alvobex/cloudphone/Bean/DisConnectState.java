/*
 * Mutable holder for one disconnect flag, set at construction and changeable afterwards.
 */
package com.alvobex.cloudphone.Bean;

public class DisConnectState {

    public DisConnectState(boolean disconnect) {
        this.disconnect = disconnect;
    }

    private boolean disconnect;

    public boolean isDisconnect() {
        return disconnect;
    }

    public void setDisconnect(boolean disconnect) {
        this.disconnect = disconnect;
    }

}
