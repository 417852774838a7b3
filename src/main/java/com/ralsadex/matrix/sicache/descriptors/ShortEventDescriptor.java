/*
 * Reads the event name and text from a descriptor of tag 0x4D, parsing on the first getter call
 * and decoding both through TableUtil.getBCTextContent.
 */
package com.ralsadex.matrix.sicache.descriptors;

import android.util.Log;

import com.ralsadex.matrix.sections.util.TableUtil;

/**
 * 短事件描述符：3字节ISO_639_language_code，event_name_length及事件名，text_length及事件简介。
 */
public class ShortEventDescriptor extends Descriptor {

    /**
     * the descriptor tag
     */
    public static final int DESCRIPTOR_TAG = 0x4D;
    private static final String TAG = ShortEventDescriptor.class.getSimpleName();

    /**
     * the event name and text
     */
    private String event_name = null;
    /**
     * Both fields stay null until a parse sets them. Null also stands for an empty or failed
     * field, so that field's getter parses again on every call.
     */
    private String text = null;

    public ShortEventDescriptor(byte[] des) {
        super(des);
    }

    /**
     * One parse fills both fields. A zero-length name or text leaves its field null.
     */
    public String getEventName() {
        if (null == event_name) {
            parserDescriptor();
        }
        return event_name;
    }

    public String getText() {
        if (null == text) {
            parserDescriptor();
        }
        return text;
    }

    private void parserDescriptor() {
        // A different tag leaves both fields null.
        if ((get_descriptor_tag() & 0xff) == DESCRIPTOR_TAG) {
            try {
                byte[] descriptor_data = getData();
                // Bytes 2-4 are the language code, byte 5 the name length with the name from
                // byte 6, then the text length and the text.
                int nameLen = descriptor_data[5] & 0xff;
                // Example: a name length of 5 puts the text length at byte 11 and the text from
                // byte 12.
                int textOff = 6 + nameLen;
                int textLen = descriptor_data[textOff] & 0xff;
                if (nameLen > 0) {
                    event_name = TableUtil.getBCTextContent(descriptor_data, 6, nameLen);
                }
                if (textLen > 0) {
                    text = TableUtil.getBCTextContent(descriptor_data, textOff + 1, textLen);
                }
            } catch (Exception e) {
                // A descriptor too short for its stated lengths throws on the array read and ends
                // here, keeping any field already set.
                Log.i(TAG, "parser descriptor data error");
                e.printStackTrace();
            }
        }
    }
}
