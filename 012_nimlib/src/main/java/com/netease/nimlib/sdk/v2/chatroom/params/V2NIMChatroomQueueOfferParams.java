package com.netease.nimlib.sdk.v2.chatroom.params;

import android.text.TextUtils;

/**
 * 聊天室队列添加或修改元素的参数类。
 *
 * <p>此类用于封装向聊天室队列中添加或修改元素所需的参数，包括元素的唯一标识符、元素的值、元素是否为瞬态，以及元素拥有者的账号 ID。</p>
 *
 * <p>使用 {@link #elementKey} 属性可以唯一标识队列中的元素，而 {@link #elementValue} 属性则用于存储元素的实际值。</p>
 *
 * <p>元素可以是临时的，也可以是持久的。通过 {@link #isTransient} 参数，可以指定元素是否为临时元素。</p>
 *
 * <p>若要更新队列中的某个元素，{@link #elementOwnerAccountId} 属性可用于标识被更新元素的拥有者。</p>
 *
 * <p>此类中的参数可以通过构造函数或设置器进行初始化。在使用之前，可以通过 {@link #isValid()} 方法验证其有效性。</p>
 */
public class V2NIMChatroomQueueOfferParams {

    /**
     * 元素的键。
     *
     * <p>该字段唯一标识队列中的元素。每个元素在同一个队列中具有唯一的键。</p>
     */
    private final String elementKey;

    /**
     * 元素的值。
     *
     * <p>该字段包含队列中元素的实际值。可以是任意字符串，代表队列中某个元素的内容或状态。</p>
     */
    private final String elementValue;

    /**
     * 元素是否是临时元素。
     */
    private boolean isTransient = false;

    /**
     * 元素拥有者的账号 ID。
     *
     * <p>仅当需要更新队列中的元素时，才需要填写此字段。</p>
     * <p>该字段标识队列中元素的拥有者账号 ID。</p>
     */
    private String elementOwnerAccountId;


    /**
     * 构造函数，初始化元素的键和值。
     *
     * @param elementKey   元素的唯一标识符。
     * @param elementValue 元素的内容。
     */
    public V2NIMChatroomQueueOfferParams(String elementKey, String elementValue) {
        this.elementKey = elementKey;
        this.elementValue = elementValue;
    }

    /**
     * 私有构造函数，防止外部直接实例化。
     */
    private V2NIMChatroomQueueOfferParams() {
        // Reachable only inside this class. It leaves the key and value null, which isValid()
        // would reject.
        this.elementKey = null;
        this.elementValue = null;
    }

    /**
     * 获取元素的键。
     *
     * @return 元素的键，唯一标识队列中的元素。
     */
    public String getElementKey() {
        return elementKey;
    }

    /**
     * 获取元素的值。
     *
     * @return 元素的内容或状态。
     */
    public String getElementValue() {
        return elementValue;
    }

    /**
     * 判断该元素是否为瞬态。
     *
     * @return 如果元素为瞬态，返回 {@code true}，否则返回 {@code false}。
     */
    public boolean isTransient() {
        return isTransient;
    }

    /**
     * 设置元素是否为瞬态。
     *
     * @param aTransient 用于指定元素是否为瞬态。
     */
    public void setTransient(boolean aTransient) {
        // The flag is false until this is called.
        isTransient = aTransient;
    }

    /**
     * 获取元素拥有者的账号 ID。
     *
     * @return 元素拥有者的账号 ID，如果未指定则返回 {@code null}。
     */
    public String getElementOwnerAccountId() {
        return elementOwnerAccountId;
    }

    /**
     * 设置元素拥有者的账号 ID。
     *
     * @param elementOwnerAccountId 元素拥有者的账号 ID，用于更新队列中的元素。
     */
    public void setElementOwnerAccountId(String elementOwnerAccountId) {
        // This value is not checked by isValid(); null is allowed.
        this.elementOwnerAccountId = elementOwnerAccountId;
    }

    /**
     * 验证当前参数是否有效。
     *
     * @return 如果当前参数有效，返回 {@code true}，否则返回 {@code false}。
     */
    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so the key and the value must each
        // be non-empty. The transient flag and the owner account are not checked.
        if (TextUtils.isEmpty(elementKey)) {
            return false;
        }

        if (TextUtils.isEmpty(elementValue)) {
            return false;
        }

        return true;
    }
}
