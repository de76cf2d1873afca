/*
 * Names a server and a set of account ids whose roles are to be fetched, with an optional sort
 * field and direction. The getters supply defaults for the optional values, so callers and
 * toString always see a concrete sort and order even when nothing was set.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleSortEnum;

import java.util.List;

/**
 * <p>根据账号集合获取用户角色
 */
public class QChatGetExistingServerRolesByAccidsParam {

    @NonNull
    private final Long serverId;
    @NonNull
    private final List<String> accids;

    /**
     * Left null until set. getSort turns null into CreateTime and getOrder turns null into false,
     * so setOrder(null) makes getOrder return false, which means descending.
     */
    private QChatRoleSortEnum sort;
    private Boolean order;

    private QChatGetExistingServerRolesByAccidsParam() {
        this.serverId = 0L;
        this.accids = null;
    }

    /**
     * @param serverId 服务器ID
     * @param accids   查询账号
     */
    public QChatGetExistingServerRolesByAccidsParam(@NonNull Long serverId,
                                                    @NonNull List<String> accids) {
        // Stores the list reference as given, without copying it, unlike the visitor enter and
        // leave params.
        this.serverId = serverId;
        this.accids = accids;
    }

    /**
     * 服务器Id
     *
     * @return 云信服务器ID
     */
    @NonNull
    public Long getServerId() {
        return serverId;
    }

    /**
     * 账号集合
     *
     * @return 账号集合
     */
    @NonNull
    public List<String> getAccids() {
        return accids;
    }

    /**
     * 排序
     *
     * @return 排序类型
     */
    public QChatRoleSortEnum getSort() {
        return this.sort == null ? QChatRoleSortEnum.CreateTime : this.sort;
    }

    /**
     * 排序（默认按照创建时间）
     *
     * @param sort 排序类型
     */
    public void setSort(QChatRoleSortEnum sort) {
        this.sort = sort;
    }

    /**
     * 获取排序规则
     *
     * @return 排序规则（升序-true，降序-false）
     */
    public boolean getOrder() {
        return this.order == null ? false : this.order;
    }

    /**
     * 排序规则（升序-true，降序-false）
     *
     * @param order 排序规则
     */
    public void setOrder(Boolean order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Calls the getters rather than reading the fields, so the printed sort and order include
        // the defaults.
        return "QChatGetExistingServerRolesByAccidsParam{" +
                "serverId=" + serverId +
                ", accids=" + accids +
                ", sort=" + getSort() +
                ", order=" + getOrder() +
                '}';
    }
}
