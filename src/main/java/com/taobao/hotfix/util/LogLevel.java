package com.taobao.hotfix.util;

/**
 * LogTool's levels, lowest first: a message is logged when its level is at or above the one set.
 */
public enum LogLevel {
    /**
     * Reordering these changes which messages pass the level that is set.
     */
    V, D, I, W, E
}
