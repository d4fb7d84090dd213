package com.galvovex.shortcut.flutter_shortcut;

public final class R {

    private R() {
    }
}
