/*
 * Chat message carried through the callback channel. It holds sender session, sender name, send
 * time, text and two flags, buzz and comment. serialize writes the five fields as length-prefixed
 * strings. deserialize reads them back in the same order, consuming the input field by field, so
 * the order cannot change on one side alone. Reading is lenient: when a length prefix is missing
 * or unreadable, the rest of the input becomes the text (or, at the last step, the flags). A
 * string with no separator at all is therefore read as a bare text. After reading, an empty
 * session or name is stored as null.
 */
package it.saga.library.messages.callback;

import it.saga.library.callback.CbkCallbackMessageAdapter;

public class MsgCallbackChatMessage implements CbkCallbackMessageAdapter {
	private String senderSession = null;
	private String senderName = null;
	private long sendMs = 0;
	private String text = null;
	private boolean buzz = false;
	private boolean comment = false;
	private Long key = null;
	
	public MsgCallbackChatMessage() { this(null,null,0,null); }
	public MsgCallbackChatMessage(String senderSession,String senderName,long sendMs,String text) {
		this.senderSession = senderSession;
		this.senderName = senderName;
		this.sendMs = sendMs;
		this.text = text;
		this.buzz = false;
		this.comment = false;
	}

  public Long getKey() { return key; }
  public void setKey(Long value) { key = value; }

  /**
   * Two characters, buzz then comment, each '1' or '0'. For example, a buzz without comment gives
   * "10".
   */
  private String getFlagsString() {
    return ((buzz) ? "1" : "0") + ((comment) ? "1" : "0");
  }

  /**
   * Flags missing from a short or null string stay false, so "1" sets buzz and leaves comment
   * false.
   */
  private void setFlagsFromString(String text) {
    buzz = false;
    comment = false;

    if (text == null) return;

    buzz = (text.length() > 0) && (text.charAt(0) == '1');
    comment = (text.length() > 1) && (text.charAt(1) == '1');
  }

	// Each field is written as "<length>:<value>": session, name, send time, text, flags
	public String serialize() {
		// Null fields are replaced with "" on the object itself, not just in the output. For
		// session "ab", name "Jo", sendMs 1000, text "hi" and no flags, the result is
		// "2:ab2:Jo4:10002:hi2:00". Because lengths are read first, a text that contains ':' still
		// splits correctly.
		if (senderSession == null) senderSession = "";
		if (senderName == null) senderName = "";
		if (text == null) text = "";
		return	"" + senderSession.length() + ":" + senderSession +
						senderName.length() + ":" + senderName +
						(""+sendMs).length() + ":" + sendMs +
						text.length() + ":" + text +
            getFlagsString().length() + ":" + getFlagsString();
	}
	public void deserialize(String value) {
    try {
      if (value == null) value = "0:0:0:0:0";

      int idx = value.indexOf(":");
      // With no separator, the whole input becomes the text and every other field keeps its
      // current value.
      if (idx < 0) {
        text = value;
        return;
      }
      try {
        String strLen = value.substring(0,idx);
        // The prefix is parsed as a Long and then narrowed to int. A non-numeric prefix, or a
        // length longer than the rest of the input, throws and is handled by the catch below.
        int len = Long.valueOf(strLen).intValue();
        value = value.substring(idx + 1);

        senderSession = value.substring(0,len);
        value = value.substring(len);
      }
      catch (Exception exc) {
        text = value;
        return;
      }

      idx = value.indexOf(":");
      if (idx < 0) {
        text = value;
        return;
      }
      try {
        String strLen = value.substring(0,idx);
        int len = Long.valueOf(strLen).intValue();
        value = value.substring(idx + 1);

        senderName = value.substring(0,len);
        value = value.substring(len);
      }
      catch (Exception exc) {
        text = value;
        return;
      }

      idx = value.indexOf(":");
      if (idx < 0) {
        text = value;
        return;
      }
      try {
        String strLen = value.substring(0,idx);
        int len = Long.valueOf(strLen).intValue();
        value = value.substring(idx + 1);

        // The send time is carried as its decimal digits, so its prefix is the digit count, for
        // example 4 for 1000.
        sendMs = Long.parseLong(value.substring(0,len));
        value = value.substring(len);
      }
      catch (Exception exc) {
        text = value;
        return;
      }

      idx = value.indexOf(":");
      if (idx < 0) {
        text = value;
        return;
      }
      try {
        String strLen = value.substring(0,idx);
        int len = Long.valueOf(strLen).intValue();
        value = value.substring(idx + 1);

        text = value.substring(0,len);
        value = value.substring(len);
      }
      catch (Exception exc) {
        text = value;
        return;
      }

      // Input that ends right after the text leaves an empty remainder, which clears both flags.
      idx = value.indexOf(":");
      if (idx < 0) {
        setFlagsFromString(value);
        return;
      }
      try {
        String strLen = value.substring(0,idx);
        int len = Long.valueOf(strLen).intValue();
        value = value.substring(idx + 1);

        setFlagsFromString(value.substring(0,len));
        value = value.substring(len);
      }
      catch (Exception exc) {
        setFlagsFromString(value);
      }
    }
    finally {
      // The finally block runs on every exit, early returns included, so an empty session or name
      // read from the input is always turned into null.
      if ("".equals(senderSession)) senderSession = null;
      if ("".equals(senderName)) senderName = null;
    }
	}
	public boolean needsAck() { return false; }
	public boolean isBuzz() { return buzz; }
	/**
	 * Setters return this so calls can be chained.
	 */
	public MsgCallbackChatMessage setBuzz(boolean value) { buzz = value; return this; }
	public boolean isComment() { return comment; }
	public MsgCallbackChatMessage setComment(boolean value) { comment = value; return this; }
	public boolean isServiceMessage() { return buzz || comment; }
	public String getSenderSession() { return senderSession; }
	public MsgCallbackChatMessage setSenderSession(String value) { senderSession = value; return this; }
	public String getSenderName() { return senderName; }
	public MsgCallbackChatMessage setSenderName(String value) { senderName = value; return this; }
	public long getSendMs() { return sendMs; }
	public MsgCallbackChatMessage setSendMs(long value) { sendMs = value; return this; }
	public String getText() { return text; }
	public MsgCallbackChatMessage setText(String value) { text = value; return this; }
}
