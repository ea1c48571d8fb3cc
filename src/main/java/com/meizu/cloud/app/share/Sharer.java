package com.meizu.cloud.app.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.meizu.cloud.app.share.handler.WXShareBody;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.share.ShareActivityStarter;
import com.meizu.util.FlymeUtils;

import java.io.File;
import java.util.List;

public class Sharer {
    private Activity activity;
    private ShareBody body;

    private String title;
    private Sharer(Activity activity) {
        this.activity = activity;
    }

    public static Sharer from(Activity activity) {
        return new Sharer(activity);
    }

    public Sharer title(String title) {
        this.title = title;
        return this;
    }

    /**
     * Each call replaces any earlier body with a new empty ShareBody, so injections do not add up
     * across calls.
     */
    public Sharer body(BodyInjector injector) {
        body = ShareBody.from();
        injector.onInject(body);
        return this;
    }

    public static interface BodyInjector {
        void onInject(ShareBody body);
    }

    /**
     * do share
     */
    public void share() {
        // FlymeUtils.isFlyme9Above picks between the system chooser path and the
        // ShareActivityStarter path.
        if (FlymeUtils.isFlyme9Above(activity)) {
            shareFlyme9();
        } else {
            shareFlyme8();
        }
    }

    /**
     * Queries every activity that can take the intent with MATCH_DEFAULT_ONLY. It grants each
     * one's package read permission on the URI through the application context. Any failure is
     * printed, and the share goes on.
     */
    private void addFlagsForOthers(Intent intent, Uri uri) {
        try {
            Context context = BaseApplication.getContext();
            List<ResolveInfo> packageManagers = context.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : packageManagers) {
                context.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享方法
     */
    private void shareFlyme8() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtras(body.body());

        // Grants are made ahead of time to every possible target, because the final choice is only
        // known later in SenderReceiver.
        addFlagsForOthers(sendIntent, body.stream());
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // This component is kept out of the list the user can pick from.
        ComponentName[] componentNames = new ComponentName[]{
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI"),
        };

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every share,
        // updating it in place.
        PendingIntent pIntent = PendingIntent.getBroadcast(activity, 0, new Intent(activity, SenderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);


        ShareActivityStarter.Builder builder = new ShareActivityStarter.Builder()
                .setTitle(title)
                .setIntentSender(pIntent.getIntentSender())
                .setFilteredComponents(componentNames);


        ShareActivityStarter shareActivityStarter = builder.build();
        shareActivityStarter.start(activity, sendIntent);
    }

    private void shareFlyme9() {
        Intent target = new Intent(Intent.ACTION_SEND);
        target.setType("image/*");
        target.putExtras(body.body());

        addFlagsForOthers(target, body.stream());

        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // A null title leaves the chooser with its default heading. The IntentSender goes under a
        // custom extra key, and EXTRA_EXCLUDE_COMPONENTS hides the listed component.
        Intent shareIntent = Intent.createChooser(target, null);
        shareIntent.putExtra("KEY_MEIZU_INTENT_SENDER",
                PendingIntent.getBroadcast(activity, 0, new Intent(activity, SenderReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT)
                        .getIntentSender());
        shareIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, new ComponentName[]{
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI")
        });
        activity.startActivity(shareIntent);
    }

    /**
     * Wraps a single Bundle. Each setter writes its keys and returns that Bundle, not the
     * ShareBody, so setters cannot be chained on ShareBody itself.
     */
    public static class ShareBody {
        private Bundle bundle = new Bundle();

        private ShareBody() {
        }

        private static ShareBody from() {
            return new ShareBody();
        }

        public Bundle subject(String subject) {
            bundle.putString("android.intent.extra.SUBJECT", subject);
            // The subject is stored under both the standard extra key and a plain "subject" key.
            bundle.putString("subject", subject);
            return bundle;
        }

        public Bundle smsText(String smsBody) {
            bundle.putString("sms_body", smsBody);
            return bundle;
        }

        public Bundle stream(Uri stream) {
            bundle.putParcelable(Intent.EXTRA_STREAM, stream);
            return bundle;
        }

        /**
         * Returns the URI stored under EXTRA_STREAM, or null if no stream was set.
         */
        public Uri stream() {
            return bundle.getParcelable(Intent.EXTRA_STREAM);

        }

        public Bundle stream(String path) {
            Context context = BaseApplication.getContext();
            // The authority is the package name plus ".generic.provider"; for package
            // com.example.app it becomes com.example.app.generic.provider.
            // FileProvider.getUriForFile throws IllegalArgumentException for files outside the
            // provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".generic.provider", new File(path));

            bundle.putParcelable(Intent.EXTRA_STREAM, uri);

            return bundle;
        }

        public Bundle text(String text) {
            bundle.putString("android.intent.extra.TEXT", text);
            return bundle;
        }

        public Bundle wxBody(WXShareBody body) {
            bundle.putAll(body.toBundle());
            return bundle;
        }

        /**
         * Merges all entries of the given Bundle; a key that already exists is overwritten.
         */
        public Bundle inject(Bundle bundle) {
            this.bundle.putAll(bundle);
            return this.bundle;
        }

        private Bundle body() {
            return bundle;
        }
    }
}
