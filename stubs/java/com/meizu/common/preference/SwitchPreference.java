// Stand-in for Flyme common SwitchPreference: the platform SwitchPreference.
package com.meizu.common.preference;

public class SwitchPreference extends android.preference.SwitchPreference {
}
