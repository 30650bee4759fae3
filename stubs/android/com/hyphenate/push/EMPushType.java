// Stand-in for the Easemob push service kinds.
package com.hyphenate.push;

public enum EMPushType {
    NORMAL, HMSPUSH
}
