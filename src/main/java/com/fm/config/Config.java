package com.fm.config;

public class Config {
    public static final String CHANNEL = "gamecenter";

    private Config() {
    }
}
