/*
 * Holds an update time string and a set of strings, so duplicate entries collapse into one.
 */
package com.meizu.cloud.app.request.model;

import java.util.Set;

public class ParticularAppsInfo {
    public String update_time;
    public Set<String> data;
}
