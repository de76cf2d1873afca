/*
 * Subclass of BaseRespBean that adds no fields or methods.
 */
package com.albedor.messagecenter.bean;

import com.albenix.usermanager.model.BaseRespBean;

    public class MsgEmptyBean extends BaseRespBean {
}
