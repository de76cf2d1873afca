package com.albedor.messagecenter.event;

/**
 * Posted when a chat is opened, so the message tab reloads its list of chats.
 */
public class RefreshMsgCenterMsgListEvent {
}
