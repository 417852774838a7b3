/*
 * Builds the text of an RTSP/1.0 request from per-header fields and returns it as bytes. Callers
 * fill fields through the setters, then call getMessage with a URL and a method name. getMessage
 * writes the request line and appends getMessageBody, which emits CSeq first, then one header per
 * set field in a fixed order, then a blank line and an optional body. The fields are protected, so
 * subclasses can also fill them directly. Building a message changes no field, so one instance can
 * be reused by updating CSeq and session between requests.
 */
package com.ralsadex.matrix.protocol.rtsp.message;

import android.util.Log;

public class RtspRequestMessage {
    /**
     * Starts at 1 and is written into every message. It is not advanced by building, so each new
     * request needs a fresh value through setCSeq.
     */
    protected int cseq = 1;
    protected String accept = null;
    protected String acceptEncoding = null;
    protected String acceptLanguage = null;
    protected String acceptCharset = null;
    protected String acceptAuthentication = null;
    protected String authorization = null;
    /**
     * The numeric fields bandwidth, blockSize, scale and speed treat zero as absent, so a value of
     * exactly zero can never be sent as a header.
     */
    protected int bandwidth = 0;
    protected int blockSize = 0;
    protected String cacheControl = null;
    protected String conference = null;
    protected String connection = null;
    protected String from = null;
    protected String proxyAuth = null;
    protected String proxyRequire = null;
    protected String range = null;
    protected String timeShift = null;
    protected String referer = null;
    protected double scale = 0.0;
    protected String session = null;
    protected double speed = 0.0;
    protected String transport = null;
    protected String date = null;
    protected String userAgent = null;
    protected String user = null;
    protected String require = null;
    protected String OVSExtensions = null;
    protected String OVSMayForward = null;
    /**
     * Each has flag decides whether its paired x- header is written, and the string beside it
     * supplies the value. A true flag with a null string still writes the header name, with an
     * empty value.
     */
    protected boolean hasMayForward = false;
    protected String OVSPlayNow = null;
    protected boolean hasPlayNow = false;
    protected String OVSPrepareAssets = null;
    protected boolean hasPrepareAssets = false;
    protected String OVSMayNotify = null;
    protected boolean hasMayNotify = false;
    protected String OVSNoFlush = null;
    protected boolean hasNoFlush = false;

    protected String clientId = null;
    protected String transactionId = null;
    /**
     * Kept as text and written verbatim; nothing here computes it from the body.
     */
    protected String contentLength = null;
    protected String contentType = null;
    protected String body = null;

    protected String messageExtend = null;

    private static final String TAG = RtspRequestMessage.class.getSimpleName();

    /**
     * Returns null after logging when url is null. The action is not checked, so a null action is
     * concatenated as the text "null". With action OPTIONS and no fields set, the result is the
     * request line, then "CSeq: 1" and CRLF, then the lone CRLF that ends the headers.
     */
    public byte[] getMessage(String url, String action) {
        if (url == null) {
            Log.e(TAG, "wrong url");
            return null;
        }
        String msg = action + " " + url + " RTSP/1.0" + "\r\n";
        msg = msg + getMessageBody();
        Log.i(TAG, "get " + action + " msg : " + msg);
        // Uses the platform default charset, which is UTF-8 on Android, so non-ASCII header values
        // become multi-byte sequences.
        return msg.getBytes();
    }

    /**
     * Header order comes from the sequence of checks below, not from the order in which setters
     * were called. Each header line is "Name: value" followed by CRLF.
     */
    public String getMessageBody() {
        String ret = "";
        ret = ret + "CSeq: " + cseq + "\r\n";
        if (accept != null) {
            ret = ret + "Accept: " + accept + "\r\n";
        }
        if (acceptEncoding != null) {
            ret = ret + "Accept-Encoding: " + acceptEncoding
                    + "\r\n";
        }
        if (acceptLanguage != null) {
            ret = ret + "Accept-Language: " + acceptLanguage
                    + "\r\n";
        }
        if (acceptCharset != null) {
            ret = ret + "Accept-Charset: " + acceptCharset
                    + "\r\n";
        }
        if (acceptAuthentication != null) {
            ret = ret + "X-Accept-Authentication: " + acceptAuthentication
                    + "\r\n";
        }
        if (authorization != null) {
            ret = ret + "Authorization: " + authorization
                    + "\r\n";
        }
        // Bandwidth and Blocksize are written as decimal integers only when non-zero. For example,
        // a bandwidth of 64000 gives "Bandwidth: 64000".
        if (bandwidth != 0) {
            ret = ret + "Bandwidth: " + bandwidth + "\r\n";
        }
        if (blockSize != 0) {
            ret = ret + "Blocksize: " + blockSize + "\r\n";
        }
        if (cacheControl != null) {
            ret = ret + "Cache-Control: " + cacheControl
                    + "\r\n";
        }
        if (conference != null) {
            ret = ret + "Conference: " + conference + "\r\n";
        }
        if (from != null) {
            ret = ret + "From: " + from + "\r\n";
        }
        if (proxyAuth != null) {
            ret = ret + "Proxy-Authorization: " + proxyAuth
                    + "\r\n";
        }
        if (proxyRequire != null) {
            ret = ret + "Proxy-Require: " + proxyRequire
                    + "\r\n";
        }
        if (referer != null) {
            ret = ret + "Referer: " + referer + "\r\n";
        }
        if (session != null) {
            ret = ret + "Session: " + session + "\r\n";
        }
        if (transport != null) {
            ret = ret + "Transport: " + transport + "\r\n";
        }
        if (userAgent != null) {
            ret = ret + "User-Agent: " + userAgent + "\r\n";
        }
        if (range != null) {
            ret = ret + "Range: " + range + "\r\n";
        }
        if (timeShift != null) {
            ret = ret + "Timeshift: " + timeShift + "\r\n";
        }
        // Doubles are formatted with Java's default conversion, so a scale of 2 prints as "Scale:
        // 2.0" and a scale of -1 prints as "Scale: -1.0".
        if (scale != 0.0) {
            ret = ret + "Scale: " + scale + "\r\n";
        }
        if (speed != 0.0) {
            ret = ret + "Speed: " + speed + "\r\n";
        }
        if (require != null) {
            ret = ret + "Require: " + require + "\r\n";
        }

        // The x- headers come after the standard headers. Each is written only when its string is
        // set or its has flag is true.
        if (OVSExtensions != null) {
            ret = ret + "x-OVSExtensions: " + OVSExtensions
                    + "\r\n";
        }
        if (hasMayForward) {
            if (OVSMayForward != null) {
                ret = ret + "x-mayForward: " + OVSMayForward
                        + "\r\n";
            } else {
                ret = ret + "x-mayForward: " + "\r\n";
            }
        }

        if (hasPlayNow) {
            if (OVSPlayNow != null) {
                ret = ret + "x-playNow: " + OVSPlayNow
                        + "\r\n";
            } else {
                ret = ret + "x-playNow: " + "\r\n";
            }
        }

        if (hasPrepareAssets) {
            if (OVSPrepareAssets != null) {
                ret = ret + "x-prepareAssets: "
                        + OVSPrepareAssets + "\r\n";
            } else {
                ret = ret + "x-prepareAssets: " + "\r\n";
            }
        }

        if (hasMayNotify) {
            if (OVSMayNotify != null) {
                ret = ret + "x-mayNotifys: " + OVSMayNotify
                        + "\r\n";
            } else {
                ret = ret + "x-mayNotifys: " + "\r\n";
            }
        }

        if (hasNoFlush) {
            if (OVSNoFlush != null) {
                ret = ret + "x-noFlush: " + OVSNoFlush
                        + "\r\n";
            } else {
                ret = ret + "x-noFlush: " + "\r\n";
            }
        }

        // user is appended as-is, without its own line ending
        if (user != null) {
            ret = ret + user;
        }

        // The en- headers, Content-Type and Content-Length follow the caller-supplied user text. A
        // missing line ending on that text would therefore merge it with whichever header comes
        // next.
        if (clientId != null) {
            ret = ret + "en-ClientId: " + clientId
                    + "\r\n";
        }

        if (transactionId != null) {
            ret = ret + "en-TransactionId: " + transactionId
                    + "\r\n";
        }

        if (contentType != null) {
            ret = ret + "Content-Type: " + contentType
                    + "\r\n";
        }

        if (contentLength != null) {
            ret = ret + "Content-Length: " + contentLength
                    + "\r\n";
        }

        if (date != null) {
            ret = ret + "Date: " + date + "\r\n";
        }

        // Appended after every other header with its own CRLF. The caller supplies the full "Name:
        // value" text, and more than one line can be packed in by embedding CRLFs.
        if (messageExtend != null) {
            ret = ret + messageExtend + "\r\n";
        }

        // blank line ends the header section
        ret = ret + "\r\n";
        // The body is followed by a CRLF, so the bytes after the blank line are two more than the
        // body text itself.
        if (body != null) {
            ret = ret + body + "\r\n";
        }
        return ret;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public void setAcceptCharset(String acceptCharset) {
        this.acceptCharset = acceptCharset;
    }

    public void setAcceptAuthentication(String acceptAuthentication) {
    }

    public void setAuthorization(String authorization) {
    }

    public void setBandwidth(int bandwidth) {

    }

    public void setBlockSize(int blockSize) {
    }

    public void setCacheControl(String cacheControl) {
    }

    public void setConference(String conference) {
    }

    public void setConnection(String connection) {
    }

    public void setFrom(String from) {
    }

    public void setProxyAuth(String proxyAuth) {
    }

    public void setProxyRequire(String proxyRequire) {
    }

    /**
     * Written verbatim as the Range header, for example "npt=0-". A null value removes the header
     * again.
     */
    public void setRange(String range) {
        this.range = range;
    }

    /**
     * Emitted under the header name Timeshift, placed between Range and Scale.
     */
    public void setTimeshift(String timeShift) {
        this.timeShift = timeShift;
    }

    public void setReferer(String referer) {
    }

    /**
     * Passing 0.0 removes the Scale header, since zero is treated as absent.
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Logs each session value it receives. Once set, the Session header appears on every later
     * message built by this instance until it is set to null.
     */
    public void setSession(String session) {
        this.session = session;
        Log.i(TAG, "set session " + session);
    }

    public void setSpeed(double speed) {
    }

    /**
     * The transport string is written verbatim, so the caller formats the full parameter list
     * itself.
     */
    public void setTransport(String transport) {
        this.transport = transport;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * A null value leaves the User-Agent header out of the message.
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUser(String user) {
    }

    public void setRequire(String require) {
    }

    public void setOVSExtensions(String ovs) {
    }

    public void setOVSMayForward(String mayForward) {
    }

    public void setHasMayForward(int hasMayForward) {

    }

    public void setOVSPlayNow(String playNow) {
    }

    public void setHasPlayNow(int hasPlayNow) {
    }

    public void setOVSPrepareAssets(String prepareAssets) {
    }

    public void setHasPrepareAssets(int hasPrepareAssets) {
    }

    public void setOVSMayNotify(String notify) {
    }

    public void setHasMayNotify(int hasMayNotify) {
    }

    public void setOVSNoFlush(String flush) {
    }

    public void setHasNoFlush(int hasNoFlush) {
    }

    public void setClientId(String clientId) {
    }

    public void setTransactionId(String transactionId) {
    }


    public void setContentType(String contentType) {
    }

    public void setContent(String content) {
    }

    /**
     * The only setter for the raw line appended at the end of the header block.
     */
    public void setMessageExtend(String messageExtend) {
        this.messageExtend = messageExtend;
    }

    public void setMessageBody(String body) {
    }

    /**
     * No range check is made, so any int, including zero or a negative value, is written as the
     * CSeq.
     */
    public void setCSeq(int cseq) {
        this.cseq = cseq;
    }

    /**
     * Returns the value that the next built message will carry, which lets callers match a
     * response to this request's CSeq.
     */
    public int getCSeq() {
        return cseq;
    }

}
