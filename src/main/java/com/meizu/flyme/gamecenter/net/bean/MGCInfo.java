package com.meizu.flyme.gamecenter.net.bean;

public class MGCInfo {
    private int lv;
    private int hp;
    private int nextExp;
    private int nextVipLv;
    private String levelName;
    private String nextVipName;
    private String privilegePrompt;
    private String monthWelfareUrl;
    private String memberActivitiesUrl;
    private VipLevel vipLevel;

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getNextExp() {
        return nextExp;
    }

    public void setNextExp(int nextExp) {
        this.nextExp = nextExp;
    }

    public int getNextVipLv() {
        return nextVipLv;
    }

    public void setNextVipLv(int nextVipLv) {
        this.nextVipLv = nextVipLv;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getNextVipName() {
        return nextVipName;
    }

    public void setNextVipName(String nextVipName) {
        this.nextVipName = nextVipName;
    }

    public String getPrivilegePrompt() {
        return privilegePrompt;
    }

    public void setPrivilegePrompt(String privilegePrompt) {
        this.privilegePrompt = privilegePrompt;
    }

    public String getMonthWelfareUrl() {
        return monthWelfareUrl;
    }

    public void setMonthWelfareUrl(String monthWelfareUrl) {
        this.monthWelfareUrl = monthWelfareUrl;
    }

    public String getMemberActivitiesUrl() {
        return memberActivitiesUrl;
    }

    public void setMemberActivitiesUrl(String memberActivitiesUrl) {
        this.memberActivitiesUrl = memberActivitiesUrl;
    }

    public VipLevel getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(VipLevel vipLevel) {
        this.vipLevel = vipLevel;
    }

}
