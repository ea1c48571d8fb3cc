/*
 * Declares the Room queries on the Session table: blocking calls for insert, update, delete and
 * full reads, Maybe lookups that complete empty when no row matches, and Flowable streams that
 * emit again whenever the table changes.
 */
package com.meizu.flyme.appstore.appmanager.install.internal.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface SessionDao {
    /**
     * REPLACE overwrites an existing row with the same pkg and version instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun inert(session: Session): Long

    @Query("SELECT * FROM Session")
    fun queryAll(): List<Session>

    @Query("SELECT * FROM Session")
    fun listenAll(): Flowable<List<Session>>

    @Query("SELECT * FROM Session WHERE pkg=:pkg and version=:version")
    fun query(pkg: String, version: Long): Maybe<Session>

    @Query("SELECT * FROM Session WHERE id = :id")
    fun query(id: Int): Maybe<Session>

    @Update
    fun update(session: Session): Int

    @Delete
    fun delete(session: Session): Int

    @Query("DELETE FROM Session WHERE pkg=:pkg and version=:version")
    fun delete(pkg: String, version: Long): Int

    @Query("SELECT * FROM Session WHERE pkg=:pkg and version=:version")
    fun listen(pkg: String, version: Long): Flowable<Session>
}
