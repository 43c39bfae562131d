package com.milevo.hsp.unity;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPDetailedProfile;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;

/**
 * HspMyProfile controls the logged-in user profile
 */
public class HspMyProfile {

    /**
     * Null when the handle is unknown or not an HSPMyProfile; every instance method then does
     * nothing and sends no callback.
     */
    HSPMyProfile profile = null;

    public HspMyProfile(int handle){
        Object myProfile = ObjectManager.getObject(handle);
        if (myProfile != null) {
            if (myProfile instanceof HSPMyProfile) {
                profile = (HSPMyProfile)myProfile;
            }
        }
    }

    /**
     * Loads my profile information
     * @param handle unique instatnt number
     */
    public static void loadMyProfile(final int handle) {
        // Static because it runs before any HspMyProfile wrapper exists; the loaded profile goes
        // back to Unity inside the message.
        HSPMyProfile.loadMyProfile( new HSPMyProfile.HSPLoadMyProfileCB() {
            @Override
            public void onMyProfileLoad(HSPMyProfile hspMyProfile, HSPResult hspResult) {
                UnityMessage message = new UnityMessage("onMyProfileLoad");
                // The loaded profile is added as an object so the Unity side can wrap it later
                // through a handle.
                message.addObject(hspMyProfile);
                message.sendMessage(handle, hspResult);
            }
        });
    }

    /**
     * Sets the status what user allowed expose the age information on their profiles of other users
     * @param will_expose changing status
     * @param handle unique instatnt number
     */
    public void confirmToExposeAge(boolean will_expose, final int handle) {
        // With no profile the request is dropped silently, and Unity never receives
        // "onExposeAgeConfirm" for this handle.
        if( this.profile != null)
        {
            this.profile.confirmToExposeAge(will_expose, new HSPMyProfile.HSPConfirmToExposeAgeCB() {
                @Override
                public void onConfirm(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onExposeAgeConfirm");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * Sets the status what user allowed expose the gender information on their profiles of other users
     * @param will_expose changing status
     * @param handle unique instatnt number
     */
    public void confirmToExposeGender(boolean will_expose, final int handle) {
        // Without a profile no "onExposeGenderConfirm" message is sent, so the caller must not
        // wait on it.
        if( this.profile != null)
        {
            this.profile.confirmToExposeGender(will_expose, new HSPMyProfile.HSPConfirmToExposeGenderCB() {
                @Override
                public void onConfirm(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onExposeGenderConfirm");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * Sets the status what online state is exposed
     * @param isExpose changing status
     * @param handle unique instatnt number
     */
    public void confirmToExposeOnline(boolean isExpose, final int handle){
        if( this.profile != null)
        {
            this.profile.confirmToExposeOnline(isExpose, new HSPMyProfile.HSPConfirmToExposeOnlineCB() {
                @Override
                public void onConfirm(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onExposeOnlineConfirm");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * Sets the status what user allowed expose the address book
     * @param will_use changing status
     * @param handle unique instatnt number
     */
    public void confirmToUseAddressbook(boolean will_use, final int handle) {
        // If this check fails, no "onUseAddressbookConfirm" message is ever delivered to the
        // handle.
        if( this.profile != null )
        {
            this.profile.confirmToUseAddressbook(will_use, new HSPMyProfile.HSPConfirmToUseAddressbookCB() {
                @Override
                public void onConfirm(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onUseAddressbookConfirm");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * Deletes the profile image of logged-in user.
     * @param handle unique instatnt number
     */
    public void deleteProfileImage(final int handle){
        if( this.profile != null)
        {
            this.profile.deleteProfileImage(new HSPMyProfile.HSPDeleteProfileImageCB() {
                @Override
                public void onDelete(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onProfileImageDelete");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * Get the ixrorio id from the HSP server.
     * @return return the ixrorio id
     */
    public String getIxrorioID() {
        // Null is returned both when no profile is held and when the profile has no id.
        String ixrorioId = null;
        if ( profile != null ) {
            ixrorioId = profile.getIxrorioID();
        }
        return ixrorioId;
    }

    /**
     * Get the phone number from the HSP server.
     * @return return phone number
     */
    public String getPhoneNo() {
        String phoneNum = null;
        if ( profile != null ) {
            phoneNum = profile.getPhoneNo();
        }
        return phoneNum;
    }

    /**
     * Requests a certification number for the given phone number.
     * @param phoneNo log in user's phone number
     * @param handle unique instatnt number
     */
    public void loadCertificationNo(final String phoneNo, final int handle) {
        // Unity names the result "onCertNoLoad" although the underlying call only requests a
        // certification number and reports the result.
        if( this.profile != null )
        {
            this.profile.requestCertificationNo( phoneNo, new HSPMyProfile.HSPRequestCertificationNoCB() {
                @Override
                public void onReport(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onCertNoLoad");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * App uses this method to report the birth day of the user.
     * @param year report year
     * @param month report month
     * @param day report day
     * @param handle unique instatnt number
     */
    public void reportBirthDate(int year, int month, int day, final int handle) {
        if (profile != null) {
            profile.reportBirthDate(year, month, day, new HSPMyProfile.HSPReportBirthDateCB() {
                @Override
                public void onReport(HSPResult hspResult) {
                    // The event name "onMyBirthDataReport" is what the Unity side listens for;
                    // renaming it here breaks that match.
                    UnityMessage message = new UnityMessage("onMyBirthDataReport");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * App uses this method to report the game user data of the user
     * @param gameUserData report GameUserData
     * @param handle unique instatnt number
     */
    public void reportGameUserData(String gameUserData, final int handle){
        if( this.profile != null)
        {
            this.profile.reportGameUserData(gameUserData, new HSPMyProfile.HSPReportGameUserDataCB() {
                @Override
                public void onReport(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onMyGameUserDataReport");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * App uses this method to report the gender of the user
     * @param genderType report genderType (1 : Male, 2 : Female, otherwise Unknown)
     * @param handle unique instatnt number
     */
    public void reportGender(int genderType, final int handle){
        if( this.profile != null)
        {
            // Starts as unknown so any code other than 1 or 2, such as 0 or 3, is reported as
            // unknown rather than rejected.
            HSPDetailedProfile.HSPGender gender = HSPDetailedProfile.HSPGender.HSP_GENDER_UNKNOWN;
            if (genderType == 1) {
                gender = HSPDetailedProfile.HSPGender.HSP_GENDER_MALE;
            } else if (genderType == 2) {
                gender = HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE;
            }
            this.profile.reportGender(gender, new HSPMyProfile.HSPReportGenderCB() {
                @Override
                public void onReport(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onMyGenderReport");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * App uses this method to modify or report the nickname of the user.
     * @param nickname report nickname
     * @param handle unique instatnt number
     */
    public void reportNickname(String nickname, final int handle){
        if( this.profile != null)
        {
            this.profile.reportNickname(nickname, new HSPMyProfile.HSPReportNicknameCB() {
                @Override
                public void onReport(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onNicknameReport");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * App uses this method to report the phone number of the user.
     * @param phoneNo report phone Number
     * @param handle unique instatnt number
     */
    public void reportPhoneNo(int phoneNo, final int handle){
        // The phone number arrives as an int, so any leading zero is already lost by the time it
        // reaches here.
        if( this.profile != null)
        {
            this.profile.reportPhoneNo(phoneNo, new HSPMyProfile.HSPReportPhoneNoCB() {
                @Override
                public void onReport(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onMyPhoneNoReport");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * App uses this method to report the today words of the user
     * @param todayWords report todayWords
     * @param handle unique instatnt number
     */
    public void reportTodayWords(String todayWords, final int handle){
        if( this.profile != null)
        {
            this.profile.reportTodayWords(todayWords, new HSPMyProfile.HSPReportTodayWordsCB() {
                @Override
                public void onReport(HSPResult hspResult) {
                    UnityMessage message = new UnityMessage("onTodayWordsReport");
                    message.sendMessage(handle, hspResult);
                }
            });
        }
    }

    /**
     * App can upload profile image of the user.<br>
     * The image is picked from the gallery and then uploaded.<br>
     * The result is sent as "onProfileImageUpload", either from the upload or from a failed image pick.
     * @param handle unique instatnt number
     */
    public void uploadProfileImage(final int handle) {
        // With no profile the gallery never opens and no "onProfileImageUpload" message is sent.
        if( this.profile != null )
        {
            HSPUtil.getSelectedImageFromGallery(new HSPUtil.HSPDownloadImageCB() {
                @Override
                public void onImageDownload(Bitmap bitmap, HSPResult hspResult) {
                    // A failed pick reuses the upload event name, so Unity gets exactly one
                    // "onProfileImageUpload" either way, carrying the pick's result.
                    if (hspResult.isSuccess()) {
                        // The outer instance is used because the profile field is read when the
                        // image arrives, not when the pick starts.
                        HspMyProfile.this.profile.uploadProfileImage(bitmap, new HSPMyProfile.HSPUploadProfileImageCB() {
                            @Override
                            public void onUpload(HSPResult hspResult) {
                                UnityMessage message = new UnityMessage("onProfileImageUpload");
                                message.sendMessage(handle, hspResult);
                            }
                        });
                    } else {
                        UnityMessage message = new UnityMessage("onProfileImageUpload");
                        message.sendMessage(handle, hspResult);
                    }
                }
            });
        }
    }

    /**
     * Returns the status what user allowed expose the address book
     * @return get the status what user allowed expose the address book
     */
    public boolean useAddressBook() {
        // False also stands for a missing profile.
        boolean result = false;
        if( this.profile != null)
            result = this.profile.useAddressBook( );
        return result;
    }
}
