/*
 * Logs each rating change from a RatingBar under the rate dialog's tag; one shared instance serves
 * as the listener.
 */
package app.ui.rating;

import android.util.Log;
import android.widget.RatingBar;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    public static final RatingChangeListener INSTANCE = new RatingChangeListener();

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Log.d(RateDialogBuilder.TAG, "Rating changed : " + rating);
    }
}
