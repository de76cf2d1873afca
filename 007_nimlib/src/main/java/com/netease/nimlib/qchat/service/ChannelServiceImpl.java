/*
 * Turns each QChatChannelService call into a QChat request in one fixed order: check the
 * parameter, build the body, hand it to sendRequest, return null. Some calls pass the param or an
 * id list straight to their request. The rest build a tag map here, and the category black and
 * white list calls share blackWhiteUpdate, blackWhitePage and blackWhiteExisting. Small helpers
 * keep the maps uniform: putIfSet drops null strings, timeTagOf turns a null time tag into 0, and
 * idPair builds the JSON elements of the push config queries. Every public method returns null
 * whether or not the call is valid, so its result reaches the caller only through the reply on its
 * transaction.
 */
package com.netease.nimlib.qchat.service;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.message.AbstractQChatService;
import com.netease.nimlib.qchat.request.GetChannelCategoriesRequest;
import com.netease.nimlib.qchat.request.GetChannelCategoryBlackWhiteMembersByPageRequest;
import com.netease.nimlib.qchat.request.GetChannelCategoryBlackWhiteRolesByPageRequest;
import com.netease.nimlib.qchat.request.GetChannelMembersByPageRequest;
import com.netease.nimlib.qchat.request.GetChannelsByPageRequest;
import com.netease.nimlib.qchat.request.GetChannelsInCategoryByPageRequest;
import com.netease.nimlib.qchat.request.GetChannelsRequest;
import com.netease.nimlib.qchat.request.GetExistingChannelCategoryBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.request.GetExistingChannelCategoryBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.request.QChatChannelMuteRequest;
import com.netease.nimlib.qchat.request.QChatCreateChannelCategoryRequest;
import com.netease.nimlib.qchat.request.QChatCreateChannelRequest;
import com.netease.nimlib.qchat.request.QChatDeleteChannelCategoryRequest;
import com.netease.nimlib.qchat.request.QChatDeleteChannelRequest;
import com.netease.nimlib.qchat.request.QChatGetChannelBlackWhiteMembersByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetChannelBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.request.QChatGetChannelBlackWhiteRolesByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetChannelBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.request.QChatGetChannelCategoriesByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetChannelMuteMembersByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetUncategorizedChannelsByPageRequest;
import com.netease.nimlib.qchat.request.QChatGetUnreadInfosRequest;
import com.netease.nimlib.qchat.request.QChatGetUserPushConfigsRequest;
import com.netease.nimlib.qchat.request.QChatSearchChannelMembersRequest;
import com.netease.nimlib.qchat.request.QChatSearchChannelRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeAsVisitorRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeChannelRequest;
import com.netease.nimlib.qchat.request.QChatUpdateCategoryInfoOfChannelRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelCategoryBlackWhiteMembersRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelCategoryBlackWhiteRolesRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelCategoryRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelRequest;
import com.netease.nimlib.qchat.request.QChatUpdateUserPushConfigRequest;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import com.netease.nimlib.sdk.qchat.enums.QChatDimension;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.param.QChatChannelMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMuteMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelUnreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsInCategoryByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUncategorizedChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelCategoryPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateCategoryInfoOfChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelCategoryPushConfigParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelPushConfigParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMuteMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelUnreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUncategorizedChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatMuteResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateCategoryInfoOfChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

/**
 * The channel service: each call checks its parameter, then sends its request on the QChat link
 * with the call's transaction; the request's response handler answers the call. A call whose
 * parameter is missing or invalid is answered 414 at once.
 *
 * Bodies the requests take as a property map use the tags of the objects they touch: a channel's
 * as QChatChannelImpl reads them (1 channel id, 2 server id, 4 name, 5 topic, 6 custom, 7 type, 12
 * view mode, 13 category id, 14 sync mode, 16 visitor mode), a category's as
 * QChatChannelCategoryImpl reads them (1 category id, 2 server id, 3 name, 4 custom, 6 view mode,
 * 11 reorder weight) and a push config's as QChatUserPushConfigImpl reads them (1 dimension, 2
 * server id, 3 channel id, 4 category id, 5 push message type). Lists travel as JSON arrays. The
 * other maps are laid out where they are built.
 */
public class ChannelServiceImpl extends AbstractQChatService implements QChatChannelService {

    /**
     * Server id and name are the only required fields. Each optional field gets its tag only when
     * set, so an unset topic sends no tag 5 at all rather than an empty value. The map carries no
     * tag 1, since no channel id exists yet, and the anti-spam config travels beside the map
     * rather than inside it.
     */
    @Override
    public InvocationFuture<QChatCreateChannelResult> createChannel(QChatCreateChannelParam param) {
        if (param == null || param.getServerId() == null || param.getName() == null) {
            return invalid();
        }
        SparseValueMap channel = new SparseValueMap();
        // putLong unboxes the server id, which is why the check above must reject a null one
        // before this line runs.
        channel.putLong(2, param.getServerId());
        channel.putString(4, param.getName());
        putIfSet(channel, 5, param.getTopic());
        putIfSet(channel, 6, param.getCustom());
        // Type is a plain Integer written as is, while the mode fields below are enums written
        // through getValue; for example, a view mode whose value is 1 puts 12=1.
        if (param.getType() != null) {
            channel.putInt(7, param.getType());
        }
        if (param.getViewMode() != null) {
            channel.putInt(12, param.getViewMode().getValue());
        }
        if (param.getCategoryId() != null) {
            channel.putLong(13, param.getCategoryId());
        }
        if (param.getSyncMode() != null) {
            channel.putInt(14, param.getSyncMode().getValue());
        }
        if (param.getVisitorMode() != null) {
            channel.putInt(16, param.getVisitorMode().getValue());
        }
        // The map is built fresh on every call and handed to the request here; this method does
        // not touch it after sending.
        sendRequest(new QChatCreateChannelRequest(param.getAntiSpamConfig(), channel));
        return null;
    }

    /**
     * Only the channel id is needed, and it goes to the request directly, with no map built here.
     */
    @Override
    public InvocationFuture<Void> deleteChannel(QChatDeleteChannelParam param) {
        if (param == null || param.getChannelId() == null) {
            return invalid();
        }
        sendRequest(new QChatDeleteChannelRequest(param.getChannelId()));
        return null;
    }

    /**
     * Tag 1 names the channel, and every other tag is written only when the caller set it, so a
     * call with just a channel id sends a map holding tag 1 alone. This call never writes type
     * (7), category (13) or sync mode (14); category and sync mode go through
     * updateCategoryInfoOfChannel instead.
     */
    @Override
    public InvocationFuture<QChatUpdateChannelResult> updateChannel(QChatUpdateChannelParam param) {
        if (param == null || param.getChannelId() == null) {
            return invalid();
        }
        SparseValueMap channel = new SparseValueMap();
        channel.putLong(1, param.getChannelId());
        putIfSet(channel, 4, param.getName());
        putIfSet(channel, 5, param.getTopic());
        putIfSet(channel, 6, param.getCustom());
        if (param.getViewMode() != null) {
            channel.putInt(12, param.getViewMode().getValue());
        }
        if (param.getVisitorMode() != null) {
            channel.putInt(16, param.getVisitorMode().getValue());
        }
        sendRequest(new QChatUpdateChannelRequest(param.getAntiSpamConfig(), channel));
        return null;
    }

    /**
     * A null list and an empty list are refused alike, because isEmpty treats both the same;
     * nothing is sent for either.
     */
    @Override
    public InvocationFuture<QChatGetChannelsResult> getChannels(QChatGetChannelsParam param) {
        if (param == null || isEmpty(param.getChannelIds())) {
            return invalid();
        }
        sendRequest(new GetChannelsRequest(param.getChannelIds()));
        return null;
    }

    /**
     * Server id is required. A null time tag goes out as 0 through timeTagOf, and the limit is
     * passed to the request as given.
     */
    @Override
    public InvocationFuture<QChatGetChannelsByPageResult> getChannelsByPage(QChatGetChannelsByPageParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new GetChannelsByPageRequest(param.getServerId(), timeTagOf(param.getTimeTag()), param.getLimit()));
        return null;
    }

    /**
     * For this call and the single-channel black and white list calls that follow, only the null
     * check happens here. Each request takes the whole param and reads its fields itself, so any
     * further validation lives in those requests.
     */
    @Override
    public InvocationFuture<QChatGetChannelMembersByPageResult> getChannelMembersByPage(QChatGetChannelMembersByPageParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new GetChannelMembersByPageRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<Void> updateChannelBlackWhiteRoles(QChatUpdateChannelBlackWhiteRolesParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new QChatUpdateChannelBlackWhiteRolesRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelBlackWhiteRolesByPageResult> getChannelBlackWhiteRolesByPage(QChatGetChannelBlackWhiteRolesByPageParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new QChatGetChannelBlackWhiteRolesByPageRequest(param));
        return null;
    }

    /**
     * The existing-entries query goes through the non-paged QChatGetChannelBlackWhiteRolesRequest,
     * while the paged call above uses its ByPage counterpart.
     */
    @Override
    public InvocationFuture<QChatGetExistingChannelBlackWhiteRolesResult> getExistingChannelBlackWhiteRoles(QChatGetExistingChannelBlackWhiteRolesParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new QChatGetChannelBlackWhiteRolesRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<Void> updateChannelBlackWhiteMembers(QChatUpdateChannelBlackWhiteMembersParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new QChatUpdateChannelBlackWhiteMembersRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelBlackWhiteMembersByPageResult> getChannelBlackWhiteMembersByPage(QChatGetChannelBlackWhiteMembersByPageParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new QChatGetChannelBlackWhiteMembersByPageRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetExistingChannelBlackWhiteMembersResult> getExistingChannelBlackWhiteMembers(QChatGetExistingChannelBlackWhiteMembersParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new QChatGetChannelBlackWhiteMembersRequest(param));
        return null;
    }

    /**
     * The id infos go to the request as a list. An empty list names no channel, so it is refused
     * with 414 rather than sent.
     */
    @Override
    public InvocationFuture<QChatGetChannelUnreadInfosResult> getChannelUnreadInfos(QChatGetChannelUnreadInfosParam param) {
        if (param == null || isEmpty(param.getChannelIdInfos())) {
            return invalid();
        }
        sendRequest(new QChatGetUnreadInfosRequest(param.getChannelIdInfos()));
        return null;
    }

    /**
     * All three parts are required: the type, the operate type and at least one channel id info.
     * If any one is missing, the call stops with 414 before anything is sent.
     */
    @Override
    public InvocationFuture<QChatSubscribeChannelResult> subscribeChannel(QChatSubscribeChannelParam param) {
        if (param == null || param.getType() == null || param.getOperateType() == null || isEmpty(param.getChannelIdInfos())) {
            return invalid();
        }
        sendRequest(new QChatSubscribeChannelRequest(param.getType(), param.getOperateType(), param.getChannelIdInfos()));
        return null;
    }

    /**
     * Tag 1 fixes the dimension to CHANNEL and the channel id goes under tag 3, with tag 4 left
     * out. The category version below uses the same request with CHANNEL_CATEGORY and tag 4, so
     * the dimension is what tells the two apart. All three fields are checked because each is
     * unboxed or read through getValue.
     */
    @Override
    public InvocationFuture<Void> updateUserChannelPushConfig(QChatUpdateUserChannelPushConfigParam param) {
        if (param == null || param.getServerId() == null || param.getChannelId() == null || param.getPushMsgType() == null) {
            return invalid();
        }
        SparseValueMap config = new SparseValueMap();
        config.putInt(1, QChatDimension.CHANNEL.getValue());
        config.putLong(2, param.getServerId());
        config.putLong(3, param.getChannelId());
        config.putInt(5, param.getPushMsgType().getValue());
        sendRequest(new QChatUpdateUserPushConfigRequest(config));
        return null;
    }

    /**
     * The query map: 1 dimension, 2 a JSON array of objects with "2" the server id and "3" the
     * channel id.
     */
    @Override
    public InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelPushConfigs(QChatGetUserChannelPushConfigsParam param) {
        if (param == null || isEmpty(param.getChannelIdInfos())) {
            return invalid();
        }
        // Each id info becomes one element. For example, channels 11 and 12 on server 7 give a
        // two-element array holding {"2":7,"3":11} and {"2":7,"3":12}, sent as text under tag 2.
        JSONArray ids = new JSONArray();
        for (QChatChannelIdInfo info : param.getChannelIdInfos()) {
            ids.put(idPair(info.getServerId(), 3, info.getChannelId()));
        }
        SparseValueMap query = new SparseValueMap();
        query.putInt(1, QChatDimension.CHANNEL.getValue());
        query.putString(2, ids.toString());
        sendRequest(new QChatGetUserPushConfigsRequest(query));
        return null;
    }

    /**
     * Mirrors the channel version above with the CHANNEL_CATEGORY dimension and the category id
     * under tag 4; tag 3 is left out.
     */
    @Override
    public InvocationFuture<Void> updateUserChannelCategoryPushConfig(QChatUpdateUserChannelCategoryPushConfigParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || param.getPushMsgType() == null) {
            return invalid();
        }
        SparseValueMap config = new SparseValueMap();
        config.putInt(1, QChatDimension.CHANNEL_CATEGORY.getValue());
        config.putLong(2, param.getServerId());
        config.putLong(4, param.getCategoryId());
        config.putInt(5, param.getPushMsgType().getValue());
        sendRequest(new QChatUpdateUserPushConfigRequest(config));
        return null;
    }

    /**
     * The query map: 1 dimension, 2 a JSON array of objects with "2" the server id and "4" the
     * category id.
     */
    @Override
    public InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelCategoryPushConfigs(QChatGetUserChannelCategoryPushConfigsParam param) {
        if (param == null || isEmpty(param.getChannelCategoryIdInfos())) {
            return invalid();
        }
        // Same layout as the channel query, but idPair puts the category id under key "4"; for
        // example, category 30 on server 7 gives {"2":7,"4":30}.
        JSONArray ids = new JSONArray();
        for (QChatChannelCategoryIdInfo info : param.getChannelCategoryIdInfos()) {
            ids.put(idPair(info.getServerId(), 4, info.getCategoryId()));
        }
        SparseValueMap query = new SparseValueMap();
        query.putInt(1, QChatDimension.CHANNEL_CATEGORY.getValue());
        query.putString(2, ids.toString());
        sendRequest(new QChatGetUserPushConfigsRequest(query));
        return null;
    }

    /**
     * Only the server id is required. Name, custom, view mode and reorder weight each get a tag
     * only when set, and the request's first argument, the anti-spam config, is passed as null.
     */
    @Override
    public InvocationFuture<QChatCreateChannelCategoryResult> createChannelCategory(QChatCreateChannelCategoryParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        SparseValueMap category = new SparseValueMap();
        category.putLong(2, param.getServerId());
        putIfSet(category, 3, param.getName());
        putIfSet(category, 4, param.getCustom());
        if (param.getViewMode() != null) {
            category.putInt(6, param.getViewMode().getValue());
        }
        // The reorder weight is written as a long under tag 11. It is the one field set at
        // creation that updateChannelCategory below never sends.
        if (param.getReorderWeight() != null) {
            category.putLong(11, param.getReorderWeight());
        }
        sendRequest(new QChatCreateChannelCategoryRequest(null, category));
        return null;
    }

    /**
     * As with deleteChannel, the category id goes to the request directly, with no map.
     */
    @Override
    public InvocationFuture<Void> deleteChannelCategory(QChatDeleteChannelCategoryParam param) {
        if (param == null || param.getCategoryId() == null) {
            return invalid();
        }
        sendRequest(new QChatDeleteChannelCategoryRequest(param.getCategoryId()));
        return null;
    }

    /**
     * Tag 1 takes the category id, where creation used tag 2 for the server id. Only name, custom
     * and view mode can be sent, each only when set.
     */
    @Override
    public InvocationFuture<QChatUpdateChannelCategoryResult> updateChannelCategory(QChatUpdateChannelCategoryParam param) {
        if (param == null || param.getCategoryId() == null) {
            return invalid();
        }
        SparseValueMap category = new SparseValueMap();
        category.putLong(1, param.getCategoryId());
        putIfSet(category, 3, param.getName());
        putIfSet(category, 4, param.getCustom());
        if (param.getViewMode() != null) {
            category.putInt(6, param.getViewMode().getValue());
        }
        sendRequest(new QChatUpdateChannelCategoryRequest(null, category));
        return null;
    }

    /**
     * Same rule as getChannels: a null or empty id list is refused with 414.
     */
    @Override
    public InvocationFuture<QChatGetChannelCategoriesResult> getChannelCategories(QChatGetChannelCategoriesParam param) {
        if (param == null || isEmpty(param.getCategoryIds())) {
            return invalid();
        }
        sendRequest(new GetChannelCategoriesRequest(param.getCategoryIds()));
        return null;
    }

    /**
     * The channel's tags: 1 channel id, 13 category id (absent to take the channel out of its
     * category), 14 sync mode.
     */
    @Override
    public InvocationFuture<QChatUpdateCategoryInfoOfChannelResult> updateCategoryInfoOfChannel(QChatUpdateCategoryInfoOfChannelParam param) {
        if (param == null || param.getChannelId() == null) {
            return invalid();
        }
        // The map is a channel property map like updateChannel's, but it holds only the category
        // tags 13 and 14 besides the channel id.
        SparseValueMap channel = new SparseValueMap();
        channel.putLong(1, param.getChannelId());
        if (param.getCategoryId() != null) {
            channel.putLong(13, param.getCategoryId());
        }
        if (param.getSyncMode() != null) {
            channel.putInt(14, param.getSyncMode().getValue());
        }
        sendRequest(new QChatUpdateCategoryInfoOfChannelRequest(channel));
        return null;
    }

    /**
     * Server, category and role ids are checked because each is unboxed into a long, two by
     * blackWhiteUpdate and one by putLong below. List type and operate type are not checked;
     * blackWhiteUpdate simply leaves their tags out when they are null. The change names one role,
     * under tag 5.
     */
    @Override
    public InvocationFuture<Void> updateChannelCategoryBlackWhiteRoles(QChatUpdateChannelCategoryBlackWhiteRolesParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || param.getRoleId() == null) {
            return invalid();
        }
        SparseValueMap update = blackWhiteUpdate(param.getServerId(), param.getCategoryId(), param.getType(), param.getOperateType());
        update.putLong(5, param.getRoleId());
        sendRequest(new QChatUpdateChannelCategoryBlackWhiteRolesRequest(update));
        return null;
    }

    /**
     * The page map comes from blackWhitePage, which the member page call below shares. Only the
     * request class differs, so the role and member lists are told apart by request, not by a tag.
     */
    @Override
    public InvocationFuture<QChatGetChannelCategoryBlackWhiteRolesByPageResult> getChannelCategoryBlackWhiteRolesByPage(QChatGetChannelCategoryBlackWhiteRolesByPageParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null) {
            return invalid();
        }
        sendRequest(new GetChannelCategoryBlackWhiteRolesByPageRequest(
                blackWhitePage(param.getServerId(), param.getCategoryId(), param.getType(), param.getTimeTag(), param.getLimit())));
        return null;
    }

    /**
     * Unlike the paged query, at least one role id is required. The ids reach the map as a JSON
     * array, so roles 5 and 6 give "[5,6]" under tag 4.
     */
    @Override
    public InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteRolesResult> getExistingChannelCategoryBlackWhiteRoles(QChatGetExistingChannelCategoryBlackWhiteRolesParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || isEmpty(param.getRoleIds())) {
            return invalid();
        }
        sendRequest(new GetExistingChannelCategoryBlackWhiteRolesRequest(
                blackWhiteExisting(param.getServerId(), param.getCategoryId(), param.getType(), param.getRoleIds())));
        return null;
    }

    /**
     * Shares blackWhiteUpdate with the role change but adds accounts instead of a role. Tag 6
     * holds them as a JSON array string, for example ["a","b"]. An empty account list is refused,
     * whereas the role change needs exactly one id.
     */
    @Override
    public InvocationFuture<Void> updateChannelCategoryBlackWhiteMembers(QChatUpdateChannelCategoryBlackWhiteMembersParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || isEmpty(param.getToAccids())) {
            return invalid();
        }
        SparseValueMap update = blackWhiteUpdate(param.getServerId(), param.getCategoryId(), param.getType(), param.getOperateType());
        update.putString(6, new JSONArray(param.getToAccids()).toString());
        sendRequest(new QChatUpdateChannelCategoryBlackWhiteMembersRequest(update));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelCategoryBlackWhiteMembersByPageResult> getChannelCategoryBlackWhiteMembersByPage(QChatGetChannelCategoryBlackWhiteMembersByPageParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null) {
            return invalid();
        }
        sendRequest(new GetChannelCategoryBlackWhiteMembersByPageRequest(
                blackWhitePage(param.getServerId(), param.getCategoryId(), param.getType(), param.getTimeTag(), param.getLimit())));
        return null;
    }

    /**
     * Account ids fill tag 4 here in place of role ids. blackWhiteExisting takes any collection,
     * so the same helper serves both queries.
     */
    @Override
    public InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteMembersResult> getExistingChannelCategoryBlackWhiteMembers(QChatGetExistingChannelCategoryBlackWhiteMembersParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || isEmpty(param.getAccids())) {
            return invalid();
        }
        sendRequest(new GetExistingChannelCategoryBlackWhiteMembersRequest(
                blackWhiteExisting(param.getServerId(), param.getCategoryId(), param.getType(), param.getAccids())));
        return null;
    }

    /**
     * The page map: 1 server id, 2 time tag, 3 limit, 4 sort, 5 cursor.
     */
    @Override
    public InvocationFuture<QChatGetChannelCategoriesByPageResult> getChannelCategoriesByPage(QChatGetChannelCategoriesByPageParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        SparseValueMap page = new SparseValueMap();
        page.putLong(1, param.getServerId());
        // Tag 2 is always written, because timeTagOf turns null into 0; for example,
        // timeTagOf(null) gives 0 and timeTagOf(1700L) gives 1700.
        page.putLong(2, timeTagOf(param.getTimeTag()));
        if (param.getLimit() != null) {
            page.putInt(3, param.getLimit());
        }
        if (param.getSortType() != null) {
            page.putInt(4, param.getSortType().getValue());
        }
        // putIfSet skips only null, so an empty cursor string is still sent under tag 5.
        putIfSet(page, 5, param.getCursor());
        sendRequest(new QChatGetChannelCategoriesByPageRequest(page));
        return null;
    }

    /**
     * The page map: 1 server id, 2 category id, 3 time tag, 4 limit.
     */
    @Override
    public InvocationFuture<QChatGetChannelsInCategoryByPageResult> getChannelsInCategoryByPage(QChatGetChannelsInCategoryByPageParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null) {
            return invalid();
        }
        SparseValueMap page = new SparseValueMap();
        page.putLong(1, param.getServerId());
        page.putLong(2, param.getCategoryId());
        // The time tag sits under tag 3 here because tag 2 holds the category id. It is always
        // sent, as 0 when null.
        page.putLong(3, timeTagOf(param.getTimeTag()));
        if (param.getLimit() != null) {
            page.putInt(4, param.getLimit());
        }
        sendRequest(new GetChannelsInCategoryByPageRequest(page));
        return null;
    }

    /**
     * The search map: 1 keyword, 2 1 ascending or 0 descending, 3 start time, 4 end time, 5
     * limit, 6 server id, 7 sort, 8 cursor.
     */
    @Override
    public InvocationFuture<QChatSearchChannelByPageResult> searchChannelByPage(QChatSearchChannelByPageParam param) {
        // Validity is left to the param's own isValid. Past that check, the keyword (1) and
        // direction (2) are always written and the rest only when set.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap search = new SparseValueMap();
        search.putString(1, param.getKeyword());
        // Direction goes out as an int flag: ascending sends 2=1 and descending sends 2=0.
        search.putInt(2, param.isAsc() ? 1 : 0);
        if (param.getStartTime() != null) {
            search.putLong(3, param.getStartTime());
        }
        if (param.getEndTime() != null) {
            search.putLong(4, param.getEndTime());
        }
        if (param.getLimit() != null) {
            search.putInt(5, param.getLimit());
        }
        if (param.getServerId() != null) {
            search.putLong(6, param.getServerId());
        }
        if (param.getSort() != null) {
            search.putInt(7, param.getSort().getValue());
        }
        putIfSet(search, 8, param.getCursor());
        sendRequest(new QChatSearchChannelRequest(search));
        return null;
    }

    /**
     * The search map: 1 server id, 2 channel id, 3 keyword, 4 limit.
     */
    @Override
    public InvocationFuture<QChatSearchChannelMembersResult> searchChannelMembers(QChatSearchChannelMembersParam param) {
        // Once isValid passes, server id, channel id and keyword are written with no null checks
        // of their own; only the limit is optional.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap search = new SparseValueMap();
        search.putLong(1, param.getServerId());
        search.putLong(2, param.getChannelId());
        search.putString(3, param.getKeyword());
        if (param.getLimit() != null) {
            search.putInt(4, param.getLimit());
        }
        sendRequest(new QChatSearchChannelMembersRequest(search));
        return null;
    }

    /**
     * Unlike subscribeChannel, there is no type to check. The request comes from the ofChannels
     * factory with just the operate type and the id infos.
     */
    @Override
    public InvocationFuture<QChatSubscribeChannelAsVisitorResult> subscribeAsVisitor(QChatSubscribeChannelAsVisitorParam param) {
        if (param == null || param.getOperateType() == null || isEmpty(param.getChannelIdInfos())) {
            return invalid();
        }
        sendRequest(QChatSubscribeAsVisitorRequest.ofChannels(param.getOperateType(), param.getChannelIdInfos()));
        return null;
    }

    /**
     * The page map: 1 server id, 2 cursor, 3 limit.
     */
    @Override
    public InvocationFuture<QChatGetUncategorizedChannelsByPageResult> getUncategorizedChannelsByPage(QChatGetUncategorizedChannelsByPageParam param) {
        // After isValid, the server id is always sent. Cursor and limit are optional, and an unset
        // cursor leaves tag 2 out.
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap page = new SparseValueMap();
        page.putLong(1, param.getServerId());
        putIfSet(page, 2, param.getCursor());
        if (param.getLimit() != null) {
            page.putInt(3, param.getLimit());
        }
        sendRequest(new QChatGetUncategorizedChannelsByPageRequest(page));
        return null;
    }

    /**
     * The mute map: 1 server id, 2 channel id, 3 operation, 4 the accounts as a JSON array, 5
     * duration in seconds, 6 postscript, 7 who is told.
     */
    @Override
    public InvocationFuture<QChatMuteResult> mute(QChatChannelMuteParam param) {
        if (param == null || !param.isValid()) {
            return invalid();
        }
        SparseValueMap mute = new SparseValueMap();
        mute.putLong(1, param.getServerId());
        mute.putLong(2, param.getChannelId());
        // Operation, accounts and notify type are optional tags. The accounts become a JSON array
        // string, so ["a","b"] is sent as text under tag 4.
        if (param.getOperateType() != null) {
            mute.putInt(3, param.getOperateType().getValue());
        }
        if (param.getMuteAccountIds() != null) {
            mute.putString(4, new JSONArray(param.getMuteAccountIds()).toString());
        }
        // Duration is written on every call, unlike the optional tags around it.
        mute.putLong(5, param.getDuration());
        putIfSet(mute, 6, param.getPostscript());
        if (param.getNotifyType() != null) {
            mute.putInt(7, param.getNotifyType().getValue());
        }
        sendRequest(new QChatChannelMuteRequest(mute));
        return null;
    }

    /**
     * The page map: 1 server id, 2 channel id, 3 page token, 4 limit.
     */
    @Override
    public InvocationFuture<QChatGetChannelMuteMemberByPageResult> getMuteMemberByPage(QChatGetChannelMuteMemberByPageParam param) {
        // Only the param itself is checked here. Server and channel id are written directly, and
        // page token and limit only when set.
        if (param == null) {
            return invalid();
        }
        SparseValueMap page = new SparseValueMap();
        page.putLong(1, param.getServerId());
        page.putLong(2, param.getChannelId());
        putIfSet(page, 3, param.getPageToken());
        if (param.getLimit() != null) {
            page.putInt(4, param.getLimit());
        }
        sendRequest(new QChatGetChannelMuteMembersByPageRequest(page));
        return null;
    }

    /**
     * A category's black or white list change: 1 server id, 2 category id, 3 list type, 4
     * operation; then 5 the role id or 6 the accounts as a JSON array.
     */
    private static SparseValueMap blackWhiteUpdate(long serverId, long categoryId, QChatChannelBlackWhiteType type,
                                                   QChatChannelBlackWhiteOperateType operateType) {
        SparseValueMap update = new SparseValueMap();
        // Both ids arrive as primitive longs, so each caller has already unboxed them, after
        // checking them for null.
        update.putLong(1, serverId);
        update.putLong(2, categoryId);
        // A null enum leaves its tag out rather than sending a default value; the same holds for
        // the operate type below.
        if (type != null) {
            update.putInt(3, type.getValue());
        }
        if (operateType != null) {
            update.putInt(4, operateType.getValue());
        }
        // The caller adds tag 5 (one role) or tag 6 (accounts) to the returned map before sending
        // it.
        return update;
    }

    /**
     * A page of a category's black or white list: 1 server id, 2 category id, 3 list type, 4 time
     * tag, 5 limit.
     */
    private static SparseValueMap blackWhitePage(long serverId, long categoryId, QChatChannelBlackWhiteType type,
                                                 Long timeTag, Integer limit) {
        SparseValueMap page = new SparseValueMap();
        page.putLong(1, serverId);
        page.putLong(2, categoryId);
        if (type != null) {
            page.putInt(3, type.getValue());
        }
        // Tag 4 is always present, with a null time tag sent as 0. The limit under tag 5 is
        // optional.
        page.putLong(4, timeTagOf(timeTag));
        if (limit != null) {
            page.putInt(5, limit);
        }
        return page;
    }

    /**
     * Which of the given roles or accounts are on a category's list: 1 server id, 2 category id, 3
     * list type, 4 the ids as a JSON array.
     */
    private static SparseValueMap blackWhiteExisting(long serverId, long categoryId, QChatChannelBlackWhiteType type,
                                                     Collection<?> ids) {
        SparseValueMap query = new SparseValueMap();
        query.putLong(1, serverId);
        query.putLong(2, categoryId);
        if (type != null) {
            query.putInt(3, type.getValue());
        }
        // new JSONArray keeps the collection's iteration order, so role ids 5 and 6 become "[5,6]"
        // and a single account "a" becomes ["a"].
        query.putString(4, new JSONArray(ids).toString());
        return query;
    }

    /**
     * Builds one query element: key "2" holds the server id and the key named by tag holds the id,
     * so idPair(7L, 3, 42L) gives {"2":7,"3":42}.
     */
    private static JSONObject idPair(Long serverId, int tag, Long id) {
        JSONObject pair = new JSONObject();
        try {
            pair.put("2", serverId);
            // With org.json, putting a null value removes the key, so a null server id or id
            // leaves that key out of the object instead of writing null.
            pair.put(String.valueOf(tag), id);
        } catch (Exception ignored) {
            // keys are plain strings
        }
        return pair;
    }

    /**
     * Null and an empty collection count the same, so a call whose id list is either one is
     * refused.
     */
    private static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A missing time tag becomes 0, so every page map that uses this always carries its time tag.
     */
    private static long timeTagOf(Long timeTag) {
        return timeTag == null ? 0 : timeTag;
    }

    /**
     * Only null is skipped; an empty string is still written under its tag.
     */
    private static void putIfSet(SparseValueMap property, int tag, String value) {
        if (value != null) {
            property.putString(tag, value);
        }
    }

    /**
     * Replies 414 on the current call's transaction, then returns null, so each check can end its
     * method with return invalid(). The type parameter lets this one helper match every method's
     * future type.
     */
    private <T> InvocationFuture<T> invalid() {
        reply(getTransaction(), 414);
        return null;
    }
}
