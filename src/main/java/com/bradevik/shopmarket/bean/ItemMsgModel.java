package com.bradevik.shopmarket.bean;

/**
 * A pushed message as kept in the local inbox (table ytt_msg): its push id, kind, text, the time
 * it arrived and whether it has been read ("0" unread, "1" read).
 */
public class ItemMsgModel {
    public String _j_msgid;
    public String content_type;
    public String message;
    public String date;
    public String is_read;

    public String get_j_msgid() {
        return _j_msgid;
    }
}
