package io.virtualapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import io.virtualapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void progressDialogShowsTheTextOrKeepsTheLayoutsOwn() {
        DialogHelper.CommonDialog dialog = DialogHelper.INSTANCE.createProgressDialog(activity, "请稍候");
        dialog.show();
        TextView message = dialog.findViewById(R.id.tvMsg);
        assertTrue(dialog.isShowing());
        assertEquals("请稍候", message.getText().toString());
        assertSame(message, dialog.getMessageView());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        DialogHelper.CommonDialog empty = DialogHelper.INSTANCE.createProgressDialog(activity, "");
        assertEquals("加载中…", empty.getMessageView().getText().toString());
    }

    @Test
    public void noRewardDialogOffersAnotherTryBelowTenVideosAndDismissesOnOk() {
        boolean[] dismissed = new boolean[1];
        DialogHelper.CommonDialog dialog = DialogHelper.INSTANCE.createNoRewardDialog(activity, "明天再来", 9, () -> dismissed[0] = true);
        dialog.show();
        TextView ok = dialog.findViewById(R.id.ok_tv);
        assertEquals("明天再来", ((TextView) dialog.findViewById(R.id.dialog_red_bag_time_tv)).getText().toString());
        assertEquals("再来一次", ok.getText().toString());

        ok.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed[0]);

        DialogHelper.CommonDialog tenth = DialogHelper.INSTANCE.createNoRewardDialog(activity, "", 10, () -> { });
        assertEquals("我知道了", ((TextView) tenth.findViewById(R.id.ok_tv)).getText().toString());
    }
}
