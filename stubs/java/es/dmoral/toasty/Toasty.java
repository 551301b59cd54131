package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

// Replacement for Toasty (not served here): plain Android toasts
public class Toasty {

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
