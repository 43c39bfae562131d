/*
 * Bridges the HSP Android SDK to Unity: static entry points start SDK calls, and their callbacks
 * repackage results as UnityMessage objects addressed to the Unity object name stored by
 * HspUnityActivity. hspInit must run first, because it stores that name, creates the HSPCore
 * instance and registers the SDK-wide listeners that forward login, profile, message and UI
 * events. Request methods take an int handle from the caller and pass it back with the HSPResult,
 * so the caller can match each answer to its request. Private helpers turn SDK enums into the
 * plain int codes sent to Unity, and turn int codes from Unity into SDK enums.
 */
package com.milevo.hsp.unity;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * All members are static, so the bridge keeps no state of its own. The target object name lives in
 * HspUnityActivity, and the SDK state lives behind HSPCore.getInstance().
 */
public class HspUnityCore {

    /**
     * Returns false without touching the SDK when the Unity object name is rejected. Otherwise it
     * returns the result of HSPCore.createInstance.
     */
    public static boolean hspInit(final int gameNo, final String gameId, final String gameVersion, final String unityObject) {
        boolean isSucceeded;
        // The name is stored first because every callback below reads it through
        // HspUnityActivity.getUnityObject() to address its message.
        if(!HspUnityActivity.setUnityObject(unityObject)) {
            isSucceeded = false;
        } else {
            // Uses whatever activity UnityPlayer.currentActivity holds at call time as the SDK's
            // host activity.
            isSucceeded = HSPCore.createInstance(UnityPlayer.currentActivity, gameNo, gameId, gameVersion);
            // Listener registration goes through HSPCore.getInstance(), so it runs after
            // createInstance. Each call of hspInit that gets this far registers the full set
            // again.
            setEventListener();
        }
        return isSucceeded;
    }

    /**
     * Returns 0 when the SDK returns service properties and -1 when it returns null. The
     * properties object itself is not passed on.
     */
    public static int hspGetServiceProperties() {
        HSPServiceProperties property = HSPCore.getInstance().getServiceProperties();
        int errorCode = 0;
        if(property == null) {
            errorCode = -1;
        }
        return errorCode;
    }

    /**
     * Returns the int code from getStateValue, for example 1 for HSP_STATE_ONLINE.
     */
    public static int hspGetState() {
        return getStateValue(HSPCore.getInstance().getState());
    }

    public static String hspGetOAuthAccessToken() {
        return HSPCore.getInstance().getOAuthAccessToken();
    }

    /**
     * Starts a login through the SDK with the isManual flag. The callback sends "onLogin" with the
     * same value order as hspOauthLogin, so Unity can handle both with one method.
     */
    public static void hspAutoLogin(final boolean isManual, final int handle) {
        HSPCore.getInstance().login(UnityPlayer.currentActivity, isManual, new HSPCore.HSPLoginCB() {
            @Override
            public void onLogin(HSPResult result, boolean isPlayable) {
                // The payload order is playable flag, login type code, member number, then ticket.
                // The receiver must read the values in this order.
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onLogin");
                msg.addBoolValue(isPlayable);
                // Login type and member number are read from HSPCore when the callback runs, not
                // taken from the callback arguments.
                msg.addIntValue(getLoginTypeValue(HSPCore.getInstance().loginType()));
                msg.addLongValue(HSPCore.getInstance().getMemberNo());
                msg.addStringValue(HSPCore.getInstance().getTicket());
                // The handle goes back with the result so the caller can match this answer to its
                // request. Unlike most callbacks here, this one uses sendInstantMessage.
                msg.sendInstantMessage(handle, result);

                // Deliver callbacks that were waiting for an online session
                if(HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {
                    // Waiting callbacks are only flushed when the state is online after this
                    // login. On any other state they stay queued for a later login.
                    if(CallbackManager.getInstance().checkWaitingCallback()) {
                        Map<String, String> callbacks = CallbackManager.getInstance().getWaitingCallbackMap();
                        for(Map.Entry<String, String> entry : callbacks.entrySet()) {
                            // Each map key is used as the Unity method name and each value as its
                            // string argument. These go straight through UnitySendMessage, after
                            // the "onLogin" message has been sent.
                            UnityPlayer.UnitySendMessage(HspUnityActivity.getUnityObject(), entry.getKey(), entry.getValue());
                        }
                        // The queue is cleared only after every entry has been sent, so each
                        // waiting callback is delivered once per flush.
                        CallbackManager.getInstance().clearWaitingCallback();
                    }
                }
            }
        });
    }

    /**
     * Works like hspAutoLogin, but the login goes through the OAuth provider chosen by
     * providerValue. A code that getOAuthProviderType does not list, such as 3, logs in as GUEST.
     */
    public static void hspOauthLogin(int providerValue, final int handle) {
        // The OAuth provider codes differ from the login type codes sent back. For example,
        // provider code 2 is FACEBOOK, while the login type code for Facebook is 3.
        HSPCore.getInstance().login(UnityPlayer.currentActivity, getOAuthProviderType(providerValue), new HSPCore.HSPLoginCB() {
            @Override
            public void onLogin(HSPResult result, boolean isPlayable) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onLogin");
                msg.addBoolValue(isPlayable);
                msg.addIntValue(getLoginTypeValue(HSPCore.getInstance().loginType()));
                msg.addLongValue(HSPCore.getInstance().getMemberNo());
                msg.addStringValue(HSPCore.getInstance().getTicket());
                msg.sendInstantMessage(handle, result);

                // Deliver callbacks that were waiting for an online session
                if(HSPCore.getInstance().getState() == HSPState.HSP_STATE_ONLINE) {
                    if(CallbackManager.getInstance().checkWaitingCallback()) {
                        Map<String, String> callbacks = CallbackManager.getInstance().getWaitingCallbackMap();
                        for(Map.Entry<String, String> entry : callbacks.entrySet()) {
                            UnityPlayer.UnitySendMessage(HspUnityActivity.getUnityObject(), entry.getKey(), entry.getValue());
                        }
                        CallbackManager.getInstance().clearWaitingCallback();
                    }
                }
            }
        });
    }

    /**
     * Sends "onLogout" with only the handle and result. The separate before/after logout listeners
     * from setEventListener fire as their own messages.
     */
    public static void hspLogout(final int handle) {
        HSPCore.getInstance().logout(new HSPCore.HSPLogoutCB() {
            @Override
            public void onLogout(HSPResult result) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onLogout");
                // sendMessage with a handle and result carries no payload values here, so Unity
                // gets only the outcome.
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Forwards the SDK suspend outcome as "onSuspend", with no extra values.
     */
    public static void hspSuspend(final int handle) {
        HSPCore.getInstance().suspend(new HSPCore.HSPSuspendCB() {
            @Override
            public void onSuspend(HSPResult result) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onSuspend");
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Forwards the reset outcome as "onAccountReset". The before/after reset listeners are
     * reported separately.
     */
    public static void hspResetAccount(final int handle) {
        HSPCore.getInstance().resetAccount(new HSPCore.HSPResetAccountCB() {
            @Override
            public void onAccountReset(HSPResult result) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAccountReset");
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Forwards the withdrawal outcome as "onAccountWithdraw", with no extra values.
     */
    public static void hspWithdrawAccount(final int handle) {
        HSPCore.getInstance().withdrawAccount(new HSPCore.HSPWithdrawAccountCB() {
            @Override
            public void onAccountWithdraw(HSPResult result) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAccountWithdraw");
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Maps the account with the SDK's default mapping choice. The reply is "onMappingToAccount",
     * carrying login type code, member number and ticket read after the mapping.
     */
    public static void hspMappingToAccount(final int handle) {
        HSPCore.getInstance().requestMappingToAccount(new HSPCore.HSPRequestMappingToAccountCB() {
            @Override
            public void onIdpIDMap(HSPResult result) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMappingToAccount");
                msg.addIntValue(getLoginTypeValue(HSPCore.getInstance().loginType()));
                msg.addLongValue(HSPCore.getInstance().getMemberNo());
                msg.addStringValue(HSPCore.getInstance().getTicket());
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * type uses the getMappingType codes, which are not the same numbering as the OAuth provider
     * codes. An unknown type maps to IXRORIO.
     */
    public static void hspMappingToAccountByType(int type, final int handle) {
        // Replies under "onAccountMapping", a different name from hspMappingToAccount, with the
        // same three values in the same order.
        HSPCore.getInstance().requestMappingToAccount(getMappingType(type), new HSPCore.HSPRequestMappingToAccountCB() {
            @Override
            public void onIdpIDMap(HSPResult result) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAccountMapping");
                msg.addIntValue(getLoginTypeValue(HSPCore.getInstance().loginType()));
                msg.addLongValue(HSPCore.getInstance().getMemberNo());
                msg.addStringValue(HSPCore.getInstance().getTicket());
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Replies under "onAccountRemapping". The previous member number comes first, ahead of the
     * login type, member number and ticket.
     */
    public static void hspMappingToAccountByTypeOverwrite(int type, boolean isOverwrite, final int handle) {
        HSPCore.getInstance().requestMappingToAccount(getMappingType(type), isOverwrite, new HSPCore.HSPReMappingAndMemberNoCB() {
            @Override
            public void onIdpIDMap(HSPResult result, long prevMemberNo) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAccountRemapping");
                // prevMemberNo comes from the callback. The current member number that follows is
                // read from HSPCore, so the two can be compared on the Unity side.
                msg.addLongValue(prevMemberNo);
                msg.addIntValue(getLoginTypeValue(HSPCore.getInstance().loginType()));
                msg.addLongValue(HSPCore.getInstance().getMemberNo());
                msg.addStringValue(HSPCore.getInstance().getTicket());
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Sends the server time as one string under "onServerUtcReceive", alongside the result.
     */
    public static void hspServerUtc(final int handle) {
        HSPCore.getInstance().requestServerUTC(new HSPCore.HSPRequestServerUTCCB() {
            @Override
            public void onServerUTCReceive(Date serverUtc, HSPResult result) {
                // When the SDK gives no date, the empty string is still sent so the payload shape
                // stays the same.
                String serverTime = "";
                if(serverUtc != null) {
                    // The date is formatted in UTC, independent of the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    serverTime = format.format(serverUtc);
                }
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onServerUtcReceive");
                msg.addStringValue(serverTime);
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * After the guest member number changes, the new member number and ticket are read from
     * HSPCore and sent under "onGuestMemberNoChange".
     */
    public static void hspChangeGuestMemberNo(final int handle) {
        HSPCore.getInstance().requestChangeGuestMemberNo(new HSPCore.HSPRequestChangeGuestMemberNoCB() {
            @Override
            public void onChangeGuestMemberNo(HSPResult result) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onGuestMemberNoChange");
                msg.addLongValue(HSPCore.getInstance().getMemberNo());
                msg.addStringValue(HSPCore.getInstance().getTicket());
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Only the ticket string is forwarded. The ticketTime argument is not added to the message.
     */
    public static void hspLoadShortTermTicket(final int handle) {
        HSPCore.getInstance().getShortTermTicket(new HSPCore.HSPShortTermTicketCB() {
            @Override
            public void onReturnResult(HSPResult result, String ticket, String ticketTime) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onShortTermTicketLoad");
                msg.addStringValue(ticket);
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Sends the transfer key returned by the SDK as the single payload value of "onTransferKey".
     */
    public static void hspLoadTransferKey(final int handle) {
        HSPCore.getInstance().getTransferkey(new HSPCore.HSPTransferkeyCB() {
            @Override
            public void onTransferkeyResult(HSPResult result, String transferkey) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onTransferKey");
                msg.addStringValue(transferkey);
                msg.sendMessage(handle, result);
            }
        });
    }

    /**
     * Passes transferKey to the SDK after the callback, matching the argument order of
     * transferAccount. The reply "onCompleted" carries only the result, not the key given to the
     * callback.
     */
    public static void hspTransferAccount(final int handle, String transferKey) {
        HSPCore.getInstance().transferAccount(new HSPCore.HSPTransferkeyCB() {
            @Override
            public void onTransferkeyResult(HSPResult result, String transferkey) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onCompleted");
                msg.sendMessage(handle, result);
            }
        }, transferKey);
    }

    /**
     * Registers one listener per SDK event source, and each listener forwards its event to Unity
     * under a fixed method name. Calls without a handle carry no request id, so Unity tells these
     * events apart only by the method name.
     */
    private static void setEventListener() {
        HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
            @Override
            public void onAfterLogin() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAfterLogin");
                msg.sendMessage();
            }
        });

        HSPCore.getInstance().addAfterLogoutListener(new HSPCore.HSPAfterLogoutListener() {
            @Override
            public void onAfterLogout() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAfterLogout");
                msg.sendMessage();
            }
        });

        HSPCore.getInstance().addAfterResetAccountListener(new HSPCore.HSPAfterResetAccountListener() {
            @Override
            public void onAfterResetAccount() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAfterResetAccount");
                msg.sendMessage();
            }
        });

        HSPCore.getInstance().addAfterMappingToAccountListener(new HSPCore.HSPAfterMappingToAccountListener() {
            @Override
            public void onAfterMappingToAccount() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAfterMappingToAccount");
                msg.sendMessage();
            }
        });

        HSPCore.getInstance().addBeforeLoginListener(new HSPCore.HSPBeforeLoginListener() {
            @Override
            public void onBeforeLogin() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onBeforeLogin");
                msg.sendMessage();
            }
        });

        HSPCore.getInstance().addBeforeLogoutListener(new HSPCore.HSPBeforeLogoutListener() {
            @Override
            public void onBeforeLogout() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onBeforeLogout");
                msg.sendMessage();
            }
        });

        HSPCore.getInstance().addBeforeResetAccountListener(new HSPCore.HSPBeforeResetAccountListener() {
            @Override
            public void onBeforeResetAccount() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onBeforeResetAccount");
                msg.sendMessage();
            }
        });

        HSPCore.getInstance().addBeforeMappingToAccountListener(new HSPCore.HSPBeforeMappingToAccountListener() {
            @Override
            public void onBeforeMappingToAccount() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onBeforeMappingToAccount");
                msg.sendMessage();
            }
        });

        HSPMessage.addMessageReceiveListener(new HSPMessage.HSPReceiveMessageListener() {
            @Override
            public void onMessageReceive(HSPMessage message) {
                // The HSPMessage object cannot cross into Unity, so it is kept in ObjectManager,
                // and only the int handle it returns is sent. Unity must use that handle to refer
                // back to the message.
                int msgHandle = ObjectManager.addObject(message);
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMessageReceive");
                msg.addIntValue(msgHandle);
                msg.sendMessage();
            }
        });

        HSPMessage.addPacketReceiveListener(new HSPMessage.HSPReceivePacketListener() {
            @Override
            public void onPacketReceive(int messageType, int receiverType, long senderMemberNo, byte[] bytes) {
                // Payload order is message type, receiver type, sender member number, then the
                // packet bytes as text.
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onPacketReceive");
                msg.addIntValue(messageType);
                msg.addIntValue(receiverType);
                msg.addLongValue(senderMemberNo);
                // Base64.DEFAULT inserts line breaks into long output, so the decoder on the Unity
                // side must accept them.
                msg.addStringValue(Base64.encodeToString(bytes, Base64.DEFAULT));
                msg.sendMessage();
            }
        });

        HSPMessage.addPushNotificationReceiveListener(new HSPMessage.HSPReceivePushNotificationListener() {
            @Override
            public void onPushNotificationReceive(Map<String, Object> map) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onPushNotificationReceive");
                // First pass: counts only the entries whose value is a non-null String. The count
                // is sent ahead of the pairs.
                int dataSize = 0;
                for(Map.Entry<String, Object> entry : map.entrySet()) {
                    if(entry.getValue() == null || !(entry.getValue() instanceof String)) {
                        continue;
                    }
                    dataSize++;
                }
                // The receiver reads this count, then twice that many strings as key/value pairs.
                // For example, the map {a:"x", b:5, c:null} sends 1, "a", "x".
                msg.addIntValue(dataSize);
                // Second pass: applies the same filter as the first pass, so the number of pairs
                // always equals the count already sent.
                for(Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if(value == null || !(value instanceof String)) {
                        continue;
                    }
                    msg.addStringValue(key);
                    msg.addStringValue((String)value);
                }
                msg.sendMessage();
            }
        });

        HSPMyProfile.addMyProfileChangeListener(new HSPMyProfile.HSPChangeMyProfileListener() {
            @Override
            public void onMyProfileAllPropertiesChange() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileAllPropertiesChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileBirthDateChange(int birthDate) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileBirthDateChange");
                msg.addIntValue(birthDate);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeAgeChange(boolean isExposed) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileExposeAgeChange");
                msg.addBoolValue(isExposed);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeGenderChange(boolean isExposed) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileExposeGenderChange");
                msg.addBoolValue(isExposed);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeIdpIDChange() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileExposeIdpIdChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileExposeOnlineChange(boolean isExposed) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileExposeOnlineChange");
                msg.addBoolValue(isExposed);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileGameUserDataChange(String data) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileGameUserDataChange");
                msg.addStringValue(data);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileGenderChange(HSPDetailedProfile.HSPGender value) {
                // Male becomes 1 and female becomes 2. Any other gender value, including null,
                // becomes 0.
                int gender = 0;
                if(value == HSPDetailedProfile.HSPGender.HSP_GENDER_MALE) {
                    gender = 1;
                } else if(value == HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE) {
                    gender = 2;
                }
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileGenderChange");
                msg.addIntValue(gender);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileIdpIDChange() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileIdpIdChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileImageChange(Bitmap bitmap) {
                // Only the change event is forwarded. The bitmap is not added to the message.
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileImageChange");
                msg.sendMessage();
            }

            @Override
            public void onMyProfileNicknameChange(String value) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileNicknameChange");
                msg.addStringValue(value);
                msg.sendMessage();
            }

            @Override
            public void onMyProfilePhoneNoChange(String value) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfilePhoneNoChange");
                msg.addStringValue(value);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileTodayWordsChange(String value) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileTodayWordsChange");
                msg.addStringValue(value);
                msg.sendMessage();
            }

            @Override
            public void onMyProfileUseAddressBookChange(boolean isExposed) {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onMyProfileUseAddressBookChange");
                msg.addBoolValue(isExposed);
                msg.sendMessage();
            }
        });

        HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
            @Override
            public void onShow() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onUiShow");
                msg.sendMessage();
            }

            @Override
            public void onHide() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onUiHide");
                msg.sendMessage();
            }

            @Override
            public void onClose() {
                final UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onUiClose");
                msg.sendMessage();
            }

            // User interaction and rotation events are received but not forwarded to Unity.
            @Override
            public void onUserInteraction() {}

            @Override
            public void onRotate(int orientation) {}
        });
    }

    /**
     * Converts the SDK state to its int code: INIT 0, ONLINE 1, OFFLINE 2, UNAVAILABLE 3.
     */
    private static int getStateValue(final HSPState value) {
        int state = 0;
        if(value == HSPState.HSP_STATE_INIT) {
            state = 0;
        } else if(value == HSPState.HSP_STATE_ONLINE) {
            state = 1;
        } else if(value == HSPState.HSP_STATE_OFFLINE) {
            state = 2;
        } else if(value == HSPState.HSP_STATE_UNAVAILABLE) {
            state = 3;
        }
        // A null or unlisted state also returns 0, so Unity cannot tell it apart from INIT.
        return state;
    }

    private static int getLoginTypeValue(final HSPCore.HSPLoginType type) {
        int loginType = 0;
        if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN) {
            loginType = 0;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST) {
            loginType = 1;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GSQAURE) {
            loginType = 2;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK) {
            loginType = 3;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO) {
            loginType = 4;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_TOAST) {
            loginType = 6;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE) {
            loginType = 8;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_NAVER) {
            loginType = 9;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_LINE) {
            loginType = 11;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_IXRORIO) {
            loginType = 12;
        } else if(type == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_PAYCO) {
            loginType = 13;
        }
        // UNKNOWN, null and any unlisted login type all return 0.
        return loginType;
    }

    /**
     * Converts a Unity provider code to an HSPOAuthProvider. Only the listed codes are recognised.
     */
    private static HSPOAuthProvider getOAuthProviderType(int value) {
        HSPOAuthProvider type;
        switch (value) {
            case 2:
                type = HSPOAuthProvider.FACEBOOK;
                break;
            case 4:
                type = HSPOAuthProvider.GOOGLE;
                break;
            case 6:
                type = HSPOAuthProvider.NAVER;
                break;
            case 10:
                type = HSPOAuthProvider.IXRORIO_EX;
                break;
            case 12:
                type = HSPOAuthProvider.POKETROKET;
                break;
            case 13:
                type = HSPOAuthProvider.NEID;
                break;
            case 14:
                type = HSPOAuthProvider.GUEST;
                break;
            case 16:
                type = HSPOAuthProvider.HANGAMEJP;
                break;
            case 17:
                type = HSPOAuthProvider.HANGAMEJP_EMAIL;
                break;
            case 20:
                type = HSPOAuthProvider.LINE;
                break;
            case 21:
                type = HSPOAuthProvider.PAYCO;
                break;
            case 5:
                type = HSPOAuthProvider.IXRORIO;
                break;
            // Any unlisted code falls back to GUEST, the same result as code 14.
            default:
                type = HSPOAuthProvider.GUEST;
                break;
        }
        return type;
    }

    /**
     * Code 6 and any other unlisted value fall through to IXRORIO, the same result as code 0.
     */
    private static HSPMappingType getMappingType(int value) {
        // This numbering is separate from getOAuthProviderType. For example, 5 is NAVER here but
        // IXRORIO there, so Unity must send the code that matches the method it calls.
        HSPMappingType type;
        switch (value) {
            case 0:
                type = HSPMappingType.IXRORIO;
                break;
            case 1:
                type = HSPMappingType.TOAST;
                break;
            case 2:
                type = HSPMappingType.FACEBOOK;
                break;
            case 3:
                type = HSPMappingType.TWITTER;
                break;
            case 4:
                type = HSPMappingType.GOOGLE;
                break;
            case 5:
                type = HSPMappingType.NAVER;
                break;
            case 7:
                type = HSPMappingType.PAYCO;
                break;
            default:
                type = HSPMappingType.IXRORIO;
                break;
        }
        return type;
    }
}
