package com.ixrorio.hsp.auth.lnc;

import java.util.Map;

/**
 * Launching 응답의 idpInfo 아래 IdP 하나의 정보 (consumerKey, consumerSecret, clientId, reserved).
 */
public final class LncIdpInfo {
    /**
     * Key names in the launching response's idpInfo entry; they differ from the getters, e.g.
     * consumerKey is read back through getId.
     */
    private static final String LNCKEY_FOR_ID = "consumerKey";
    private static final String LNCKEY_FOR_SECRET = "consumerSecret";
    private static final String LNCKEY_FOR_CLIENT_ID = "clientId";
    private static final String LNCKEY_FOR_RESERVED = "reserved";

    /**
     * All fields are final and set once, so an instance does not change after parsing.
     */
    private final String mId;
    private final String mSecret;
    private final String mClientId;
    private final String mReserved;

    /**
     * Private, so instances come only from createIntance.
     */
    private LncIdpInfo(String id, String secret, String clientId, String reserved) {
        mId = id;
        mSecret = secret;
        mClientId = clientId;
        mReserved = reserved;
    }

    /**
     * Missing keys read as null; a non-string value throws ClassCastException.
     */
    public static LncIdpInfo createIntance(Map<String, Object> idpInfo) {
        return new LncIdpInfo((String) idpInfo.get(LNCKEY_FOR_ID), (String) idpInfo.get(LNCKEY_FOR_SECRET),
                (String) idpInfo.get(LNCKEY_FOR_CLIENT_ID), (String) idpInfo.get(LNCKEY_FOR_RESERVED));
    }

    /**
     * @return IdP에서 발급받은 App ID (Consumer Key)
     */
    public String getId() {
        return mId;
    }

    /**
     * @return IdP에서 발급받은 App Secret (Consumer Secret)
     */
    public String getSecret() {
        return mSecret;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * @return 추가 정보 (JSON 문자열, 예: redirectionUrl)
     */
    public String getReserved() {
        return mReserved;
    }

    @Override
    public String toString() {
        // The secret is left out, as LncInfoManager leaves it out of its logs.
        return "LncIdpInfo [id=" + mId + ", clientId=" + mClientId + ", reserved=" + mReserved + "]";
    }
}
