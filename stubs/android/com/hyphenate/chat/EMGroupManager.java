// Stand-in for the Easemob IM group manager; the stand-in has no groups.
package com.hyphenate.chat;

public class EMGroupManager {

    public void loadAllGroups() {
    }
}
