/*
 * Action driven by a result code and message after a message fails to send; the no-argument click
 * does nothing. For code 2 it shows a VIP dialog whose pay button opens the recharge page. The
 * origin id comes from the shared static MessageFragment.extMap, and the anchor id comes from
 * MessageFragment.sessionId with its first two characters removed. Code 3 only shows the message
 * as a toast.
 */
package com.albedor.messagecenter.session.action;

import com.basebizguotang.base.resource.ResourceManager;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.session.widget.MiZuVipDialogPop;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.constant.RechargeOrigin;
import com.prirelia.tool.ToastUtil;

/**
 * 消息发送失败后的提示
 */
public class InfoSendFailAction extends BaseAction {

    public InfoSendFailAction() {
        super(R.drawable.nim_message_plus_video_selector, R.string.input_panel_infosendfail);
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onClick(int code, String msg){
        // Code 2 opens the dialog, code 3 passes msg to ToastUtil.showToast, and every other
        // code is ignored.
        switch (code) {
            case 2:
                // Stays 0 unless extMap is non-empty and holds both "realFrom" and "fromId".
                int originId = 0;
                if (MessageFragment.extMap != null && !MessageFragment.extMap.isEmpty()) {
                    if (MessageFragment.extMap.containsKey("realFrom") && MessageFragment.extMap.containsKey("fromId")) {
                        originId = (int) MessageFragment.extMap.get("fromId");
                    }
                    // Any non-empty map is cleared after this read, even without both keys, so a
                    // later failure gets origin id 0.
                    MessageFragment.extMap = null;
                }
                // Copied into a final local so the anonymous pay handler can pass it to the
                // recharge route.
                final int finalOriginId = originId;
                // The server message becomes the dialog text, and its button text joins the VIP
                // name from ResourceManager.
                new MiZuVipDialogPop(getActivity(), msg,
                        "开通" + ResourceManager.getInstance().getVipName() + " 免费畅聊",
                        false, false,
                        RechargeOrigin.ORIGIN_BY_DIALOG_MIZU,
                        originId, MessageFragment.sessionId.substring(2), new MiZuVipDialogPop.OnCloseclick() {
                    @Override
                    public void onCloseclick() {
                    }

                    @Override
                    public void payMoney() {
                        // The recharge route carries the same dialog origin type, anchor id and
                        // origin id as the dialog.
                        RouteRequest router = com.alvetix.router.Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge");
                        router.putValue("origin", RechargeOrigin.ORIGIN_BY_DIALOG_MIZU.getType());
                        router.putValue("anchor_id", MessageFragment.sessionId.substring(2));//主播id
                        router.putValue("origin_id", finalOriginId);//未获取到为0
                        router.open(getActivity());// 传递Context
                    }
                }).show();
                break;
            case 3:
                ToastUtil.showToast(getActivity(),msg);
                break;
            default:
                break;
        }
    }

}
