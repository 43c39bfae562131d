/*
 * Forwards numbered commands from Unity to wrapper classes that are named only as strings and
 * reached through Reflection, so none of those classes is imported here. hspSupportPlatformCall
 * wraps the raw param in a UnityMessage, picks a target class and method by cmdType, and reads any
 * typed arguments from that message. For listener-style commands it passes a dynamically built
 * proxy of the wrapper's callback interface instead of plain values. Each proxy later answers by
 * sending an event tagged with the caller's handle back through a new UnityMessage.
 * hspSupportPlatformGet is the query path and returns a string, or null.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class HspSupportPlatform {
    /**
     * cmdType selects one of 38 fixed targets, 0 through 37, and any other value falls through the
     * switch and does nothing. handle is final because each anonymous InvocationHandler captures
     * it and reuses it whenever its callback fires, which can be long after this method has
     * returned. param matters only to commands that read values from msg; the no-argument and
     * listener commands ignore it.
     */
    public static void hspSupportPlatformCall(int cmdType, final int handle, String param) {
        // Built before the switch for every command, even those that never read a value from it.
        final UnityMessage msg = new UnityMessage();
        msg.setMessage(param);

        // Each case makes one reflective call and breaks, so exactly one wrapper method runs per
        // invocation.
        switch (cmdType)
        {
            case 0: {
                // Registers a proxy of the wrapper's change-account callback interface, and the
                // callback method's name decides the outcome: onChangeAccountSuccess sends ETC
                // result 0 and onChangeAccountFailed sends ETC result 1, both under the
                // OnEventCall event.
                Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "setChangeAccountCB",
                    Reflection.proxyHandler("com.obdano.hsp.baidu.HSPBaidu", "ChangeAccountCB", new InvocationHandler() {
                    // This param array shadows the outer String param and holds the arguments the
                    // wrapper passed to its callback.
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        // Created before the name check, so it exists even when the callback is
                        // some other method and nothing is sent.
                        UnityMessage msg1 = new UnityMessage("OnEventCall");
                        if (method.getName().equals("onChangeAccountSuccess")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 0));
                        }
                        else if (method.getName().equals("onChangeAccountFailed")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 1));
                        }
                        // Returning null fits callback methods declared void.
                        return null;
                    }
                }));
                break;
            }
            case 1: {
                // No arguments are read from msg here.
                Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "closeFloatView");
                break;
            }
            case 2: {
                Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "destroyMemory");
                break;
            }
            case 3: {
                Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "closeFloatView");
                break;
            }
            case 4: {
                // Quit popups report back under the onCompleted event with a null result, and only
                // when the callback method is onQuit.
                Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp.toast360.HSP360", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            UnityMessage msg1 = new UnityMessage("onCompleted");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 5: {
                // Same onQuit handling as command 4, aimed at a different wrapper class.
                Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp.uc.HSPUc", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            UnityMessage msg1 = new UnityMessage("onCompleted");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 6: {
                // Java evaluates these getter calls left to right, so the first value taken from
                // msg becomes the first argument of notifyZone.
                Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "notifyZone", msg.getStringValue(), msg.getStringValue());
                break;
            }
            case 7: {
                Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme", "destroyMemory");
                break;
            }
            case 8: {
                // Passes one boolean read from msg as the only argument.
                Reflection.callStaticMethod("com.obdano.hsp.flyme.HSPFlyme", "activateFloatView", msg.getBoolValue());
                break;
            }
            case 9: {
                Reflection.callStaticMethod("com.obdano.hsp._37.HSP37", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp._37.HSP37", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            UnityMessage msg1 = new UnityMessage("onCompleted");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 10: {
                // Same success and failure mapping as command 0, but registered through
                // setChangeAccountListener on this wrapper.
                Reflection.callStaticMethod("com.obdano.hsp._37.HSP37", "setChangeAccountListener",
                    Reflection.proxyHandler("com.obdano.hsp._37.HSP37", "ChangeAccountCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        UnityMessage msg1 = new UnityMessage("OnEventCall");
                        if (method.getName().equals("onChangeAccountSuccess")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 0));
                        }
                        else if (method.getName().equals("onChangeAccountFailed")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 1));
                        }
                        return null;
                    }
                }));
                break;
            }
            case 11: {
                // Account invalidation carries no result: only onAccountInvalidate sends
                // OnEventCall, with a null payload.
                Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "setAccountInvalidateCB",
                    Reflection.proxyHandler("com.obdano.hsp.bilibili.HSPBiliBili", "AccountInvalidateCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        UnityMessage msg1 = new UnityMessage("OnEventCall");
                        if (method.getName().equals("onAccountInvalidate")) {
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 12: {
                // Seven strings followed by one int, read in this order, so param must hold the
                // values in the order of the sendRoleInfo parameters.
                Reflection.callStaticMethod("com.obdano.hsp.otakuchannel.HSPOtakuChannel", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), 
                    msg.getStringValue(), msg.getStringValue(), msg.getIntValue());
                break;
            }
            case 13: {
                Reflection.callStaticMethod("com.obdano.hsp.otakuchannel.HSPOtakuChannel", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp.otakuchannel.HSPOtakuChannel", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            // The callback's first argument is turned into text and parsed with
                            // Boolean.valueOf, which gives true only for the text true in any
                            // letter case; a value such as 1 or yes reads as false.
                            boolean isPortlate = Boolean.valueOf(param[0].toString());

                            // Always replaced by one of the two branches below before it is sent.
                            HSPResult result = null;
                            UnityMessage msg1 = new UnityMessage("OnEventCall");
                            // Unlike the other quit commands, this one reports through
                            // OnEventCall, with ETC 0 when the flag is true and ETC 1 otherwise.
                            if(isPortlate)
                            {
                                result = HSPResult.getResult("ETC", 0);
                            }
                            else
                            {
                                result = HSPResult.getResult("ETC", 1);
                            }

                            // Sent only for onQuit; any other method on this interface sends
                            // nothing.
                            msg1.sendMessage(handle, result);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 14: {
                // A logout from the float view sends OnEventCall with no payload when onLogoutGame
                // fires.
                Reflection.callStaticMethod("com.obdano.hsp.otakuchannel.HSPOtakuChannel", "setFloatViewLogoutCB",
                    Reflection.proxyHandler("com.obdano.hsp.otakuchannel.HSPOtakuChannel", "LogoutGameCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onLogoutGame")) {
                            UnityMessage msg1 = new UnityMessage("OnEventCall");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 15: {
                Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou", "activateFloatView", msg.getBoolValue());
                break;
            }
            case 16: {
                Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou", "setFloatViewLogoutCB",
                    Reflection.proxyHandler("com.obdano.hsp.wandou.HSPWandou", "LogoutGameCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        // This wrapper's logout callback is matched on the name onLogout, not
                        // onLogoutGame as in command 14.
                        if (method.getName().equals("onLogout")) {
                            UnityMessage msg1 = new UnityMessage("OnEventCall");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 17: {
                Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp.anzhi.HSPAnzhi", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            UnityMessage msg1 = new UnityMessage("onCompleted");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 18: {
                Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi", "activateFloatView", msg.getBoolValue());
                break;
            }
            case 19: {
                // Same change-account mapping as command 0: success gives ETC 0 and failure gives
                // ETC 1.
                Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi", "setChangeAccountCB", 
                    Reflection.proxyHandler("com.obdano.hsp.anzhi.HSPAnzhi", "ChangeAccountCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        UnityMessage msg1 = new UnityMessage("OnEventCall");
                        if (method.getName().equals("onChangeAccountSuccess")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 0));
                        }
                        else if (method.getName().equals("onChangeAccountFailed")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 1));
                        }
                        return null;
                    }
                }));
                break;
            }
            case 20: {
                // Five strings for this wrapper; every sendRoleInfo command reads its own count
                // and types, so param must carry exactly the values the chosen command expects.
                Reflection.callStaticMethod("com.obdano.hsp.anzhi.HSPAnzhi", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue());
                break;
            }
            case 21: {
                Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo", "activateFloatView", msg.getBoolValue());
                break;
            }
            case 22: {
                // Three strings, read left to right.
                Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue());
                break;
            }
            case 23: {
                Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei", "activateFloatView", msg.getBoolValue());
                break;
            }
            case 24: {
                // This wrapper's cleanup method is releaseMemory, while commands 2 and 7 call
                // destroyMemory.
                Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei", "releaseMemory");
                break;
            }
            case 25: {
                Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei", "setChangeAccountCB", 
                    Reflection.proxyHandler("com.obdano.hsp.huawei.HSPHuawei", "ChangeAccountCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        UnityMessage msg1 = new UnityMessage("OnEventCall");
                        if (method.getName().equals("onChangeAccountSuccess")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 0));
                        }
                        else if (method.getName().equals("onChangeAccountFailed")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 1));
                        }
                        return null;
                    }
                }));
                break;
            }
            case 26: {
                Reflection.callStaticMethod("com.obdano.hsp.huawei.HSPHuawei", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue());
                break;
            }
            case 27: {
                // Same onQuit pattern as command 4, for this wrapper's quit popup.
                Reflection.callStaticMethod("com.obdano.hsp.baidu.HSPBaidu", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp.baidu.HSPBaidu", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            UnityMessage msg1 = new UnityMessage("onCompleted");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 28: {
                Reflection.callStaticMethod("com.obdano.hsp.oppo.HSPOppo", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp.oppo.HSPOppo", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            UnityMessage msg1 = new UnityMessage("onCompleted");
                            msg1.sendMessage(handle, null);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 29: {
                // Two strings, the same count command 6 reads for notifyZone on this wrapper.
                Reflection.callStaticMethod("com.obdano.hsp.bilibili.HSPBiliBili", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue());
                break;
            }
            case 30: {
                Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou", "showQuitPopup",
                    Reflection.proxyHandler("com.obdano.hsp.wandou.HSPWandou", "QuitCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        if (method.getName().equals("onQuit")) {
                            // Parsed the same way as in command 13: isPortlate is true only for
                            // the text true, and the result maps to ETC 0 or ETC 1.
                            boolean isPortlate = Boolean.valueOf(param[0].toString());

                            HSPResult result = null;
                            UnityMessage msg1 = new UnityMessage("OnEventCall");
                            if(isPortlate)
                            {
                                result = HSPResult.getResult("ETC", 0);
                            }
                            else
                            {
                                result = HSPResult.getResult("ETC", 1);
                            }

                            msg1.sendMessage(handle, result);
                        }
                        return null;
                    }
                }));
                break;
            }
            case 31: {
                // Eight strings followed by one int.
                Reflection.callStaticMethod("com.obdano.hsp.wandou.HSPWandou", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(),
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getIntValue());
                break;
            }
            case 32: {
                // Nineteen strings followed by one int, the longest argument list here, so param
                // must supply twenty values in this order.
                Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), 
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), 
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), 
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getIntValue());
                break;
            }
            case 33: {
                // Six strings and no int.
                Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc", "sendRoleInfo",
                    msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), msg.getStringValue(), 
                    msg.getStringValue());
                break;
            }
            case 34: {
                // No arguments and no callback are passed here; command 35 registers this
                // wrapper's change-account listener separately.
                Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "switchAccount");
                break;
            }
            case 35: {
                // Same change-account mapping as command 0, for this wrapper.
                Reflection.callStaticMethod("com.obdano.hsp.toast360.HSP360", "setChangeAccountCB",
                    Reflection.proxyHandler("com.obdano.hsp.toast360.HSP360", "ChangeAccountCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        UnityMessage msg1 = new UnityMessage("OnEventCall");
                        if (method.getName().equals("onChangeAccountSuccess")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 0));
                        }
                        else if (method.getName().equals("onChangeAccountFailed")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 1));
                        }
                        return null;
                    }
                }));
                break;
            }
            case 36: {
                // No arguments are passed; command 37 registers this wrapper's change-account
                // listener separately.
                Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc", "switchAccount");
                break;
            }
            case 37: {
                Reflection.callStaticMethod("com.obdano.hsp.uc.HSPUc", "setChangeAccountCB",
                    Reflection.proxyHandler("com.obdano.hsp.uc.HSPUc", "ChangeAccountCB", new InvocationHandler() {
                    @Override public Object invoke(Object proxy, Method method, Object[] param) throws Throwable {
                        UnityMessage msg1 = new UnityMessage("OnEventCall");
                        if (method.getName().equals("onChangeAccountSuccess")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 0));
                        }
                        else if (method.getName().equals("onChangeAccountFailed")) {
                            msg1.sendMessage(handle, HSPResult.getResult("ETC", 1));
                        }
                        return null;
                    }
                }));
                break;
            }
        }
    }

    /**
     * Query counterpart of hspSupportPlatformCall: only cmdType 0 is handled, any other value
     * returns null, and param is never read.
     */
    public static String hspSupportPlatformGet(int cmdType, String param) {
        String res = null;
        switch (cmdType)
        {
            case 0: {
                // An absent module answers null.
                Object installed = Reflection.callStaticMethod("com.obdano.hsp.auth.weixinlogin.HSPWeixin", "isInstalled");
                // Whatever object comes back is passed through toString, so a Boolean answer
                // becomes the text true or false.
                res = installed != null ? installed.toString() : null;
                break;
            }
        }
        return res;
    }
}
