/*
 * Checks the premium and offer-code dialogs by calling showMsgPremume and showOfferDia directly
 * and pressing their buttons. sendCode() types a code into the offer dialog and waits until either
 * an activity starts or the dialog shows its rejection text. billing() opens the
 * inAppBillingActivity that was started, asserts it finishes at once without storing premium, and
 * returns the last toast. Each test drains the started-activity queue after start-up, so
 * nextStarted() then sees only what the dialogs start.
 */
package ir.evsalia;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G.PREMIUM stays true, so no screen reaches these dialogs: the test calls what the screens would call. */
public class PremiumTest extends AppRun {

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Types the code into the offer dialog and sends it; returns the billing intent that follows, if any. */
    static Intent sendCode(String code) throws Exception {
        MaterialDialog offer = dialog();
        offer.getInputEditText().setText(code);
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // The one-element array lets the lambda keep the intent it polled, since nextStarted()
        // removes it from the queue; it stays null when the rejection text shows instead.
        Object[] started = {null};
        waitFor("the answer to " + code, () -> (started[0] = nextStarted()) != null
                || dialog().getContentView() != null && dialog().getContentView().getText().toString().startsWith("کد تخفیف معتبر نیست."));
        return (Intent) started[0];
    }

    /** Opens the store step from its intent and returns what it told the user; the stand-in store answers unpaid. */
    static String billing(Intent intent) {
        assertEquals(inAppBillingActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(inAppBillingActivity.class, intent).setup().get().isFinishing());
        // After a purchase that does not go through, PREMIUM is stored as an empty string.
        assertEquals("", G.preferenceManager.getString("PREMIUM", null));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void premiumDialogRestoresOrTakesOfferCodesToTheStore() throws Exception {
        mainActivity main = start(mainActivity.class, new Intent());
        // The drawer item 102 getting its count shows start-up work has run; the loop then empties
        // the start queue.
        waitFor("the question count", () -> ((PrimaryDrawerItem) main.result.getDrawerItem(102)).getName().getText().contains("("));
        while (nextStarted() != null) ;

        main.showMsgPremume();
        assertEquals(Arrays.asList("نسخه ویژه پرسمان", "شما تا کنون 0 پاسخ رایگان شنیده اید. با نسخه ویژه همه ی پاسخ ها را بی محدودیت بشنوید.",
                "بستن", "بازیابی خرید", "خرید نسخه ویژه"), texts(dialog().getWindow().getDecorView()));
        // The negative button starts billing with the restore extra, which here finds no purchase.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Intent restore = nextStarted();
        assertTrue(restore.getBooleanExtra("restore", false));
        assertEquals("خریدی برای بازیابی پیدا نشد", billing(restore));

        main.showMsgPremume();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("کد تخفیف", dialog().getTitleView().getText().toString());
        // An unknown code starts nothing; the dialog's positive button then opens the channel
        // page, and the server logs the code with 404.
        assertNull(sendCode("BAHAR99"));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("http://channel.example/porseman", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(serverFile("offers.txt").contains("BAHAR99\t404\n"));

        main.showOfferDia();
        // A valid code stores its SKU under SKUPRE and starts a purchase without the restore
        // extra.
        Intent buy = sendCode("NOROOZ1403");
        assertEquals("کد تخفیف ثبت شد", ShadowToast.getTextOfLatestToast());
        assertEquals("premium_norooz", G.preferenceManager.getString("SKUPRE", ""));
        assertFalse(buy.hasExtra("restore"));
        assertEquals("خرید انجام نشد: سرویس پرداخت در دسترس نیست", billing(buy));

        main.showOfferDia();
        // Skipping the code with the negative button, or sending an empty code, both go straight
        // to billing.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(inAppBillingActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.showOfferDia();
        assertEquals(inAppBillingActivity.class.getName(), sendCode("").getComponent().getClassName());
    }

    @Test
    public void questionPageCountsFreeAnswersAndTakesOfferCodes() throws Exception {
        showContentActivity page = start(showContentActivity.class, new Intent().putExtra("id", "122"));
        waitFor("the answer", () -> texts(page.getWindow().getDecorView())
                .contains("بهتر است با یک تفسیر کوتاه و روان فارسی آغاز کنید و پس از آن به تفسیرهای مفصل‌تر بروید."));
        while (nextStarted() != null) ;
        boolean[] listened = {false};

        // Called with 1, the dialog reports nine free answers left, and its positive button runs
        // the given callback.
        page.showMsgPremume(1, () -> listened[0] = true);
        assertEquals(Arrays.asList("نسخه ویژه پرسمان", "9 پاسخ رایگان دیگر می توانید بشنوید. با نسخه ویژه همه ی پاسخ ها را بی محدودیت بشنوید.",
                "کد تخفیف دارم", "بازیابی خرید", "شنیدن پاسخ"), texts(dialog().getWindow().getDecorView()));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(listened[0]);

        page.showMsgPremume(1, () -> listened[0] = true);
        // The neutral button leads to the offer dialog, where EVSALIA50 selects the premium_50
        // SKU.
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        Intent buy = sendCode("EVSALIA50");
        assertEquals("premium_50", G.preferenceManager.getString("SKUPRE", ""));
        assertEquals("خرید انجام نشد: سرویس پرداخت در دسترس نیست", billing(buy));
    }
}
