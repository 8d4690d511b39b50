package com.lannedex.mqtt;

public final class R {
    private R() {
    }
}
