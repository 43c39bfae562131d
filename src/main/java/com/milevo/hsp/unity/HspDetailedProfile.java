package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPDetailedProfile;

import java.util.List;

/**
 * HspDetailedProfile controls user profile information
 * Managed DetailedProfile information includes is gender exposed, age, a game that you played, you are admin now, nickname changed, relationship status, game user data, today words, age, gender
 */
public class HspDetailedProfile {

    /**
     * Stays null when the handle resolves to nothing or to another type; every getter then returns
     * its fallback value instead of throwing.
     */
    HSPDetailedProfile profile = null;

    public HspDetailedProfile(int handle) {
        // The handle is looked up in ObjectManager, so this wrapper only reads an object
        // registered there earlier and never creates one.
        Object detailProfile = ObjectManager.getObject(handle);
        if (detailProfile != null) {
            if (detailProfile instanceof HSPDetailedProfile) {
                profile = (HSPDetailedProfile)detailProfile;
            }
        }
    }

    /**
     * Any gender other than male or female, including null, maps to 0, the same code getGender
     * uses when no profile is held.
     */
    private int getGenderTypeToInt(HSPDetailedProfile.HSPGender gender) {
        int result = 0;
        if (gender == HSPDetailedProfile.HSPGender.HSP_GENDER_MALE) {
            result = 1;
        } else if (gender == HSPDetailedProfile.HSPGender.HSP_GENDER_FEMALE) {
            result = 2;
        }
        return result;
    }

    /**
     * Relation types other than follow or block, including null, map to 0 so the caller sees
     * "None".
     */
    private int getRelationTypeToInt(HSPDetailedProfile.HSPRelationType type) {
        int result = 0;
        if (type == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_FOLLOW) {
            result = 1;
        } else if (type == HSPDetailedProfile.HSPRelationType.HSP_RELATIONTYPE_BLOCK) {
            result = 2;
        }
        return result;
    }

    /**
     *  Returns the age of the user.
     *  It is -1 if no profile is held
     * @return return the age of the user
     */
    public int getAge(){
        // -1 marks a missing profile so it cannot be confused with any age the profile reports.
        int age = -1;
        if ( profile != null ) {
            age = profile.getAge();
        }

        return age;
    }

    /**
     * Returns the game user data stored in the HSP server
     * @return return the game user data stored in the HSP server
     */
    public String getGameUserData() {
        // Null here means no profile is held; a held profile may also return null on its own.
        String data = null;
        if ( profile != null ) {
            data = profile.getGameUserData();
        }

        return data;
    }

    /**
     * Returns the gender of the user.
     * @return return the gender of the uer
     * 0 : Unknown
     * 1 : Male
     * 2 : Female
     */
    public int getGender() {
        int genderType = 0;
        if ( profile != null ) {
            genderType = getGenderTypeToInt(profile.getGender());
        }

        return genderType;
    }

    /**
     * Returns the game No list that was played before
     * @return return the game No list encoded as a UnityMessage
     */
    public String getPlayedGameNoList() {
        String result = null;
        if ( profile != null ) {
            // A null list yields a null result, while an empty list still yields an encoded
            // message, so the caller can tell the two apart.
            List<Integer> list = profile.getPlayedGameNoList();
            if ( list != null ) {
                // The ids are packed into one UnityMessage string because only strings cross to
                // the Unity side here.
                UnityMessage message = new UnityMessage();
                message.addIntList(list);
                result = message.getMessage();
            }
        }

        return result;
    }

    /**
     * Returns the relation from me
     * @return the relationship of the user
     * 0 : None
     * 1 : Follow
     * 2 : Block
     */
    public int getRelationTypeFromMe() {
        int returnType = 0;
        if (this.profile != null) {
            returnType = getRelationTypeToInt(this.profile.getRelationTypeFromMe());
        }

        return returnType;
    }

    /**
     * Returns the relation to me
     * @return the relationship of the user
     * 0 : None
     * 1 : Follow
     * 2 : Block
     */
    public int getRelationTypeToMe() {
        int returnType = 0;
        if (this.profile != null) {
            returnType = getRelationTypeToInt(this.profile.getRelationTypeToMe());
        }

        return returnType;
    }

    /**
     * Returns the today words of the user.
     * @return return the today words of the user
     */
    public String getTodayWords() {
        String data = null;
        if ( profile != null ) {
            data = profile.getTodayWords();
        }

        return data;
    }

    /**
     * Returns the status what the user is admin.
     * @return return the status what the user is admin
     */
    public boolean isAdmin() {
        // False is the fallback for a missing profile, so a false result does not prove the user
        // is not an admin.
        boolean isAdmin = false;
        if ( profile != null ) {
            isAdmin = profile.isAdmin();
        }

        return isAdmin;
    }

    /**
     * Returns the status what the age is exposed.
     * @return return the status what the age is exposed
     */
    public boolean isAgeExposed() {
        // False is also returned when no profile is held, so this cannot tell "not exposed" from
        // "unknown".
        boolean isAgeExposed = false;
        if ( profile != null ) {
            isAgeExposed = profile.isAgeExposed();
        }

        return isAgeExposed;
    }
    /**
     * Returns the status what the gender is exposed.
     * @return return the status what the gender is exposed
     */
    public boolean isGenderExposed() {
        boolean isGenderExposed = false;
        if ( profile != null ) {
            isGenderExposed = profile.isGenderExposed();
        }

        return isGenderExposed;
    }

    /**
     * Returns the status what the nickname is changed.
     * @return return the status what the nickname is changed
     */
    public boolean isNicknameChanged() {
        boolean isNicknameChanged = false;
        if ( profile != null ) {
            isNicknameChanged = profile.isNicknameChanged();
        }

        return isNicknameChanged;
    }
}
