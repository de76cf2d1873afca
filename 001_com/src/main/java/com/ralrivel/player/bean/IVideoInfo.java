/*
 * Serializable description of a video that exposes a path and a title as strings.
 */
package com.ralrivel.player.bean;

import java.io.Serializable;

public interface IVideoInfo extends Serializable {

    String getVideoPath();

    String getVideoTitle();
}
