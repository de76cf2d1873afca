/*
 * Describes one task row: an id, title, button and completion texts, an icon URL, a jump target,
 * three ints (val, condition_num, record_status), a remark of any JSON type, and a list of reward
 * entries. Each getter and setter passes its value straight through with no checks, and field
 * names double as JSON keys since none is annotated.
 */
package com.brasatro.pay.bean;

import java.util.List;

public class TaskBean {

    private int task_id;
    private String title;
    private int val;
    private int condition_num;
    private int btn_type;
    private String complete_text;
    private String btn_title;
    private String icon_url;
    private String jump_page;
    private int record_status;
    /**
     * Declared as Object, so when Gson parses it through TaskInfoResp the runtime type follows the
     * JSON: a number becomes a Double, an object becomes a map, and an array becomes a list.
     * Callers must check the type before casting.
     */
    private Object remark;
    /**
     * Null when the JSON has no reward_list key; not replaced with an empty list.
     */
    private List<RewardList> reward_list;

    public String getBtn_title() {
        return btn_title;
    }

    public int getBtn_type() {
        return btn_type;
    }

    public String getComplete_text() {
        return complete_text;
    }

    public int getCondition_num() {
        return condition_num;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getJump_page() {
        return jump_page;
    }

    public int getRecord_status() {
        return record_status;
    }

    public Object getRemark() {
        return remark;
    }

    public List<RewardList> getReward_list() {
        return reward_list;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTitle() {
        return title;
    }

    public int getVal() {
        return val;
    }

    public void setBtn_title(String btn_title) {
        this.btn_title = btn_title;
    }

    public void setBtn_type(int btn_type) {
        this.btn_type = btn_type;
    }

    public void setComplete_text(String complete_text) {
        this.complete_text = complete_text;
    }

    public void setCondition_num(int condition_num) {
        this.condition_num = condition_num;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setJump_page(String jump_page) {
        this.jump_page = jump_page;
    }

    public void setRecord_status(int record_status) {
        this.record_status = record_status;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setReward_list(List<RewardList> reward_list) {
        this.reward_list = reward_list;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVal(int val) {
        this.val = val;
    }

    /**
     * Has the same num, icon and title fields as the sign-in reward beans, but is a separate type
     * and does not implement Serializable.
     */
    public static class RewardList {

        private int num;
        private String icon;
        private String title;

        public int getNum() {
            return num;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
