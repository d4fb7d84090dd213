package com.example.fz_record_plugin.fz_record_plugin;

public final class R {
    private R() {
    }
}
