// Stand-in for the share library's chooser request (com.meizu.share.ShareActivityStarter): opens the library's ChooserActivity with this request.
package com.meizu.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareActivityStarter implements Parcelable {
    /** The intent extra that carries this request to the chooser. */
    public static final String EXTRA_REQUEST = "com.meizu.share.extra.REQUEST";
    static final String CHOOSER_ACTIVITY = "com.meizu.share.activity.ChooserActivity";

    private String title;
    private IntentSender intentSender;
    private ComponentName[] filteredComponents;
    private Intent extraIntent;
    private boolean showCheckBox;
    private boolean checkBoxChecked;
    private String checkBoxText;

    private ShareActivityStarter() {
    }

    /** Opens the chooser for the target intent. */
    public void start(Activity activity, Intent target) {
        extraIntent = target;
        Intent intent = new Intent();
        intent.setClassName(activity, CHOOSER_ACTIVITY);
        intent.putExtra(EXTRA_REQUEST, this);
        activity.startActivity(intent);
    }

    /** The request the chooser activity was started with, or null. */
    public static ShareActivityStarter from(Intent intent) {
        return intent == null ? null : (ShareActivityStarter) intent.getParcelableExtra(EXTRA_REQUEST);
    }

    public String getTitle() {
        return title;
    }

    public IntentSender getIntentSender() {
        return intentSender;
    }

    public ComponentName[] getFilteredComponents() {
        return filteredComponents;
    }

    public Intent getExtraIntent() {
        return extraIntent;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public boolean isCheckBoxChecked() {
        return checkBoxChecked;
    }

    public String getCheckBoxText() {
        return checkBoxText;
    }

    public static class Builder {
        private final ShareActivityStarter starter = new ShareActivityStarter();

        public Builder setTitle(String title) {
            starter.title = title;
            return this;
        }

        public Builder setIntentSender(IntentSender intentSender) {
            starter.intentSender = intentSender;
            return this;
        }

        public Builder setFilteredComponents(ComponentName[] components) {
            starter.filteredComponents = components;
            return this;
        }

        public ShareActivityStarter build() {
            return starter;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(intentSender, flags);
        dest.writeTypedArray(filteredComponents, flags);
        dest.writeParcelable(extraIntent, flags);
        dest.writeInt(showCheckBox ? 1 : 0);
        dest.writeInt(checkBoxChecked ? 1 : 0);
        dest.writeString(checkBoxText);
    }

    public static final Creator<ShareActivityStarter> CREATOR = new Creator<ShareActivityStarter>() {
        @Override
        public ShareActivityStarter createFromParcel(Parcel in) {
            ShareActivityStarter s = new ShareActivityStarter();
            ClassLoader loader = ShareActivityStarter.class.getClassLoader();
            s.title = in.readString();
            s.intentSender = in.readParcelable(loader);
            s.filteredComponents = in.createTypedArray(ComponentName.CREATOR);
            s.extraIntent = in.readParcelable(loader);
            s.showCheckBox = in.readInt() != 0;
            s.checkBoxChecked = in.readInt() != 0;
            s.checkBoxText = in.readString();
            return s;
        }

        @Override
        public ShareActivityStarter[] newArray(int size) {
            return new ShareActivityStarter[size];
        }
    };
}
