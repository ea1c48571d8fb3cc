/*
 * Holds one shared instance, built from the first Context passed to getInstance.
 */
package com.meizu.flyme.appstore.appmanager.util

import android.content.Context

class SingletonDemo private constructor(context: Context) {
    companion object : SingletonHolder<Context, SingletonDemo>(::SingletonDemo)

}
