package com.galvovex.image_browser;

public final class R {

    private R() {
    }
}
