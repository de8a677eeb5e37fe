package com.cyteto.chinamovie.enums;

/**
 * How the detail screen's player may turn.
 */
public enum Orientation {
    AUTO, ONLY_LANDSCAPE, ONLY_PORTRAIT, AUTO_START_WITH_LANDSCAPE
}
