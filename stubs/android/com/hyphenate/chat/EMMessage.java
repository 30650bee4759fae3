// Stand-in for an Easemob IM text message.
package com.hyphenate.chat;

public class EMMessage {
    private final String to;
    private final String text;
    private final long msgTime = System.currentTimeMillis();
    String from;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content, username);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
