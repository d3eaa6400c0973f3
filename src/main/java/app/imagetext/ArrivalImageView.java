package app.imagetext;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of one new arrivals page.
 */
public class ArrivalImageView extends AppCompatImageView {

    public ArrivalImageView(Context context) {
        super(context);
    }
}
