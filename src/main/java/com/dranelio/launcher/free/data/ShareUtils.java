/*
 * Builds Android share intents. shareToApps offers every text/plain ACTION_SEND target except
 * Bluetooth in one chooser. shareToPackage sends to the first target whose package or class name
 * contains a given string. isPackageInstalled asks the package manager whether an app exists. Both
 * share methods return without action when no activity handles the send intent.
 */
package com.dranelio.launcher.free.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    public static String facebookPackage = "com.facebook.katana";

    public static String twitterPackage = "com.twitter.android";

    public static String googlePlusPackage = "com.google.android.apps.plus";

    public static String shareText = "Share OS9 Launcher APP The BEST os style laucner Ever and Top Rated on Google Play-OS9 Launcher! GET IT NOW! https://play.google.com/store/apps/details?id=com.dranelio.launcher.free";

    public static void shareToApps(Context context, String title, String des, String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(shareIntent, 0);

        if (resolvedInfoList.isEmpty()) {
            return;
        }

        List<Intent> targetShareIntents = new ArrayList<Intent>();

        // One intent per resolved activity, pinned to its package, so the chooser lists each
        // target with its own extras.
        for (ResolveInfo resInfo : resolvedInfoList) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            ActivityInfo info = resInfo.activityInfo;
            if (info.packageName.contains("bluetooth") || info.name.contains("bluetooth"))
                continue;

            // Matches are plain substring tests, so any package name containing the letters gm, or
            // any class name containing mail, gets an empty text.
            if (info.packageName.contains("gm") || info.name.contains("mail")) {
                intent.putExtra(Intent.EXTRA_TEXT, "");
            } else if (info.packageName.contains("zxing")) {
                intent.putExtra(Intent.EXTRA_TEXT, "");
            } else {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
            }

            intent.setPackage(info.packageName);
            targetShareIntents.add(intent);
        }

        // The first intent becomes the chooser's base and the rest go in as EXTRA_INITIAL_INTENTS,
        // so all targets appear together; e.g. three resolved targets give one base intent and two
        // extra ones.
        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0),
                "Select app to share");

        if (chooserIntent != null) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetShareIntents.toArray(new Parcelable[] {}));
            try {
                context.startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Can't find share component to share",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void shareToPackage(Context context, String pack, String title, String des,
                                      String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A non-empty image path switches the type to image/jpeg, so only targets that accept that
        // type are resolved.
        if (imagePath != null && !imagePath.equals("")) {
            intent.setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = pm.queryIntentActivities(intent, 0);
        if (resolvedInfoList.isEmpty()) {
            return;
        }

        boolean matched = false;

        for (ResolveInfo info : resolvedInfoList) {
            // Names are lowercased but pack is not, so pack must be lowercase to match; only the
            // first match is used.
            if (info.activityInfo.packageName.toLowerCase().contains(pack)
                    || info.activityInfo.name.toLowerCase().contains(pack)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                if (imagePath != null && !imagePath.equals("")) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                }
                intent.setPackage(info.activityInfo.packageName);
                matched = true;
                break;
            }
        }

        // With no match nothing is started and the caller gets no signal.
        if (matched) {
            context.startActivity(Intent.createChooser(intent, "Select"));
        }
    }

    /**
     * @param context
     * @param packageName package name of app
     * @return boolean whether app is installed
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean install = false;

        // Null or empty names return false without asking the package manager; an unknown name
        // throws NameNotFoundException, which also yields false.
        if (packageName == null || "".equals(packageName))
            return install;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            install = true;
        } catch (PackageManager.NameNotFoundException e) {
            install = false;
        }
        return install;
    }
}
