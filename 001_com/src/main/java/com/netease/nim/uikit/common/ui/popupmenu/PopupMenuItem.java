package com.netease.nim.uikit.common.ui.popupmenu;

/**
 * One entry of a chat's pop-up menu. The app only declares a list of them and never fills it.
 */
public class PopupMenuItem {
}
