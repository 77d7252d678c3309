package ir.evsalia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import ir.evsalia.util.IabHelper;
import ir.evsalia.util.IabResult;

/**
 * Asks the store to buy the "SKUPRE" product, or with the extra "restore" to restore it, shows
 * the store's answer and finishes. Only a paid answer marks the "PREMIUM" preference.
 */
public class inAppBillingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sku = G.preferenceManager.getString("SKUPRE", "");
        IabHelper helper = IabHelper.create();
        IabResult result = getIntent().getBooleanExtra("restore", false) ? helper.restore(sku) : helper.purchase(sku);

        if (result.isSuccess()) {
            SharedPreferences.Editor editor = G.preferenceManager.edit();
            editor.putString("PREMIUM", "1");
            editor.commit();
        }

        G.showToast(result.getMessage(), Toast.LENGTH_LONG);
        finish();
    }
}
