/*
 * Opens the user's mail app on a new message to a fixed contact address, with the app name as
 * subject.
 */
package com.pelrevex.novel.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.pelrevex.novel.R;

public class ContactUtils {

    /**
     * Opens a mail to the app's contact address, or tells the user no mail app is installed.
     */
    public static void contactUs(Activity activity) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@novel-docs.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        try {
            // startActivity throws ActivityNotFoundException when no app takes the intent;
            // catching it keeps the tap from crashing the app.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未检测到邮件应用");
        }
    }
}
