/*
 * Turns each log call into a JSON string with level, tag and msg fields and publishes it through a
 * BehaviorSubject instead of writing to Logcat. Consumers read these entries through listen().
 */
package com.meizu.flyme.appstore.appmanager.util

import android.util.Log
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

object LogUtil {

    /**
     * Keeps the latest entry, so a new subscriber first receives the most recent log line and then
     * every later one.
     */
    private val logPublisher = BehaviorSubject.create<String>()

    fun i(tag:String, msg:String){
        val json = JsonObject()
        json.addProperty("level", Log.INFO)
        addTagMessage(json, tag, msg)
        logPublisher.onNext(json.toString())
    }

    fun d(tag:String, msg:String){
        val json = JsonObject()
        json.addProperty("level", Log.DEBUG)
        addTagMessage(json, tag, msg)
        logPublisher.onNext(json.toString())
    }

    fun e(tag:String, msg:String){
        val json = JsonObject()
        json.addProperty("level", Log.ERROR)
        addTagMessage(json, tag, msg)
        logPublisher.onNext(json.toString())
    }

    /**
     * subscribeOn only moves the subscription to the io scheduler. Entries are still delivered on
     * whichever thread called i, d or e.
     */
    fun listen(): Observable<String> {
       return logPublisher.subscribeOn(Schedulers.io())
    }

    private fun addTagMessage(json: JsonObject, tag: String, msg: String){
        json.addProperty("tag", tag)
        json.addProperty("msg", msg)
    }
}
