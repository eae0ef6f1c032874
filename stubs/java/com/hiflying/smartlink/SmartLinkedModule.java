// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink): a module that answered SmartLink.
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private final String mac;

    public SmartLinkedModule(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
