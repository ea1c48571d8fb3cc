package com.meizu.cloud.app.request.model;

public class GamesTabInfo {
    public String hotGames;
    public String name;

    public static class HotGame {
    }
}
