/*
 * Builds device identifiers from several sources and keeps them in static fields. getMacAddress
 * takes a cached or stored address and checks it against the MAC pattern and the service-domain
 * case rule. When that fails it makes a random address on emulators, or polls WifiManager with
 * backoff, and saves the result encrypted in an app-private file. getUdid hashes that address with
 * the device ID from a reflectively loaded DeviceIdAbstract into 20 hex characters. getPushUdid
 * keeps a random UUID in both preferences and a dot-named file on external storage, and reads the
 * file back when preferences are empty.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

/**
 * Device infromation utility
 */
public class DeviceInfoUtil {

    private static final String TAG = DeviceInfoUtil.class.getSimpleName();


    /**
     * Base delay of the backoff in getMacAddressFromDevice; attempt i sleeps i times this, so 100,
     * 200, 400, 800, 1600 and 3200 ms.
     */
    private static final int RETRY_INIT_MILLI_SEC = 100;

    /**
     * Key passed to AES128 both by writeToFile and by getStringFromFile; the two must match for a
     * stored address to be read back.
     */
    private static final String ENCRYPTION_SEED = "YOUR_ENCRYPTION_SEED";
    /**
     * Name of the app-private file holding the encrypted MAC address; getPushUdid also uses the
     * same string as its preference key.
     */
    private static final String DEVICE_INFO_FILE = "device_info.hsp";
    /**
     * Plain-text push device ID stored in the root of external storage; the leading dot makes it a
     * hidden file by Unix convention.
     */
    private static final String EXTERNAL_DEVICEID_FILE = ".android.toast.system.id";
    /**
     * Six two-digit hex groups joined by any single non-hex character, e.g. "AA:bb-CC:dd:EE:ff"
     * matches; String.matches needs the whole string to fit, so leading or trailing spaces fail.
     */
    private static final String MAC_ADDRESS_REG_EXPRESSION = "[0-9a-fA-F]{2}(?:[^0-9a-fA-F][0-9a-fA-F]{2}){5}";

    /**
     * Process-wide cache of the formatted address, written only by the fallback path of
     * getMacAddress.
     */
    private static String mMacAddress = null;
    /**
     * Once non-empty, getPushUdid returns it without touching preferences or storage.
     */
    private static String mPushDeviceId = null;
    /**
     * Created lazily by getDeviceUtilInstance; each call to createInstanceOfDeviceIdUtil replaces
     * it.
     */
    private static DeviceIdAbstract mDeviceUtil = null;

    /**
     * Loads the default implementation by class name on first use, so getDeviceId works whether or
     * not that class can be loaded.
     */
    public static DeviceIdAbstract getDeviceUtilInstance() {
        if (mDeviceUtil == null) {
            createInstanceOfDeviceIdUtil("com.ixrorio.hsp.util.DeviceIdUtil");
        }
        return mDeviceUtil;
    }

    public static void createInstanceOfDeviceIdUtil(String className) {
        try {
            // Needs an accessible no-argument constructor.
            mDeviceUtil = (DeviceIdAbstract) Class.forName(className).newInstance();
        } catch (Exception e) {
            // Any loading failure, including a ClassCastException for a class that isn't a
            // DeviceIdAbstract, ends here; the anonymous subclass keeps DeviceIdAbstract's own
            // behaviour, so getDeviceUtilInstance never returns null.
            Log.i(TAG, "there is no class : " + className);
            /*
             * create default class
             */
            mDeviceUtil = new DeviceIdAbstract() {
            };
        }
    }

    static boolean existFile(Context context) {
        boolean isExistFile = false;
        // Resolves to the app's private files directory, the same place openFileInput and
        // writeToFile use.
        File optFile = context.getFileStreamPath(DEVICE_INFO_FILE);
        try {
            if (optFile.exists()) {
                isExistFile = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to check existFile.");
        }
        return isExistFile;
    }

    static String getStringFromFile(Context context) {
        String macAddress = null;
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            fis = context.openFileInput(DEVICE_INFO_FILE);
            br = new BufferedReader(new InputStreamReader(fis));
            // Only the first line is read, which fits writeToFile storing one encrypted string
            // with no newline; any read or decrypt exception returns null, which getMacAddress
            // treats as no stored address.
            macAddress = AES128.decrypt(ENCRYPTION_SEED, br.readLine());// 복호화
        } catch (Exception e) {
            Log.w(TAG, "Fail to read file.");
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Fail to close file stream.");
            }
        }
        Log.d(TAG, "Finished file reading.");
        return macAddress;
    }

    static String getTmpDeviceIdFromExternalFile() {
        String deviceId = null;

        String state = Environment.getExternalStorageState();
        if(!Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
            return deviceId;
        }

        // Read as plain text, unlike DEVICE_INFO_FILE; returns null when storage isn't mounted or
        // the file can't be read.
        File optFile = new File(Environment.getExternalStorageDirectory(), EXTERNAL_DEVICEID_FILE);
        FileInputStream fis = null;
        BufferedReader br = null;
        try {
            fis = new FileInputStream(optFile);
            br = new BufferedReader(new InputStreamReader(fis));
            deviceId = br.readLine();
        } catch (Exception e) {
            Log.w(TAG, "Fail to read file." + e.getMessage());
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Fail to close file stream.");
            }
        }
        Log.d(TAG, "Finished file reading.");
        return deviceId;
    }

    static void saveMacAddressToFile(Context context, String macAddr) {
        if (writeToFile(context, macAddr)) {
            Log.d(TAG, "Success to save device info file");
        } else {
            Log.e(TAG, "Fail to save device info file");
        }
    }

    private static boolean writeToExternalStorage(String deviceId) {
        boolean isExistFile = false;
        try {
            String state = Environment.getExternalStorageState();
            if(!Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
                Log.d(TAG, "writeToExternalStorage : no mount" + state);
                return false;
            }

            // Same path getTmpDeviceIdFromExternalFile reads; FileWriter without the append flag
            // truncates, so the file holds only the newest ID.
            File optFile = new File(Environment.getExternalStorageDirectory(), EXTERNAL_DEVICEID_FILE);
            if (!optFile.exists()) {
                optFile.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(optFile);
            fileWriter.append(deviceId);
            fileWriter.flush();
            fileWriter.close();

            isExistFile = true;
        } catch (Exception e) {
            Log.e(TAG, "Fail to write file." + e.getMessage());
        }
        return isExistFile;
    }

    private static boolean writeToFile(Context context, String macAddr) {
        boolean isExistFile = false;
        File optFile = context.getFileStreamPath(DEVICE_INFO_FILE);
        try {
            // Opening without the append flag truncates the file, so a successful write leaves
            // exactly one encrypted address in it.
            FileWriter fileWriter = new FileWriter(optFile);
            String encryptedId = AES128.encrypt(ENCRYPTION_SEED, macAddr);// 암호화

            fileWriter.append(encryptedId);
            fileWriter.flush();
            fileWriter.close();
            isExistFile = true;
        } catch (Exception e) {
            Log.e(TAG, "Fail to write file.");
        }
        return isExistFile;
    }

    private static boolean isWifiOn(Context context) throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    private static String getMacAddrByWifiManager(Context context) throws Exception {
        String result = null;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifi.getConnectionInfo();
        if (wifiinfo != null && wifiinfo.getMacAddress() != null) {
            result = wifiinfo.getMacAddress();
        }
        Log.d(TAG, "MAC Address : " + result);
        if (result != null) {
            // Every character that is neither a hex digit nor a colon becomes a colon, e.g.
            // "aa-bb-cc-dd-ee-ff" becomes "aa:bb:cc:dd:ee:ff" before the caller's pattern check.
            result = result.replaceAll("[^0-9a-fA-F:]", ":");
        }
        return result;
    }

    private static void setWifiMode(Context context, boolean enableState) throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enableState);
        Log.d(TAG, "Enable WifiMode : " + enableState);
    }

    /**
     * Returns null for an address that fails the pattern, so callers treat it as missing; null
     * input stays null. Case is only ever raised, never lowered, so an address cached in uppercase
     * stays uppercase even when false is passed.
     */
    private static String changeMacAddressByServiceDomainRule(String macAddress, boolean isUPPERCASE) {
        Log.d(TAG, "MACADDRESS : " + macAddress +" toUpperCase : " + isUPPERCASE);
        String result = macAddress;
        if (result != null) {
            Log.d(TAG, "get String = " + result);
            if (result.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                // On non-Ixrorio service domains the address is always uppercased, whatever the
                // flag says.
                if (isUPPERCASE || !HSPServiceDomain.isIxrorio()) {
                    result = result.toUpperCase();
                }
                Log.d(TAG, "RESULT MACADDRESS : " + result +" toUpperCase : " + isUPPERCASE);
            } else {
                Log.e(TAG, "MacAddress Format Error.");
                result = null;
            }
        }
        return result;
    }


    /**
     * Delegates to the DeviceIdAbstract chosen by getDeviceUtilInstance.
     */
    public static String getDeviceId(Context context) {
        return getDeviceUtilInstance().getDeviceId(context);
    }

    public static String getUdid(Context context) {
        return getUdid(context, false);
    }

    public static String getUdid(Context context, boolean isUPPERCASE) {
        // Stays "FAIL" when the address is empty or the device ID is null; getMacAddress reports
        // errors as "" rather than null, which the isEmpty check catches.
        String udid = "FAIL";
        String deviceId = null;
        String macAddress = null;
        try {
            deviceId = getDeviceId(context);
            macAddress = getMacAddress(context, isUPPERCASE);
        } catch (Exception e) {
            Log.e(TAG, "Fail to get Device ID.", e);
        }
        Log.i(TAG, "getUdid> Device ID = " + deviceId);
        Log.i(TAG, "getUdid> Mac Address = " + macAddress);
        if (!TextUtils.isEmpty(macAddress) && deviceId != null) {
            // Address and device ID are joined and reduced to 20 hex characters by
            // encryptByteArrayTo20Chars; getBytes uses the platform default charset.
            String fourTeenLenUdid = macAddress + deviceId;
            udid = encryptByteArrayTo20Chars(fourTeenLenUdid.getBytes());
            Log.d(TAG, "Encrypted String : " + udid);
        }
        return udid;
    }

    public static String getMacAddress(Context context) {
        return getMacAddress(context, false);
    }

    public static String getMacAddress(Context context, boolean isUPPERCASE) {
        String result = null;
        try {
            // if the mac address is already exists,
            // return the stored one.
            if (!StringUtil.isEmpty(mMacAddress)) {
                result = mMacAddress;
            }
            else if (existFile(context)) {
                Log.d(TAG, "Device info file exists.");
                // A value read from the file is not stored in mMacAddress, so every call that
                // misses the cache reads and decrypts the file again.
                result = getStringFromFile(context);
            }
            // Cached and stored values are checked again here; an invalid one becomes null and
            // sends control to the fallback below.
            result = changeMacAddressByServiceDomainRule(result, isUPPERCASE);
            if (result == null) {
                Log.d(TAG, "Correct device info does not exists.");
                // Emulators get a random address, saved to the file so later calls read the same
                // one back.
                if (isRunningOnEmulator()) {
                    String tmpMacAddress = generateMacAddress();
                    saveMacAddressToFile(context, tmpMacAddress);
                    result = tmpMacAddress;
                } else {
                    result = getMacAddressFromDevice(context);
                }
                // Needed because neither the generated nor the device address has been checked or
                // cased yet.
                result = changeMacAddressByServiceDomainRule(result, isUPPERCASE);
                // Cached even when null, in which case the next call repeats the whole lookup.
                mMacAddress = result;
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e, e);
            // Errors come back as "" rather than null.
            result = "";
        }
        return result;
    }

    /**
     * This method is used for getting mac address in the device.
     * If there is an error on getting mac address, it will be retry getting mac address.
     * The retry time is increase exponentially.
     * for example, if the parent method was called and it fail to get mac address on first calling,
     * it will waiting 100 msec and then retrying it. if it fail to get mac address on second calling,
     * it will waiting 200 msec and then retrying it...
     */
    static String getMacAddressFromDevice(Context context) {
        String macAddr = null;
        // Set only when this method switched Wi-Fi on itself, so Wi-Fi is switched off again after
        // a successful read.
        boolean isWifiModeOnAlready = false;
        // i takes 1, 2, 4, 8, 16, 32: at most six reads, with sleeps adding up to at most 6300 ms.
        for (int i = 1; i <= 32; i *= 2) {
            try {
                // 3. device의 Mac Address 채번
                macAddr = getMacAddrByWifiManager(context);
                if (macAddr != null && macAddr.matches(MAC_ADDRESS_REG_EXPRESSION)) {
                    // 4. 채번된 device의 Mac Address 저장처리.
                    saveMacAddressToFile(context, macAddr);
                    if (isWifiModeOnAlready) {
                        setWifiMode(context, false);
                    }
                    break;
                }
                else {
                    try {
                        // On the first failed read, Wi-Fi that is off gets switched on and the
                        // retries continue; if Wi-Fi was already on, the loop stops at once
                        // without retrying.
                        if (i == 1 && !isWifiOn(context)) {
                            isWifiModeOnAlready = true;
                            setWifiMode(context, true);
                        } else if (i == 1 && isWifiOn(context)) {
                            Log.e(TAG, "Fail to get MAC Address cause of unknown error.");
                            break;
                        }
                        Thread.sleep(i * RETRY_INIT_MILLI_SEC);
                    } catch (InterruptedException ie) {
                        // An interrupt or a failure while toggling Wi-Fi ends the retries and
                        // returns whatever was last read, which may be null or an address that
                        // fails the pattern.
                        Log.e(TAG, "Fail to retry to get MAC Address.");
                        break;
                    } catch (Exception e) {
                        Log.e(TAG, "Fail to set enable wifi.");
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Fail to get MAC Address.");
                break;
            }
        }
        return macAddr;
    }

    /**
     * Runs the blocking retry loop off the caller's thread; the return value is dropped, and only
     * the saved file, read later by getMacAddress, carries the result.
     */
    public static void loadMacAddressFromDevice(final Context context) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                getMacAddressFromDevice(context);
            }
        };
        thread.start();
    }

    /**
     * 내부적으로 Network의 type을 반환해준다.
     *
     * @param ctx
     * @return network type
     */
    public static String getNetworkType(Context ctx) {
        // Any exception, including the null active network returned when nothing is connected,
        // leaves "unknown".
        String netType = "unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // Every mobile subtype maps to "3g"; types other than mobile and Wi-Fi use the
            // framework's type name.
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = "3g";
            } else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else {
                netType = netInfo.getTypeName().toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetworkType Error ", e);
        }
        return netType;
    }

    /**
     * 단말의 전화번호를 반환해주는 메소드. 단말에서 전화번호를 관리하지않거나, 전화번호 정보를 찾지 못했다면 null을 반환.
     *
     * @param activity
     * @return 휴대폰 단말에 등록된 전화번호.
     */
    public static String getPhoneNumber(Context activity) {
        Log.d(TAG, "getPhoneNumber");
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String myPhoneNumber = null;
        try {
            // Any exception thrown here, such as for a missing phone-state permission, is logged
            // and null is returned.
            myPhoneNumber = telephonyManager.getLine1Number();
            Log.d(TAG, "myPhoneNumber=" + myPhoneNumber);
        } catch (Exception e) {
            Log.d(TAG, "" + e);
        }
        return myPhoneNumber;
    }

    /**
     * 단말의 전화번호를 E.164 포맷으로 변환.
     * 					 (ex : ( 사용자 국가가 한국일경우의 ) 01012345678 -> +821012345678)
     * return String phone_num_E.164
     */
    public static String getPhoneNumberE164(Context activity) {
        // Every path returns a string: "" when there is no number or it can't be formatted, never
        // null.
        String phoneNumberE164 = "";
        String oriPhoneNumber = getPhoneNumber(activity);

        if(TextUtils.isEmpty(oriPhoneNumber)) {
            return phoneNumberE164;
        }

        // LocaleUtil.getCountry() supplies the region used to add the country code.
        phoneNumberE164 = formatNumberToE164(oriPhoneNumber, LocaleUtil.getCountry());

        if (!TextUtils.isEmpty(phoneNumberE164)) {
            Log.d(TAG, "getPhoneNumberE164=" +phoneNumberE164);
        } else {
            Log.d(TAG, "getPhoneNumberE164 is empty." +phoneNumberE164);
            phoneNumberE164 = "";
        }
        return phoneNumberE164;
    }

    /**
     * Convert the phone number to the E164 format.
     *
     * @param oriPhoneNumber, phone number.
     * @param countryCode, Country code.
     */
    private static String formatNumberToE164(String oriPhoneNumber, String countryCode) {
        Log.d(TAG, "formatNumberToE164("+oriPhoneNumber + ", " + countryCode +")");
        String phoneNumberE164 = "";
        // When AndroidVersionUtil.isICSAndAbove() is false, no conversion is tried and "" is
        // returned.
        if (!AndroidVersionUtil.isICSAndAbove()) {
            Log.w(TAG, "Can not convert the number to the E164 format. Bacause under API 14(OS 3.X), there is not exist the library 'libphonenumber'. An empty string will be returned.");
        }
        else {
            try {
                // PhoneNumberUtils returns null for a number it can't parse; getPhoneNumberE164
                // turns that into "".
                phoneNumberE164 = PhoneNumberUtils.formatNumberToE164(oriPhoneNumber, countryCode);
            } catch (Exception e) {
                Log.d(TAG, "An error occurred : " + e.getMessage());
            }
        }
        return phoneNumberE164;
    }

    /**
     * ndl push 시 사용될 device id를 반환.
     */
    public static String getPushUdid(Context context) {
        // Lookup order is memory, preferences, external file, then a new random UUID; a value
        // found later in that order is copied back into the earlier persistent stores, so the next
        // call stops sooner.
        Log.d(TAG, "getPushUdid : " + mPushDeviceId);
        if (!StringUtil.isEmpty(mPushDeviceId)) {
            return mPushDeviceId;
        }

        // device id를 preference에서 가져옴.
        mPushDeviceId = PreferenceUtil.getValPreferenceWithPackg(context, DEVICE_INFO_FILE);
        if (!StringUtil.isEmpty(mPushDeviceId)) {
            Log.d(TAG, "getPushUdid : getValPreference : " + mPushDeviceId);
            return mPushDeviceId;
        }

        mPushDeviceId = getTmpDeviceIdFromExternalFile();
        if(!StringUtil.isEmpty(mPushDeviceId)) {
            Log.d(TAG, "getPushUdid : getTmpDeviceIdFromExternalFile : " + mPushDeviceId);
            PreferenceUtil.savePreferenceWithPackg(context, DEVICE_INFO_FILE, mPushDeviceId);
            return mPushDeviceId;
        }

        // device id를 guest uuid 로 저장.
        String temporarilyDeviceId = getGuestUUID();
        // A fresh UUID goes to both stores; a failed external write is only logged, and the ID
        // then lives only in preferences.
        PreferenceUtil.savePreferenceWithPackg(context, DEVICE_INFO_FILE, temporarilyDeviceId);
        if(writeToExternalStorage(temporarilyDeviceId)) {
            Log.d(TAG, "Success to save temporarily device id in External File");
        }else {
            Log.d(TAG, "Failure to save temporarily device id in External File");
        }
        mPushDeviceId = temporarilyDeviceId;
        Log.d(TAG, "getPushUdid : save temporarilyDeviceId : " + mPushDeviceId);

        return mPushDeviceId;
    }

    public static String getGuestUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getAndroidID() {
        String androidId = Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Returns "" for API level 8 and below, for a missing or empty value, and for the two
        // listed values, so callers test for empty, not null.
        if ((Build.VERSION.SDK_INT <= 8) || (androidId == null)
                || (androidId.isEmpty()) || ("0000000000000000".equals(androidId))
                || ("9774d56d682e549c".equals(androidId))) {
            Log.d(TAG, "Failed get ANDROID_ID");
            androidId = "";
        }

        return androidId;
    }

    /**
     * android_id 를 조합하여 UUID String 을 만들어 반환함.
     *
     * @return deviceid
     */
    public static String getGameUUID() {
        Log.d(TAG, "getGameUUID");

        TelephonyManager tManager = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // "" + null yields the string "null", so a missing value still hashes to a fixed number.
        String tmpDevice = "" + getDeviceId(ResourceUtil.getContext());
        String tmpSerial = "" + tManager.getSimSerialNumber();
        String tmpANDROIDID = "" + android.provider.Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The high 64 bits come from the ANDROID_ID hash; the low 64 bits OR the device ID hash,
        // shifted into the upper half, with the SIM serial hash. String hash codes are fixed by
        // the language, so the same three inputs always give the same UUID.
        UUID deviceUuid = new UUID(tmpANDROIDID.hashCode(), ((long)tmpDevice.hashCode() << 32) | tmpSerial.hashCode());
        return deviceUuid.toString();
    }

    public static String encryptByteArrayTo20Chars(byte[] udid) {
        MessageDigest digester = null;
        try {
            // SHA-1 gives 20 bytes, which the loop below folds into 10.
            digester = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e) {
            throw new InternalError("SHA-1 not supported");
        }
        byte[] digested = digester.digest(udid);

        // eat original data in short mode
        StringBuilder buf = new StringBuilder();
        // Byte i is XORed with byte i + 10, e.g. 0xff ^ 0x0f = 0xf0, which is written as "f0"; ten
        // folded bytes give 20 characters.
        for (int i = 0; i < 10; i++) {
            int v1 = digested[i];
            int v2 = digested[i + 10];
            // Java bytes are signed; adding 256 maps -128..-1 to 128..255, so each XOR result
            // stays within 0..255.
            if (v1 < 0) v1 += 256;
            if (v2 < 0) v2 += 256;
            int v3 = v1 ^ v2;
            // The high and the low nibble are each written as one lowercase hex digit, so 0x0a
            // gives "0a"; Integer.toHexString(0x0a) alone would give only "a".
            buf.append(Integer.toHexString(v3 >> 4));
            buf.append(Integer.toHexString(v3 & 0x0f));
        }
        return buf.toString();
    }

    // ============================
    // workaround for emulator
    // ==========================
    private static boolean isRunningOnEmulator() {
        // E.g. a fingerprint containing both "generic" and "x86" counts as an emulator; "generic"
        // alone does not.
        String buildEnv = fingerprinting();
        return (buildEnv.contains("generic") && (buildEnv.contains("sdk") ||
                buildEnv.contains("x86")));
    }

    private static String buildFingerprint() {
        StringBuilder builder = new StringBuilder();
        builder.append(android.os.Build.DEVICE).append(":");
        builder.append(android.os.Build.MODEL).append(":");
        builder.append(android.os.Build.PRODUCT);
        return builder.toString();

    }

    private static String fingerprinting() {
        // When FINGERPRINT is empty, the fallback "DEVICE:MODEL:PRODUCT" string is tested instead.
        String fingerprint = android.os.Build.FINGERPRINT;
        if (TextUtils.isEmpty(fingerprint)) {
            fingerprint = buildFingerprint();
        }
        return fingerprint;
    }

    /**
     * The first three octets are fixed at ff because their bounds agree; the last three are
     * random, giving 256 × 256 × 256 = 16,777,216 possible addresses, all matching
     * MAC_ADDRESS_REG_EXPRESSION.
     */
    private static String generateMacAddress() {
        //  ff:ff:ff:00:00:00 - ff:ff:ff:ff:ff:ff
        return generateMacAddress("ff:ff:ff:00:00:00", "ff:ff:ff:ff:ff:ff");
    }

    private static String generateMacAddress(String minMac, String maxMac) {
        String[] minAddr = minMac.split(":");
        String[] maxAddr = maxMac.split(":");
        StringBuilder builder = new StringBuilder();
        Random ra = new Random();
        int minNumber, deltaNumber;
        // Each octet is min plus nextInt(max - min + 1), so both bounds are inclusive: 00 to ff
        // gives delta 256 and values 0..255, while equal bounds give delta 1 and nextInt(1) is
        // always 0. "%02x" pads to two lowercase digits.
        for (int i = 0; i < 6; i++) {
            minNumber = Integer.valueOf(minAddr[i], 16);
            deltaNumber = Integer.valueOf(maxAddr[i], 16) - minNumber + 1;
            builder.append(String.format("%02x", minNumber + ra.nextInt(deltaNumber)));
            if (i != 5) {
                builder.append(":");
            }
        }
        return builder.toString();

    }
}
