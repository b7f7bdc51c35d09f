package com.aldezo.base;

/**
 * 播放器状态
 */
public enum PlayState {
    /**
     * The states a media player can be in, from idle to released.
     */
    NONE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETION, ERROR, RELEASED
}
