package com.meizu.cloud.app.request.model;

import java.util.List;

public class GamesTabInfo {
    public List<HotGame> hotGames;
    public String name;

    public static class HotGame {
        public String appName;
        public int appid;
    }
}
