/*
 * Covers priced private pictures in chat. chatWithPrivatePicture has the stub IM deliver an image
 * whose remote extension holds pic_price and price_unit, then opens the chat through NimUIKit.
 * picture() lays out the list and returns the first row's content view. The tests pay for and view
 * a picture, then see it destroyed; open a free picture that was bound into the private picture's
 * row without paying; and reach recharge when the price exceeds the balance.
 */
package com.albedor.messagecenter.session;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albedor.messagecenter.MsgTestSupport;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.business.session.WatchSnapChatPictureActivity2;
import com.albedor.messagecenter.business.session.WatchSnapChatPictureActivity3;
import com.brasatro.pay.recharge.RechargeActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SnapChatPictureTest {
    /**
     * Created inside chatWithPrivatePicture, so every test goes through it first, and stopped in
     * tearDown.
     */
    private MsgTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    /** A private picture from the goddess at the price, and the chat it is in. */
    private P2PMessageActivity chatWithPrivatePicture(int price) throws Exception {
        support = new MsgTestSupport(false);
        // Message kind 1 with an image attachment JSON of size 3 and a remote extension carrying
        // the price. Only the price changes between tests.
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 1, "",
                "{\"url\":\"http://127.0.0.1:1/p.jpg\",\"name\":\"p.jpg\",\"size\":3}",
                "{\"pic_price\":" + price + ",\"price_unit\":\"米币\"}");
        MsgTestSupport.waitForProfile(MsgTestSupport.GODDESS);
        // Opens the chat through NimUIKit rather than the router, so no preview page comes first.
        NimUIKit.startP2PSession(RuntimeEnvironment.getApplication(), MsgTestSupport.GODDESS, null);
        return Robolectric.buildActivity(P2PMessageActivity.class, MsgTestSupport.nextStarted()).setup().get();
    }

    private static View picture(RecyclerView list) {
        // Waits for a row, then lays the list out by hand at 1080 by 4000 so position 0 has a
        // bound view holder. The tests call this again to get the freshly bound view after
        // changes.
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_item_content)).getChildAt(0);
    }

    @Test
    public void aPrivatePictureIsPaidForSeenOnceAndThenDestroyed() throws Exception {
        P2PMessageActivity chat = chatWithPrivatePicture(50);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        // Price and unit are joined: 50 and 米币 give 收费：50米币.
        assertEquals("收费：50米币", ((TextView) picture(list).findViewById(R.id.pic_price_text)).getText().toString());
        picture(list).performClick();
        // Clicking a priced picture asks for confirmation first, and the positive button pays.
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent watch = MsgTestSupport.nextStarted();
        assertEquals(WatchSnapChatPictureActivity2.class.getName(), watch.getComponent().getClassName());
        // The stub API records each call, and the pay-photo call must carry price 50.
        assertEquals("50", support.api.received().stream().filter(c -> c.path.equals("/v1/private/pay-photo")).findFirst().get().param("price"));
        // Paying also adds a tip message with the text 已阅对方私密照 to the chat.
        MsgTestSupport.waitFor(() -> ((BaseMultiItemFetchLoadAdapter) list.getAdapter()).getData().stream()
                .anyMatch(m -> m.getMsgType() == MsgTypeEnum.tip && "已阅对方私密照".equals(m.getContent())));

        WatchSnapChatPictureActivity2 page = Robolectric.buildActivity(WatchSnapChatPictureActivity2.class, watch).setup().get();
        View cover = page.findViewById(R.id.show_mh_photo_layout);
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (10, 10) hides the cover. Both timestamps use uptimeMillis, the clock
        // MotionEvent expects.
        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, cover.getVisibility());
        // ten seconds after the first touch
        MsgTestSupport.waitFor(() -> page.findViewById(R.id.photo_destroy).getVisibility() == View.VISIBLE, 15000);

        // seen once: the picture is destroyed in the chat too
        picture(list).performClick();
        // The same picture now opens the destroyed-notice page instead of the viewer.
        Intent destroyed = MsgTestSupport.nextStarted();
        assertEquals(WatchSnapChatPictureActivity3.class.getName(), destroyed.getComponent().getClassName());
        WatchSnapChatPictureActivity3 notice = Robolectric.buildActivity(WatchSnapChatPictureActivity3.class, destroyed).setup().get();
        assertEquals("图片已销毁", ((TextView) notice.findViewById(R.id.tip_text)).getText().toString());
    }

    @Test
    public void aFreePictureInTheRowOfAPrivateOneOpensWithoutPay() throws Exception {
        P2PMessageActivity chat = chatWithPrivatePicture(50);
        // A second picture with no price extension, so it is free.
        support.im.sendMessage(MsgTestSupport.GODDESS, MsgTestSupport.ME, 1, "",
                "{\"url\":\"http://127.0.0.1:1/f.jpg\",\"name\":\"f.jpg\",\"size\":3}");
        RecyclerView list = chat.findViewById(R.id.messageListView);
        MsgTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The row now showing the private picture is rebound to position 1. Its click must then
        // act for the free picture, not for the one the row first showed.
        RecyclerView.ViewHolder row = list.findContainingViewHolder(picture(list));
        // scrolling binds the private picture's row to the free one
        list.getAdapter().bindViewHolder(row, 1);
        ((ViewGroup) row.itemView.findViewById(R.id.message_item_content)).getChildAt(0).performClick();
        // The free picture opens the standard picture viewer, with no pay dialog.
        assertEquals(WatchMessagePictureActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPictureTheBalanceCannotPayForOffersRecharge() throws Exception {
        // A price of 500, where the other tests use 50, is more than the balance covers, as the
        // recharge prompt shows.
        P2PMessageActivity chat = chatWithPrivatePicture(500);
        RecyclerView list = chat.findViewById(R.id.messageListView);
        picture(list).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The recharge dialog appears after the pay attempt, so the wait polls for a dialog
        // holding tip_text.
        MsgTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tip_text) != null);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请先充值", ((TextView) recharge.findViewById(R.id.tip_text)).getText().toString());
        // Confirming starts the recharge page.
        recharge.findViewById(R.id.button_confirm).performClick();
        assertEquals(RechargeActivity.class.getName(), MsgTestSupport.nextStarted().getComponent().getClassName());
    }
}
