/*
 * Holds the HistoryRecord value type built from history rows. Two records are equal when their
 * package name and type match, whatever their update times. Records sort newest first by update
 * time.
 */
package com.meizu.flyme.quickcardsdk.utils.history;

import androidx.annotation.NonNull;

import java.util.Objects;

public class HistoryRecords {

    public static class HistoryRecord implements Comparable{
        String packageName;
        String type;
        long updateTime;

        @Override
        public int compareTo(@NonNull Object other) {

            // Casts the argument, so comparing with anything other than a HistoryRecord throws
            // ClassCastException.
            return compareByUpdateTime((HistoryRecord) other);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            HistoryRecord that = (HistoryRecord) o;
            return Objects.equals(packageName, that.packageName) && Objects.equals(type, that.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(packageName, type);
        }

        /**
         * 比较启动时间,如果大于0 ,表示更晚打开
         */
        public int compareByUpdateTime(@NonNull HistoryRecord other) {
            // The arguments are reversed, which gives descending order. With this.updateTime 100
            // and other.updateTime 200, the result is 1, so this record sorts after the newer one.
            int result = Long.compare(other.updateTime, updateTime);
            return result;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
