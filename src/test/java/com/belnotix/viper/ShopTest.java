/*
 * Exercises the gift shop tab: a signed-in client gains points, opens a gift's redeem dialog from
 * the nested catalog lists, and either redeems it or is refused. openGift walks the outer list of
 * groups and then the inner strip of one group. Both tests rely on the catalog showing exactly two
 * groups.
 */
package com.belnotix.viper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belnotix.viper.gifts.GiftsFragment;
import com.belnotix.viper.manager.PersonalManager;
import com.belnotix.viper.manager.ServiceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends AppHost {

    /** Taps gift i of group g in the shop tab and returns the redeem dialog. */
    private Dialog openGift(MainActivity main, int g, int i) {
        RecyclerView groups = main.findViewById(R.id.gifts);
        // Rows are bound only after the gifts reply arrives, so the test waits for both group rows
        // before indexing them.
        await(() -> groups.getChildCount() == 2);
        RecyclerView strip = groups.getChildAt(g).findViewById(R.id.catalog_gift);
        strip.getChildAt(i).findViewById(R.id.giftItem).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void redeemDeliversGiftAndLowersBalance() {
        MainActivity main = home("ann@example.com");
        PersonalManager person = PersonalManager.getInstance(app);
        // The daily reward first, so the home screen's own daily check adds nothing later.
        boolean[] daily = new boolean[1];
        ServiceManager.getInstance(app, r -> daily[0] = true).checkRewardDaily(person.getID());
        await(() -> daily[0]);
        // The callback calls person.sync(), so the points on the device catch up with the server.
        // 150 is the total after both the daily reward and the code.
        ServiceManager.getInstance(app, r -> person.sync()).enterCode(person.getID(), "WELCOME100");
        await(() -> person.getCurrentPoint().equals("150"));
        assertEquals("150", person.getCurrentPoint());
        Dialog dialog = openGift(main, 0, 0);
        ((EditText) dialog.findViewById(R.id.account)).setText("ann@amazon.com");
        dialog.findViewById(R.id.redeem).performClick();
        // Redeeming gift 0 of group 0 drops 150 to 50, so that gift costs 100 points. The dialog
        // then closes with the success toast.
        await(() -> person.getCurrentPoint().equals("50"));
        assertEquals("50", person.getCurrentPoint());
        assertEquals("Thanks. Request delivered", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void redeemNeedsAccountAndRefusalShowsFail() {
        MainActivity main = home("ann@example.com");
        // Gift 1 of group 1, opened with no points earned. The refusal toast follows, and the
        // balance stays at 0.
        Dialog dialog = openGift(main, 1, 1);
        EditText account = dialog.findViewById(R.id.account);
        // The redeem button follows the account field: disabled when empty, enabled with text, and
        // disabled again once cleared.
        assertFalse(dialog.findViewById(R.id.redeem).isEnabled());
        account.setText("ann@paypal.com");
        assertTrue(dialog.findViewById(R.id.redeem).isEnabled());
        account.setText("");
        assertFalse(dialog.findViewById(R.id.redeem).isEnabled());
        account.setText("ann@paypal.com");
        dialog.findViewById(R.id.redeem).performClick();
        await(() -> !dialog.isShowing());
        assertEquals("Request fail", ShadowToast.getTextOfLatestToast());
        assertEquals("0", PersonalManager.getInstance(app).getCurrentPoint());
        // Finally checks, against the gifts list, how the fragment handles an unreadable reply.
        unreadableReplyEmpties(main, GiftsFragment.class, main.findViewById(R.id.gifts));
    }
}
