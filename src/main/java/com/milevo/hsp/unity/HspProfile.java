package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPProfile;
import com.ixrorio.hsp.HSPResult;

import java.util.List;
import java.util.Map;

/**
 * HspProfile controls properties and function of user profile.
 */
public class HspProfile {

    /**
     * Null when the handle is not an HSPProfile; the getters fall back to null, 0, -1 or false.
     */
    HSPProfile profile = null;

    public HspProfile(int handle) {
        Object myProfile = ObjectManager.getObject(handle);
        if (myProfile != null) {
            if (myProfile instanceof HSPProfile) {
                profile = (HSPProfile)myProfile;
            }
        }
    }

    /**
     * Returns the profile's image URL synchronously
     * @param memberNo the member No
     * @param isLargeImage if the value set, large image is provided
     * @return return the profile's image
     */
    public static String hspGetProfileImageUrl2(long memberNo, boolean isLargeImage) {
        // Static and synchronous: only a member number is needed, not a loaded profile.
        String url = HSPProfile.getProfileImageURL(memberNo, isLargeImage);
        return url;
    }

    /**
     * Requests the games the given members are currently playing.<br>
     * The result is sent as a count followed by memberNo and gameNo pairs.
     * @param memberNos MemberNos List
     * @param handle unique instatnt number
     */
    public static void hspLoadCurrentGameNos(long[] memberNos, final int handle) {
        HSPProfile.queryCurrentGameNos(Util.convertArrayToList(memberNos), new HSPProfile.HSPQueryCurrentGameNosCB() {
            @Override
            public void onCurrentGameNosReceive(Map<Long, Integer> memberNoGameNoDic, HSPResult hspResult) {
                UnityMessage message = new UnityMessage("onCurrentGameNosLoad");
                // A null map is sent as count 0, so Unity always finds a leading count.
                if ( memberNoGameNoDic != null ) {
                    // The count covers only entries with a game number, matching the pairs
                    // written below.
                    int count = 0;
                    for (Integer value : memberNoGameNoDic.values()) {
                        if ( value != null ) {
                            count++;
                        }
                    }
                    message.addIntValue(count);
                    for (Map.Entry<Long, Integer> gameNos : memberNoGameNoDic.entrySet()) {
                        Long memberNo = gameNos.getKey();
                        Integer gameNo = gameNos.getValue();
                        if ( gameNo != null && gameNo instanceof Integer) {
                            message.addLongValue(memberNo);
                            message.addIntValue(gameNo);
                        }
                    }
                }
                else {
                    message.addIntValue(0);
                }

                message.sendMessage(handle, hspResult);
            }
        });
    }

    /**
     * Returns profile image URLs.
     * @param memberNos MemberNos List
     * @param isLargeImage get the large or small sized profile image
     * @param handle unique instatnt number
     */
    public static void hspLoadProfileImageUrls(long[] memberNos, boolean isLargeImage, final int handle){
        HSPProfile.requestProfileImageUrls(Util.convertArrayToList(memberNos), isLargeImage, new HSPProfile.HSPRequestProileImageUrlsCB() {
            @Override
            public void onProfileImageUrlsReceive(List<String> imageUrls, HSPResult hspResult) {
                UnityMessage message = new UnityMessage("onProfileImageUrlsLoad");
                // The URL list is passed straight on; its order is whatever
                // requestProfileImageUrls returns.
                message.addStringList(imageUrls);
                message.sendMessage(handle, hspResult);
            }
        });
    }

    /**
     * Returns the profile list of other users.<br>
     * For detailed info, call HSPProfile.loadDetailedProfile on the profiles.
     * @param memberNos MemberNos List
     * @param handle unique instatnt number
     */
    public static void hspLoadProfiles(long[] memberNos, final int handle){
        HSPProfile.loadProfiles(Util.convertArrayToList(memberNos), new HSPProfile.HSPLoadProfilesCB() {
            @Override
            public void onProfilesLoad(List<HSPProfile> profiles, HSPResult hspResult) {
                UnityMessage message = new UnityMessage("onProfilesLoad");
                // Each profile is sent as an object so Unity can build HspProfile wrappers from
                // the handles.
                message.addObjectList(profiles);
                message.sendMessage(handle, hspResult);
            }
        });
    }

    /**
     * Returns the handle of the DetailedProfile of the profile immediately.
     * @return return handle of the DetailedProfile, or -1 if no profile is held
     */
    public int getDetailedProfile(){
        // A new handle is registered in ObjectManager on every call, even if the detailed profile
        // is null.
        HSPDetailedProfile detailedProfile = null;
        if (profile != null) {
            detailedProfile = profile.getDetailedProfile();
            return ObjectManager.addObject(detailedProfile);
        }
        else {
            // -1 means no profile is held; callers should not pass it to the HspDetailedProfile
            // constructor.
            return -1;
        }
    }

    /**
     * Returns the last login date of the user
     * @return return the last login date of the user
     */
    public String getLastLoginDate(){
        String date = null;

        if (profile != null) {
            date = Util.convertDateToString(profile.getLastLoginDate());
        }

        return date;
    }

    /**
     * Returns the memberNo of the user.
     * @return getMemberNo
     */
    public long getMemberNo(){
        // 0 means no profile is held.
        long memberNo = 0;
        if (profile != null) {
            memberNo = profile.getMemberNo();
        }

        return memberNo;
    }

    /**
     * Returns the nickname of the user.
     * @return Returns the nickname of the user
     */
    public String getNickname(){
        String nickname = null;
        if (profile != null) {
            nickname = profile.getNickname();
        }

        return nickname;
    }

    /**
     * Returns the profile's image URL
     * @param isLargeImage if the value set, large image is provided
     * @return Returns the profile's image URL
     */
    public String getProfileImageURL(boolean isLargeImage){
        String url = null;
        if (profile != null) {
            url = profile.getProfileImageURL(isLargeImage);
        }

        return url;
    }

    /**
     * Returns the recently played game No of the user.
     * @return Returns the recently played game No of the user
     */
    public int getRecentPlayedGameNo(){
        // -1 marks a missing profile, not a game number.
        int gameNo = -1;
        if ( profile != null ) {
            gameNo = profile.getRecentPlayedGameNo();
        }
        return gameNo;
    }

    /**
     * Returns if online status is exposed.
     * @return if online status is exposed, return true
     */
    public boolean isOnlineExposed(){
        boolean isOnline = false;
        if ( this.profile != null ) {
            isOnline = this.profile.isOnlineExposed();
        }
        return isOnline;
    }

    /**
     * Returns whether the profile is valid.
     * @return return result value
     */
    public boolean isValid(){
        boolean isValid = false;
        if ( this.profile != null ) {
            isValid = this.profile.isValid();
        }
        return isValid;
    }

    /**
     * This API sends a request to load detailed profile of other user.
     * @param handle unique instatnt number
     */
    public void loadDetailedProfile(final int handle) {
        // Without a profile no "onDetailedProfileLoad" message is ever sent.
        if ( this.profile != null ) {
            this.profile.loadDetailedProfile(new HSPProfile.HSPLoadDetailedProfileCB() {
                @Override
                public void onDetailedProfileLoad(HSPDetailedProfile hspDetailedProfile, HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onDetailedProfileLoad");
                    message.addObject(hspDetailedProfile);
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }
}
