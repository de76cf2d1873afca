/*
 * Input-panel action that opens a gift dialog for the current session on click. It takes the
 * dialog from SendRequestGiftDialog.getInstance with the session account and shows it in the
 * activity's support fragment manager.
 */
package com.albedor.messagecenter.session.action;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.AvchatGiftData;
import com.albedor.messagecenter.common.gift.send.SendRequestGiftDialog;
import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到礼物后的确认回复
 */
public class ReceiveGiftAction extends BaseAction {

    public ReceiveGiftAction() {
        super(R.drawable.nim_message_plus_video_selector, R.string.input_panel_receivegift);
    }

    private String balance_text;
    List<AvchatGiftData> mListGiftData = new ArrayList<>();
    private boolean isGoddness = false;
    private int mGift_id;
    private boolean isshow = false;


    @Override
    public void onClick() {
        // The dialog's class simple name is used as the fragment tag.
        SendRequestGiftDialog.getInstance(getAccount()).show(getActivity().getSupportFragmentManager(), SendRequestGiftDialog.class.getSimpleName());

    }

}
