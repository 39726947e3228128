/*
 * Holds one chat message's text and sender name. The empty constructor leaves both fields null, so
 * callers that use it must expect null from either getter.
 */
package com.selnemex.oyefood.model;

public class ChatMessage {
    String messageText, messageUser;

    public ChatMessage() {
    }

    public ChatMessage(String messageText, String messageUser) {
        this.messageText = messageText;
        this.messageUser = messageUser;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageUser() {
        return messageUser;
    }
}
