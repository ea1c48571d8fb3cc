/*
 * Carries beta-test details for a download: timestamps, a deadline, an activation-code URL and
 * count, a note, a beta type and flags such as whether the beta has started. Android parcels it
 * with writeToParcel and rebuilds it through CREATOR and the protected Parcel constructor, which
 * must read the fields in exactly the order they were written. Booleans travel as one byte each, 1
 * for true and 0 for false, and any non-zero byte reads back as true.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CloseBetaExtend implements Parcelable {

    private long download_time;
    private boolean has_deadline; //beta_tester--true时，过期时间才有效
    private boolean has_download; //beta_tester--true时，可以判断该beta版本是否已经下载
    private long code_time; //申请的CD KEY的时间
    private long deadline;
    private String code_url; //CD KEY的地址
    private boolean has_code; //是否申请了key才可以展示激活码
    private String beta_note;
    private String beta_type; //null"|"open"|"close,用来区分公测还是内测
    private long current_millis;
    private long current_local_time;
    private int beta_code_num;


    /**
     * Reads the thirteen values in the same order writeToParcel writes them, ending with isStarted
     * even though that field is declared at the bottom of the class.
     */
    protected CloseBetaExtend(Parcel in) {
        download_time = in.readLong();
        has_deadline = in.readByte() != 0;
        has_download = in.readByte() != 0;
        code_time = in.readLong();
        deadline = in.readLong();
        code_url = in.readString();
        has_code = in.readByte() != 0;
        beta_note = in.readString();
        beta_type = in.readString();
        current_millis = in.readLong();
        current_local_time = in.readLong();
        beta_code_num = in.readInt();
        // isStarted can be assigned here before its declaration appears in the source because
        // instance fields are in scope across the whole class body.
        isStarted = in.readByte() != 0;
    }

    /**
     * Leaves longs and ints at 0, booleans false and strings null until the setters fill them.
     */
    public CloseBetaExtend(){
        
    }

    public long getDownload_time() {
        return download_time;
    }

    public void setDownload_time(long download_time) {
        this.download_time = download_time;
    }

    public boolean isHas_deadline() {
        return has_deadline;
    }

    public void setHas_deadline(boolean has_deadline) {
        this.has_deadline = has_deadline;
    }

    public boolean isHas_download() {
        return has_download;
    }

    public void setHas_download(boolean has_download) {
        this.has_download = has_download;
    }

    public long getCode_time() {
        return code_time;
    }

    public void setCode_time(long code_time) {
        this.code_time = code_time;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public boolean isHas_code() {
        return has_code;
    }

    public void setHas_code(boolean has_code) {
        this.has_code = has_code;
    }

    public String getBeta_note() {
        return beta_note;
    }

    public void setBeta_note(String beta_note) {
        this.beta_note = beta_note;
    }

    public String getBeta_type() {
        return beta_type;
    }

    public void setBeta_type(String beta_type) {
        this.beta_type = beta_type;
    }

    public long getCurrent_millis() {
        return current_millis;
    }

    public void setCurrent_millis(long current_millis) {
        this.current_millis = current_millis;
    }

    public long getCurrent_local_time() {
        return current_local_time;
    }

    public void setCurrent_local_time(long current_local_time) {
        this.current_local_time = current_local_time;
    }

    public int getBeta_code_num() {
        return beta_code_num;
    }

    public void setBeta_code_num(int beta_code_num) {
        this.beta_code_num = beta_code_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position; a mismatch shifts every later value, for example a long read where a byte was
     * written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(download_time);
        // Example: has_deadline true writes byte 1, and the constructor's readByte() != 0 turns it
        // back into true.
        dest.writeByte((byte) (has_deadline ? 1 : 0));
        dest.writeByte((byte) (has_download ? 1 : 0));
        dest.writeLong(code_time);
        dest.writeLong(deadline);
        dest.writeString(code_url);
        dest.writeByte((byte) (has_code ? 1 : 0));
        dest.writeString(beta_note);
        dest.writeString(beta_type);
        dest.writeLong(current_millis);
        dest.writeLong(current_local_time);
        dest.writeInt(beta_code_num);
        dest.writeByte((byte) (isStarted ? 1 : 0));
    }

    /**
     * Android reads this static field to rebuild single objects and arrays of them from a Parcel.
     */
    public static final Creator<CloseBetaExtend> CREATOR = new Creator<CloseBetaExtend>() {
        @Override
        public CloseBetaExtend createFromParcel(Parcel in) {
            return new CloseBetaExtend(in);
        }

        @Override
        public CloseBetaExtend[] newArray(int size) {
            return new CloseBetaExtend[size];
        }
    };

    public boolean isStarted() {
        return isStarted;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    private boolean isStarted;

}
