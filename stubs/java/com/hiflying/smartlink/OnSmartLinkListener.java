// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink): callbacks of one SmartLink run,
// called on the linker's own thread.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
