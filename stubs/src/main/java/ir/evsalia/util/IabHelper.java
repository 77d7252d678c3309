// Stand-in for the store's in-app billing service (IabHelper) because no registry serves it.
package ir.evsalia.util;

/** No store is reachable here, so every purchase and restore answers unpaid. */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Null: the app uses this plain helper. Only test code (in this package) sets its own here. */
    static IabHelper replacement;

    public static IabHelper create() {
        return replacement != null ? replacement : new IabHelper();
    }

    protected IabHelper() {
    }

    public IabResult purchase(String sku) {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "خرید انجام نشد: سرویس پرداخت در دسترس نیست");
    }

    public IabResult restore(String sku) {
        return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                "خریدی برای بازیابی پیدا نشد");
    }
}
