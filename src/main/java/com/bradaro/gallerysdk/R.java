package com.bradaro.gallerysdk;

public final class R {
    private R() {
    }
}
