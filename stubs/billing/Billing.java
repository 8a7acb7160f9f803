// Stand-in for the payment service the VIP purchase goes through, which is not to be had here: a billing service
// is not rebuilt. Every payment answers unpaid, on the main thread, as a payment sheet the user closed would.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Billing {
    public interface Callback {
        void onResult(boolean paid, String message);
    }

    /** amount in fen (1/100 yuan). */
    public static void pay(Activity activity, String subject, int amount, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false, "支付服务不可用"));
    }
}
