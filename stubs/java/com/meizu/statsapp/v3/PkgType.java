// Stand-in for the usage-statistics SDK's package kind (com.meizu.statsapp.v3.PkgType).
package com.meizu.statsapp.v3;

public enum PkgType {
    APP
}
