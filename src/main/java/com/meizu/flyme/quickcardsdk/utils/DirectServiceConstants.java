/*
 * Parallel arrays that give, per supported vendor, a brand, a package and a main activity; the
 * same index in each array describes one vendor.
 */
package com.meizu.flyme.quickcardsdk.utils;

public interface DirectServiceConstants {
    //直达服务适配多个厂家，品牌、包名、主Activity一一对应
    public String[] brands = new String[]{"meizu", "rda"};
    public String[] packageNames = new String[]{"com.meizu.flyme.directservice", "com.ruiwei.rv.directservice"};
    public String[] mainActivities = new String[]{"com.meizu.flyme.directservice.features.launcher.MainActivity", "com.ruiwei.rv.directservice.MainActivity"};
}
