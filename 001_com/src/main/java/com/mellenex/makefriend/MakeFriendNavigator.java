package com.mellenex.makefriend;

import android.content.Context;

import com.albenix.usermanager.model.GetUserDynamicDataRespBean;
import com.alvetix.router.Router;

/**
 * The pages the make-friend home opens in other parts of the app, by route.
 */
public class MakeFriendNavigator {

    /** A user's personal page. */
    public static void openUserInfo(Context context, String uid) {
        Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/personal_center")
                .withString("uid", uid)
                .navigation(context);
    }

    /** A video dynamic, shown with all its data; type 1 opens it at its comments. */
    public static void openDynamicDetail(Context context, GetUserDynamicDataRespBean.UserDynamicData data, int type) {
        Router.getInstance().build("guotangapp://com.guotang.nblive/discover/dynamic_voide_show")
                .putExtra("type", type)
                .putExtra("data", data)
                .navigation(context);
    }

    /** A picture dynamic by its id, at the picture index; type 1 opens it at its comments. */
    public static void openDynamicDetailById(Context context, int index, int type, int dynamicId) {
        Router.getInstance().build("guotangapp://com.guotang.nblive/discover/dynamic_image_show")
                .putExtra("index", index)
                .putExtra("type", type)
                .putExtra("id", dynamicId)
                .navigation(context);
    }

    /** The chat with the user of this IM account. */
    public static void openChat(Context context, String yunxinAccid) {
        Router.getInstance().build("guotangapp://com.guotang.nblive/message_center/p2p_session_chat")
                .putExtra("user_im_id", yunxinAccid)
                .navigation(context);
    }
}
