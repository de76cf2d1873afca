/*
 * Turns each role call of the QChat interface into one outgoing request, or into an immediate 414
 * reply when a field it needs is null. Most calls hand their parameter object straight to a
 * request class. The category-role, category-member-role and permission-check calls instead pack a
 * SparseValueMap of numbered tags here, and page builds the map shared by the two paged category
 * queries. Every method returns null, so the caller's outcome arrives only through the transaction
 * from getTransaction, either as invalid's reply or as the answer to the sent request. The null
 * checks run before any packing, since page unboxes the server and category ids to long.
 */
package com.netease.nimlib.qchat.service;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.message.AbstractQChatService;
import com.netease.nimlib.qchat.request.GetChannelCategoryMemberRolesRequest;
import com.netease.nimlib.qchat.request.GetChannelCategoryRolesRequest;
import com.netease.nimlib.qchat.request.GetChannelRolesRequest;
import com.netease.nimlib.qchat.request.GetExistingAccidsInServerRoleRequest;
import com.netease.nimlib.qchat.request.GetExistingAccidsOfMemberRolesRequest;
import com.netease.nimlib.qchat.request.GetExistingChannelRolesByServerRoleIdsRequest;
import com.netease.nimlib.qchat.request.GetExistingServerRolesByAccidsRequest;
import com.netease.nimlib.qchat.request.GetMemberRolesRequest;
import com.netease.nimlib.qchat.request.QChatAddChannelCategoryMemberRoleRequest;
import com.netease.nimlib.qchat.request.QChatAddChannelCategoryRoleRequest;
import com.netease.nimlib.qchat.request.QChatAddChannelRoleRequest;
import com.netease.nimlib.qchat.request.QChatAddMemberRoleRequest;
import com.netease.nimlib.qchat.request.QChatAddMembersToServerRoleRequest;
import com.netease.nimlib.qchat.request.QChatCheckPermissionRequest;
import com.netease.nimlib.qchat.request.QChatCheckPermissionsRequest;
import com.netease.nimlib.qchat.request.QChatCreateServerRoleRequest;
import com.netease.nimlib.qchat.request.QChatDeleteServerRoleRequest;
import com.netease.nimlib.qchat.request.QChatGetMembersFromServerRoleRequest;
import com.netease.nimlib.qchat.request.QChatGetServerRolesByAccidRequest;
import com.netease.nimlib.qchat.request.QChatGetServerRolesRequest;
import com.netease.nimlib.qchat.request.QChatRemoveChannelCategoryMemberRoleRequest;
import com.netease.nimlib.qchat.request.QChatRemoveChannelCategoryRoleRequest;
import com.netease.nimlib.qchat.request.QChatRemoveChannelRoleRequest;
import com.netease.nimlib.qchat.request.QChatRemoveMemberRoleRequest;
import com.netease.nimlib.qchat.request.QChatRemoveMembersFromServerRoleRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelCategoryMemberRoleRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelCategoryRoleRequest;
import com.netease.nimlib.qchat.request.QChatUpdateChannelRoleRequest;
import com.netease.nimlib.qchat.request.QChatUpdateMemberRoleRequest;
import com.netease.nimlib.qchat.request.QChatUpdateServerRolePrioritiesRequest;
import com.netease.nimlib.qchat.request.QChatUpdateServerRoleRequest;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatRoleService;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddMembersToServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionParam;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionsParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryMemberRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingAccidsInServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingAccidsOfMemberRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelRolesByServerRoleIdsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingServerRolesByAccidsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMemberRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMembersFromServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerRolesByAccidParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMembersFromServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerRolePrioritiesParam;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddMembersToServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionResult;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionsResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryMemberRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsInServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsOfMemberRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelRolesByServerRoleIdsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingServerRolesByAccidsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMemberRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMembersFromServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesByAccidResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatRemoveMembersFromServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRolePrioritiesResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRoleResult;

import org.json.JSONArray;

/**
 * The role service: each call checks its parameter, then sends its request on the QChat link with
 * the call's transaction; the request's response handler answers the call. A call whose parameter
 * is missing is answered 414 at once.
 *
 * Category roles travel with the tags QChatChannelCategoryRoleImpl reads (1 server id, 2 role id,
 * 4 category id, 8 resource rights as QChatMessageConverter writes them), category member roles
 * with those QChatChannelCategoryMemberRoleImpl reads (1 server id, 3 account, 4 category id, 5
 * resource rights). The other maps are laid out where they are built.
 */
public class RoleServiceImpl extends AbstractQChatService implements QChatRoleService {

    /**
     * Only server id and name are required. Every other field of the parameter goes to the request
     * as it is, unchecked.
     */
    @Override
    public InvocationFuture<QChatCreateServerRoleResult> createServerRole(QChatCreateServerRoleParam param) {
        if (param == null || param.getServerId() == null || param.getName() == null) {
            // Returning here matters: without it the request below would still go out after the
            // 414 reply, and the one transaction would be answered twice.
            return invalid();
        }
        sendRequest(new QChatCreateServerRoleRequest(param));
        // The return value carries nothing; as with every method here, the outcome reaches the
        // caller through the transaction alone.
        return null;
    }

    /**
     * A delete is refused unless both server id and role id are set. The Void future means a
     * successful answer carries no result object.
     */
    @Override
    public InvocationFuture<Void> deleteServerRole(QChatDeleteServerRoleParam param) {
        if (param == null || param.getServerId() == null || param.getRoleId() == null) {
            return invalid();
        }
        sendRequest(new QChatDeleteServerRoleRequest(param));
        return null;
    }

    /**
     * Same required pair as deleteServerRole. Which role fields change is left to the request, so
     * an update that sets nothing else is still sent.
     */
    @Override
    public InvocationFuture<QChatUpdateServerRoleResult> updateServerRole(QChatUpdateServerRoleParam param) {
        if (param == null || param.getServerId() == null || param.getRoleId() == null) {
            return invalid();
        }
        sendRequest(new QChatUpdateServerRoleRequest(param));
        return null;
    }

    /**
     * Only a non-null getRoleIdPriorityMap is checked; its entries are not inspected here.
     */
    @Override
    public InvocationFuture<QChatUpdateServerRolePrioritiesResult> updateServerRolePriorities(QChatUpdateServerRolePrioritiesParam param) {
        if (param == null || param.getServerId() == null || param.getRoleIdPriorityMap() == null) {
            return invalid();
        }
        sendRequest(new QChatUpdateServerRolePrioritiesRequest(param));
        return null;
    }

    /**
     * Listing needs only the server id; any other field goes to the request unchecked.
     */
    @Override
    public InvocationFuture<QChatGetServerRolesResult> getServerRoles(QChatGetServerRolesParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new QChatGetServerRolesRequest(param));
        return null;
    }

    /**
     * The three channel-role calls below share one check, server id and channel id only; no other
     * field of their parameters is checked before sending.
     */
    @Override
    public InvocationFuture<QChatAddChannelRoleResult> addChannelRole(QChatAddChannelRoleParam param) {
        if (param == null || param.getServerId() == null || param.getChannelId() == null) {
            return invalid();
        }
        sendRequest(new QChatAddChannelRoleRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<Void> removeChannelRole(QChatRemoveChannelRoleParam param) {
        if (param == null || param.getServerId() == null || param.getChannelId() == null) {
            return invalid();
        }
        sendRequest(new QChatRemoveChannelRoleRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateChannelRoleResult> updateChannelRole(QChatUpdateChannelRoleParam param) {
        if (param == null || param.getServerId() == null || param.getChannelId() == null) {
            return invalid();
        }
        sendRequest(new QChatUpdateChannelRoleRequest(param));
        return null;
    }

    /**
     * Unlike the channel-role writes above, this query checks only that the parameter exists, so a
     * parameter with null ids is still sent rather than answered 414.
     */
    @Override
    public InvocationFuture<QChatGetChannelRolesResult> getChannelRoles(QChatGetChannelRolesParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new GetChannelRolesRequest(param));
        return null;
    }

    /**
     * The three member-role writes below require server id and accid; no other field is checked
     * here.
     */
    @Override
    public InvocationFuture<QChatAddMemberRoleResult> addMemberRole(QChatAddMemberRoleParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatAddMemberRoleRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<Void> removeMemberRole(QChatRemoveMemberRoleParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatRemoveMemberRoleRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateMemberRoleResult> updateMemberRole(QChatUpdateMemberRoleParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatUpdateMemberRoleRequest(param));
        return null;
    }

    /**
     * Only the server id is required, so this query is sent even when the parameter's other fields
     * are null.
     */
    @Override
    public InvocationFuture<QChatGetMemberRolesResult> getMemberRoles(QChatGetMemberRolesParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new GetMemberRolesRequest(param));
        return null;
    }

    /**
     * accids is only checked for null; its contents, empty or not, are not inspected before
     * sending.
     */
    @Override
    public InvocationFuture<QChatAddMembersToServerRoleResult> addMembersToServerRole(QChatAddMembersToServerRoleParam param) {
        if (param == null || param.getServerId() == null || param.getAccids() == null) {
            return invalid();
        }
        sendRequest(new QChatAddMembersToServerRoleRequest(param));
        return null;
    }

    /**
     * Mirrors addMembersToServerRole's check: server id and a non-null accids value.
     */
    @Override
    public InvocationFuture<QChatRemoveMembersFromServerRoleResult> removeMembersFromServerRole(QChatRemoveMembersFromServerRoleParam param) {
        if (param == null || param.getServerId() == null || param.getAccids() == null) {
            return invalid();
        }
        sendRequest(new QChatRemoveMembersFromServerRoleRequest(param));
        return null;
    }

    /**
     * Only the server id is required here.
     */
    @Override
    public InvocationFuture<QChatGetMembersFromServerRoleResult> getMembersFromServerRole(QChatGetMembersFromServerRoleParam param) {
        if (param == null || param.getServerId() == null) {
            return invalid();
        }
        sendRequest(new QChatGetMembersFromServerRoleRequest(param));
        return null;
    }

    /**
     * Needs the server id and a single accid; getExistingServerRolesByAccids below takes accids
     * instead.
     */
    @Override
    public InvocationFuture<QChatGetServerRolesByAccidResult> getServerRolesByAccid(QChatGetServerRolesByAccidParam param) {
        if (param == null || param.getServerId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatGetServerRolesByAccidRequest(param));
        return null;
    }

    /**
     * Same check as getServerRolesByAccid but on accids; only a null accids is refused.
     */
    @Override
    public InvocationFuture<QChatGetExistingServerRolesByAccidsResult> getExistingServerRolesByAccids(QChatGetExistingServerRolesByAccidsParam param) {
        if (param == null || param.getServerId() == null || param.getAccids() == null) {
            return invalid();
        }
        sendRequest(new GetExistingServerRolesByAccidsRequest(param));
        return null;
    }

    /**
     * Requires server id and role id; whatever else the parameter carries is not checked.
     */
    @Override
    public InvocationFuture<QChatGetExistingAccidsInServerRoleResult> getExistingAccidsInServerRole(QChatGetExistingAccidsInServerRoleParam param) {
        if (param == null || param.getServerId() == null || param.getRoleId() == null) {
            return invalid();
        }
        sendRequest(new GetExistingAccidsInServerRoleRequest(param));
        return null;
    }

    /**
     * Like getChannelRoles, only a null parameter is refused, and every field inside goes to the
     * request unchecked.
     */
    @Override
    public InvocationFuture<QChatGetExistingChannelRolesByServerRoleIdsResult> getExistingChannelRolesByServerRoleIds(QChatGetExistingChannelRolesByServerRoleIdsParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new GetExistingChannelRolesByServerRoleIdsRequest(param));
        return null;
    }

    /**
     * Same as getExistingChannelRolesByServerRoleIds: the parameter must exist, nothing inside it
     * is checked.
     */
    @Override
    public InvocationFuture<QChatGetExistingAccidsOfMemberRolesResult> getExistingAccidsOfMemberRoles(QChatGetExistingAccidsOfMemberRolesParam param) {
        if (param == null) {
            return invalid();
        }
        sendRequest(new GetExistingAccidsOfMemberRolesRequest(param));
        return null;
    }

    /**
     * The map: 1 server id, 2 channel id (absent for a server-wide check), 3 the right asked.
     */
    @Override
    public InvocationFuture<QChatCheckPermissionResult> checkPermission(QChatCheckPermissionParam param) {
        // The right must be non-null because value() is called on it below, and the server id is
        // checked before it is written as tag 1.
        if (param == null || param.getServerId() == null || param.getPermission() == null) {
            return invalid();
        }
        SparseValueMap check = new SparseValueMap();
        check.putLong(1, param.getServerId());
        // Tag 2 is written only when a channel id is given, so a null one leaves the tag out
        // instead of being unboxed.
        if (param.getChannelId() != null) {
            check.putLong(2, param.getChannelId());
        }
        // The right is sent as its int value(), not its name: a right whose value() is 5 puts 5
        // under tag 3.
        check.putInt(3, param.getPermission().value());
        sendRequest(new QChatCheckPermissionRequest(check));
        return null;
    }

    @Override
    public InvocationFuture<QChatAddChannelCategoryRoleResult> addChannelCategoryRole(QChatAddChannelCategoryRoleParam param) {
        // The server role id is required and goes under tag 2. Tag 8, the resource rights, is left
        // out on add; only updateChannelCategoryRole writes it.
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || param.getServerRoleId() == null) {
            return invalid();
        }
        SparseValueMap role = new SparseValueMap();
        role.putLong(1, param.getServerId());
        role.putLong(2, param.getServerRoleId());
        role.putLong(4, param.getCategoryId());
        sendRequest(new QChatAddChannelCategoryRoleRequest(role));
        return null;
    }

    /**
     * Removal checks server and category id and passes the whole parameter to the request, where
     * add and update pack their maps here.
     */
    @Override
    public InvocationFuture<Void> removeChannelCategoryRole(QChatRemoveChannelCategoryRoleParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null) {
            return invalid();
        }
        sendRequest(new QChatRemoveChannelCategoryRoleRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateChannelCategoryRoleResult> updateChannelCategoryRole(QChatUpdateChannelCategoryRoleParam param) {
        // Here tag 2 takes getRoleId, while addChannelCategoryRole fills the same tag from
        // getServerRoleId.
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || param.getRoleId() == null) {
            return invalid();
        }
        SparseValueMap role = new SparseValueMap();
        role.putLong(1, param.getServerId());
        role.putLong(2, param.getRoleId());
        role.putLong(4, param.getCategoryId());
        // The rights list becomes a single string before it is put, so tag 8 is a string field,
        // not a nested structure.
        role.putString(8, QChatMessageConverter.convertResourceAuths(param.getResourceAuths()));
        sendRequest(new QChatUpdateChannelCategoryRoleRequest(role));
        return null;
    }

    /**
     * The page map: 1 server id, 2 category id, 3 time tag, 4 limit.
     */
    @Override
    public InvocationFuture<QChatGetChannelCategoryRolesResult> getChannelCategoryRoles(QChatGetChannelCategoryRolesParam param) {
        // Both ids are checked because page takes them as long and unboxes them; a null would fail
        // there instead of getting a 414.
        if (param == null || param.getServerId() == null || param.getCategoryId() == null) {
            return invalid();
        }
        // Time tag and limit may be null; page decides what each null becomes.
        sendRequest(new GetChannelCategoryRolesRequest(page(param.getServerId(), param.getCategoryId(), param.getTimeTag(), param.getLimit())));
        return null;
    }

    @Override
    public InvocationFuture<QChatAddChannelCategoryMemberRoleResult> addChannelCategoryMemberRole(QChatAddChannelCategoryMemberRoleParam param) {
        // Only tags 1, 3 and 4 are written: the accid goes as a string under tag 3, and neither
        // tag 2 nor the rights tag 5 is sent on add.
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || param.getAccid() == null) {
            return invalid();
        }
        SparseValueMap role = new SparseValueMap();
        role.putLong(1, param.getServerId());
        role.putString(3, param.getAccid());
        role.putLong(4, param.getCategoryId());
        sendRequest(new QChatAddChannelCategoryMemberRoleRequest(role));
        return null;
    }

    @Override
    public InvocationFuture<Void> removeChannelCategoryMemberRole(QChatRemoveChannelCategoryMemberRoleParam param) {
        // Unlike removeChannelCategoryRole, this also requires accid before passing the whole
        // parameter on.
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || param.getAccid() == null) {
            return invalid();
        }
        sendRequest(new QChatRemoveChannelCategoryMemberRoleRequest(param));
        return null;
    }

    @Override
    public InvocationFuture<QChatUpdateChannelCategoryMemberRoleResult> updateChannelCategoryMemberRole(QChatUpdateChannelCategoryMemberRoleParam param) {
        if (param == null || param.getServerId() == null || param.getCategoryId() == null || param.getAccid() == null) {
            return invalid();
        }
        SparseValueMap role = new SparseValueMap();
        role.putLong(1, param.getServerId());
        role.putString(3, param.getAccid());
        role.putLong(4, param.getCategoryId());
        // Member-role rights go under tag 5, where category-role rights use tag 8; the same
        // converter produces the string in both.
        role.putString(5, QChatMessageConverter.convertResourceAuths(param.getResourceAuths()));
        sendRequest(new QChatUpdateChannelCategoryMemberRoleRequest(role));
        return null;
    }

    @Override
    public InvocationFuture<QChatGetChannelCategoryMemberRolesResult> getChannelCategoryMemberRoles(QChatGetChannelCategoryMemberRolesParam param) {
        // The same ids are unboxed by page here, hence the same two checks as
        // getChannelCategoryRoles.
        if (param == null || param.getServerId() == null || param.getCategoryId() == null) {
            return invalid();
        }
        // Shares page with getChannelCategoryRoles, so both paged queries send the same tag
        // layout.
        sendRequest(new GetChannelCategoryMemberRolesRequest(page(param.getServerId(), param.getCategoryId(), param.getTimeTag(), param.getLimit())));
        return null;
    }

    /**
     * The map: 1 server id, 2 channel id (absent for a server-wide check), 3 the rights asked as a
     * JSON array.
     */
    @Override
    public InvocationFuture<QChatCheckPermissionsResult> checkPermissions(QChatCheckPermissionsParam param) {
        // An empty list of rights is refused as well; without that, tag 3 would be the empty array
        // [].
        if (param == null || param.getServerId() == null || param.getPermissions() == null || param.getPermissions().isEmpty()) {
            return invalid();
        }
        JSONArray rights = new JSONArray();
        // Each right adds its int value() in the list's order: rights whose values are 2 and 7
        // give [2,7].
        for (QChatRoleResource permission : param.getPermissions()) {
            rights.put(permission.value());
        }
        SparseValueMap check = new SparseValueMap();
        check.putLong(1, param.getServerId());
        if (param.getChannelId() != null) {
            check.putLong(2, param.getChannelId());
        }
        // The array travels as its JSON text under a string tag, not as a list of ints.
        check.putString(3, rights.toString());
        sendRequest(new QChatCheckPermissionsRequest(check));
        return null;
    }

    /**
     * Builds the map for the two paged category queries. A null timeTag is sent as 0, while a null
     * limit leaves tag 4 out. Example: serverId 10, categoryId 20, timeTag null, limit 50 give
     * {1:10, 2:20, 3:0, 4:50}; with limit null only tags 1 to 3 are sent.
     */
    private static SparseValueMap page(long serverId, long categoryId, Long timeTag, Integer limit) {
        SparseValueMap page = new SparseValueMap();
        page.putLong(1, serverId);
        page.putLong(2, categoryId);
        page.putLong(3, timeTag == null ? 0 : timeTag);
        if (limit != null) {
            page.putInt(4, limit);
        }
        return page;
    }

    /**
     * Replies 414 on the current transaction and returns null typed to whatever future the caller
     * declares, so each check can end with return invalid(). No request goes out, so this reply is
     * the call's only answer.
     */
    private <T> InvocationFuture<T> invalid() {
        reply(getTransaction(), 414);
        return null;
    }
}
