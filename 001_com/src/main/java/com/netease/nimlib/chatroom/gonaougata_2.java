package com.netease.nimlib.chatroom;

/**
 * Passes the room-token result code to m, along with the account and room id captured at
 * construction.
 */
public final class gonaougata_2 implements l.a {
    private final m ggnggaagonun;
    private final String gonaougata;
    private final String uaugouan;

    public gonaougata_2(m manager, String account, String roomId) {
        this.ggnggaagonun = manager;
        this.uaugouan = account;
        this.gonaougata = roomId;
    }

    @Override
    public final void onGetRoomToken(int code) {
        m.ggnggaagonun(this.ggnggaagonun, this.uaugouan, this.gonaougata, code);
    }
}
