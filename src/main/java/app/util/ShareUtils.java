/*
 * Passes text out of the app through the clipboard or through system intents. The share and email
 * paths both wrap their intent in a chooser and start it from the given context. Sharing the app
 * appends the package name to a constant prefix and then reuses the plain-text share.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ea.image.text.Utils.AppConstt;

/**
 * The share bar's and the options menu's ways of passing text on.
 */
public class ShareUtils {

    /** Shares the app's store link. */
    public static void shareApp(Context context) {
        shareText(context, AppConstt.SHARE_APP + context.getPackageName());
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void sendEmail(Context context, String subject, String body) {
        // ACTION_SENDTO with a bare mailto: URI limits the targets to mail handlers; no recipient
        // is set, only subject and body extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, "Send email"));
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
