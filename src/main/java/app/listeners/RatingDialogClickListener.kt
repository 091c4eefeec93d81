/*
 * Handles a dialog button press on the splash screen. It either runs the licence check again or
 * opens the app's store page, preferring the Play Store app and falling back to any handler.
 */
package app.listeners

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import tech.torbevik.tth.app.architecture.ui.SplashActivity

class RatingDialogClickListener(private var directAction: Boolean, private val activity: SplashActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // directAction (retry) asks the licence check again. Otherwise the store page is opened.
        if (directAction) {
            activity.doCheck()
        } else {
            // appConfig must be set before the dialog is shown, or this throws.
            val config = activity.appConfig!!
            val context: Context = activity
            var url = config.storeConfig.storeUrl()
            // When the config gives no URL, the Play Store details page for this package is used.
            if (url == null) url = "https://play.google.com/store/apps/details?id=" + context.packageName
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Restricts the intent to the Play Store app. The catch below clears this restriction.
            intent.setPackage("com.android.vending")
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Without the store app the same page opens in a browser.
                context.startActivity(intent.setPackage(null))
            }
        }
    }
}
