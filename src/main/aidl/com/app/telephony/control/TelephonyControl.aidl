package com.app.telephony.control;

interface TelephonyControl {
    boolean endCall();
    void answerRingingCall();
    void silenceRinger();
}
