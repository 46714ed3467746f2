/*
 * Holds one chat message of the feedback conversation, stored through LitePal's DataSupport and
 * serialized by Jackson. Static factories build user text, automatic reply text, ask and option
 * messages, and each sets both the enum type and its integer typeValue. getType reads only
 * typeValue, so typeValue is the value that counts when a message is read back. The integer flags
 * autoFlag and boutEnd are exposed as booleans that are true only when the flag equals 1.
 */
package com.prilaren.feedback.message;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.feedback.http.response.AppQuestion;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Message extends DataSupport {
    /**
     * -1 means no qid has been set; getRequestQidString then gives "qid--1".
     */
    private long qid = -1;
    private long msgId;
    private long senderId;
    private long uid;

    private String msgContent;
    private long sendTime;
    private int typeValue;
    private boolean fromMe;
    private int autoFlag;
    private int boutEnd;
    private int hasMail;

    /**
     * Filled only by createOptionMessage or setQuestions.
     */
    private List<AppQuestion> questions;

    /**
     * Set by the factories and setType, but getType ignores it and works from typeValue.
     */
    private MessageType type;
    private boolean showed;

    @JsonIgnore
    public static Message createUserTextMessage(String msgContent) {
        Message message = new Message();
        message.type = MessageType.TEXT;
        message.typeValue = message.type.typeValue;
        message.setFromMe(true);
        message.setMsgContent(msgContent);
        message.setSendTimeCurMs();
        return message;
    }

    @JsonIgnore
    public static Message createAskMessage() {
        Message askMessage = new Message();
        askMessage.type = MessageType.ASK;
        askMessage.typeValue = askMessage.type.typeValue;
        askMessage.setFromMe(false);
        askMessage.setMsgContent("");
        return askMessage;
    }

    @JsonIgnore
    public static Message createOptionMessage(List<AppQuestion> questionList) {
        Message optionMessage = new Message();
        optionMessage.type = MessageType.OPTION;
        optionMessage.typeValue = optionMessage.type.typeValue;
        optionMessage.setQuestions(questionList);
        return optionMessage;
    }

    @JsonIgnore
    public static Message createAutoReplyTextMessage(String msgContent) {
        Message message = new Message();
        message.type = MessageType.TEXT;
        message.typeValue = message.type.typeValue;
        message.setFromMe(false);
        message.setMsgContent(msgContent);
        message.setSendTimeCurMs();
        return message;
    }

    public int getAutoFlag() {
        return autoFlag;
    }

    public int getBoutEnd() {
        return boutEnd;
    }

    public String getContent() {
        return this.msgContent;
    }

    /**
     * Uses the default locale's date-time style; a message that never got a send time, such as one
     * from createAskMessage, shows the Unix epoch instant.
     */
    public String getFormatTime() {
        DateFormat format = SimpleDateFormat.getDateTimeInstance();
        return format.format(new Date(sendTime));
    }

    public int getHasMail() {
        return hasMail;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getQid() {
        return qid;
    }

    public List<AppQuestion> getQuestions() {
        return questions;
    }

    /**
     * Qid 42 gives "qid-42".
     */
    public String getRequestQidString() {
        return "qid-" + qid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getSenderId() {
        return senderId;
    }

    @JsonIgnore
    public MessageType getType() {
        // Converts the stored integer, so a message that has only typeValue set, with type never
        // assigned, still reports its type.
        return MessageType.typeForInt(this.typeValue);
    }

    public long getUid() {
        return uid;
    }

    public boolean isAutoReply() {
        // True only for flag 1; 0, 2 or any other value gives false.
        return autoFlag == 1;
    }

    public boolean isBoutEnd() {
        return boutEnd == 1;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setAutoFlag(int autoFlag) {
        this.autoFlag = autoFlag;
    }

    public void setBoutEnd(int boutEnd) {
        this.boutEnd = boutEnd;
    }

    /**
     * setContent and setMsgContent write the same field, which getContent and getMsgContent both
     * read.
     */
    public void setContent(String content) {
        this.msgContent = content;
    }

    public void setFromMe(boolean fromMe) {
        this.fromMe = fromMe;
    }

    public void setHasMail(int hasMail) {
        this.hasMail = hasMail;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setQid(long qid) {
        this.qid = qid;
    }

    public void setQuestions(List<AppQuestion> questions) {
        this.questions = questions;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendTimeCurMs() {
        this.sendTime = System.currentTimeMillis();
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    @JsonIgnore
    public void setType(MessageType type) {
        // Keeps typeValue in step with type, because getType reads typeValue.
        this.typeValue = MessageType.typeValueByType(type);
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
