/*
 * Three public prompt strings, for the welfare, privilege and activity sections.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class WelfareAtyDesc {
    public String welfarePrompt;
    public String privilegePrompt;
    public String activityPrompt;
}
