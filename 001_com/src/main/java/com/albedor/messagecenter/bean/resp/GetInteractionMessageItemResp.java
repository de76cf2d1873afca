package com.albedor.messagecenter.bean.resp;

/**
 * The interaction messages: likes, comments and replies on the user's posts.
 */
public class GetInteractionMessageItemResp {

    /**
     * read_status 2 is unread, 1 read; post_type 1 is a post, 2 a video; msg_type 30 to 35 says what
     * was done. from_goddess_status 2 marks a goddess sender.
     */
    public static class InteractionMessageItem {
        private int id;
        private int from_uid;
        private String from_nickname;
        private int from_goddess_status;
        private int msg_type;
        private String content;
        private String update_time;
        private int read_status;
        private int post_id;
        private int post_type;

        public int getId() {
            return id;
        }

        public int getFrom_uid() {
            return from_uid;
        }

        public String getFrom_nickname() {
            return from_nickname;
        }

        public int getFrom_goddess_status() {
            return from_goddess_status;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public String getContent() {
            return content;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public int getRead_status() {
            return read_status;
        }

        public void setRead_status(int read_status) {
            this.read_status = read_status;
        }

        public int getPost_id() {
            return post_id;
        }

        public int getPost_type() {
            return post_type;
        }
    }
}
