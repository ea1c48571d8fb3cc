/*
 * A state whose access() picks and returns the state to use.
 */
package com.meizu.cloud.live.identity;

public interface AccessIdentityState {

    AccessIdentityState access();

}
