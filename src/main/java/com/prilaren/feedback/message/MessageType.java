/*
 * Maps each chat message kind to its integer code and back; an unmatched code gives UNKNOWN, and a
 * null type gives 0 because no constant equals null.
 */
package com.prilaren.feedback.message;

public enum MessageType {
    UNKNOWN(0),
    TEXT(10001),
    IMAGE(10002),
    TIP(10003),
    /**
     * 选项消息， 对应AutoReplyResponse中的questions字段
     */
    OPTION(10004),
    ASK(10005);

    public int typeValue;

    MessageType(int typeValue) {
        this.typeValue = typeValue;
    }

    public static MessageType typeForInt(int value) {
        for (MessageType e : values()) {
            if (e.typeValue == value) return e;
        }
        return UNKNOWN;
    }

    public static int typeValueByType(MessageType type) {
        for (MessageType e : values()) {
            if (e == type) return e.typeValue;
        }
        return 0;
    }
}
