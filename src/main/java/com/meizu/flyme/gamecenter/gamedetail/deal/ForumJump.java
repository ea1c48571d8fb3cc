/*
 * Plain holder pairing a public int id with a string fid.
 */
package com.meizu.flyme.gamecenter.gamedetail.deal;

public class ForumJump {
    public int id;
    public String fid;
}
