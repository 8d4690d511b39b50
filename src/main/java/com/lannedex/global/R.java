package com.lannedex.global;

public final class R {
    private R() {
    }
}
