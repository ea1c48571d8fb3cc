/*
 * Response holder for subscription state: a hasPrepareVersion integer and a nested reminder record
 * with a type, a business id, a time, a status and messages.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class SubscribeInfo {
    public int hasPrepareVersion;
    public RemindersInfo remindersVo;


    public class RemindersInfo {
        public final static int UPDATE = 1;
        public final static int DELETE = 2;
        public int type;
        public long businessId;
        public long time;
        public int status;//更新,删除
        public String message;
        public String successMessage;
    }
}
