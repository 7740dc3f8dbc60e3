// Stand-in for Toasty (es.dmoral.toasty): normal(context, message, duration) makes a real Toast
// with the message; the caller shows it.
package es.dmoral.toasty;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class Toasty {
    private Toasty() {
    }

    @CheckResult
    public static Toast normal(@NonNull Context context, @NonNull CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
